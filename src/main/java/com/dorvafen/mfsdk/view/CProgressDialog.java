/*
 * Builds a centered, non-focusable loading dialog from a layout and a style that are looked up by
 * name in the host package. The latest dialog from createDialog is kept in a static slot.
 * createDialog dismisses whatever the slot holds before it builds a new dialog, and every dismiss
 * clears the slot.
 */
package com.dorvafen.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dorvafen.mfsdk.tools.Utils;

public class CProgressDialog extends Dialog {
    /**
     * Holds the dialog most recently returned by createDialog. Any instance's dismiss sets it to
     * null, not only the instance it refers to.
     */
    private static CProgressDialog webProgressDialog;

    public CProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public CProgressDialog(Context context, int id) {
        super(context, id);
    }

    public static CProgressDialog createDialog(Context context) {
        if (webProgressDialog != null) {
            webProgressDialog.dismiss();
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when a name is absent, so the mf_view_progress_dialog layout and
        // the LoadingDialog style must exist in the hosting app's package.
        int layoutId = resources.getIdentifier("mf_view_progress_dialog", "layout", packageName);
        int id = resources.getIdentifier("LoadingDialog", "style", packageName);
        webProgressDialog = new CProgressDialog(context, id);
        webProgressDialog.setContentView(layoutId);
        webProgressDialog.setCanceledOnTouchOutside(false);
        webProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // FLAG_NOT_FOCUSABLE leaves focus and key input with the window behind the dialog.
        webProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return webProgressDialog;
    }

    public static void initWindow(CProgressDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // createDialog does not apply this sizing; callers pass the dialog here. The window
        // becomes a 60 dp square converted to pixels for the screen density, drawn at 70% opacity.
        int size = Utils.dip2px(dialog.getContext(), 60.0f);
        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.alpha = 0.7f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are caught and dropped, and the static slot is cleared
        // in either case.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        webProgressDialog = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (webProgressDialog == null) {
            return;
        }
    }

    public CProgressDialog setMessage(String strMessage) {
        return webProgressDialog;
    }

    public CProgressDialog setTitile(String strTitle) {
        return webProgressDialog;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
