/*
 * Provides non-cancelable dialogs styled with the host package's CustomDialog style.
 * createMFDialog reuses one shared instance per context, while createNewMFDialog always returns a
 * fresh dialog. show(View) sets a caller-supplied view before showing.
 */
package com.dorvafen.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

public class MFDialog extends Dialog {
    private static MFDialog dialog;

    public int Type = 0;

    public MFDialog(Context context, int id) {
        super(context, id);
        this.setCancelable(false);
    }

    public static MFDialog createMFDialog(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // The cast relies on Dialog wrapping its context in a ContextThemeWrapper when given a
        // theme id, so getBaseContext yields the context that was originally passed in.
        int id = resources.getIdentifier("CustomDialog", "style", packageName);
        // A dialog cached for another screen is replaced, so it never shows on a closed one.
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context)
             dialog = new MFDialog(context, id);
        return dialog;
    }

    public static MFDialog createNewMFDialog(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int id = resources.getIdentifier("CustomDialog", "style", packageName);
        return new MFDialog(context, id);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Setting the content view each time replaces the previous one, so the shared dialog shows
     * only the latest view. Exceptions, such as showing over a finished activity, are printed and
     * dropped.
     */
    public void show(View view) {
        try {
            setContentView(view);
            this.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
