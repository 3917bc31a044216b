/*
 * The web view of MFActivity's view 107. Pages run with JavaScript and DOM storage and stay
 * inside the view. A page's file input opens PickMediaActivity (for result 9001, which
 * MFActivity.handleWebViewUpload answers through mUMA) once media read permission is granted;
 * without it the page gets no file.
 */
package com.dorvafen.mfsdk.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvafen.mfsdk.tools.XPermissionUtils;
import com.dorvafen.mfsdk.view.media.PickMediaActivity;

public class MFWebView extends WebView {

    /**
     * The page's pending file chooser callback; MFActivity answers and clears it.
     */
    public static ValueCallback<Uri[]> mUMA;
    static final int PICK_MEDIA_CODE = 9001;
    private static final int PERMISSION_CODE = 9003;

    public MFWebView(Context context) {
        super(context);
        init();
    }

    public MFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUMA = filePathCallback;
                final Activity activity = (Activity) getContext();
                String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                XPermissionUtils.requestPermissions(activity, PERMISSION_CODE, permissions, new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        activity.startActivityForResult(new Intent(activity, PickMediaActivity.class), PICK_MEDIA_CODE);
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        mUMA.onReceiveValue(null);
                        mUMA = null;
                    }
                });
                return true;
            }
        });
    }
}
