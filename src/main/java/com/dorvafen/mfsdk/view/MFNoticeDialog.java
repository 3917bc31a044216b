/*
 * The server's notice, shown before login (MF.autoLogin shows it while MFAppInfo.needNotice is set
 * and there is a notice). A link in MFAppInfo.mHref opens in the browser when tapped. With
 * MFAppInfo.mForce "1" the notice cannot be closed; otherwise closing it clears needNotice and
 * login goes on.
 */
package com.dorvafen.mfsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.base.MFAppInfo;

public class MFNoticeDialog extends Dialog {
    private Activity activity;

    public MFNoticeDialog(Activity activity) {
        super(activity, activity.getResources().getIdentifier("CustomDialog", "style", activity.getPackageName()));
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        setContentView(LayoutInflater.from(getContext()).inflate(resources.getIdentifier("mf_notice_dialog", "layout", packageName), null));
        // Only the close button ends the notice, so closing always lets login go on.
        setCancelable(false);

        ((TextView) findViewById(resources.getIdentifier("tv_notice_content", "id", packageName))).setText(MFAppInfo.noticeContent);

        View link = findViewById(resources.getIdentifier("tv_notice_link", "id", packageName));
        if (!TextUtils.isEmpty(MFAppInfo.mHref)) {
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MFAppInfo.mHref)));
                }
            });
        }

        View close = findViewById(resources.getIdentifier("btn_notice_close", "id", packageName));
        if ("1".equals(MFAppInfo.mForce)) {
            close.setVisibility(View.GONE);
        } else {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    MFAppInfo.needNotice = false;
                    MF.autoLogin(activity);
                }
            });
        }
    }
}
