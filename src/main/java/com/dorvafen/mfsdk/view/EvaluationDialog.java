/*
 * Shows a rating dialog whose layout, view ids and theme are all resolved by name from the host
 * package. The rating bar starts at five stars, and every change is stored in the stars field.
 * Pressing the evaluate button routes on that value, reports it to the listener and dismisses the
 * dialog. Builder collects the texts, the target package name and the listener, then passes them
 * to the public constructor, which resolves the CustomDialog style.
 */
package com.dorvafen.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.listener.OnEvaluationDialogClickListener;
import com.dorvafen.mfsdk.tools.ConvertUtils;

public class EvaluationDialog extends Dialog implements View.OnClickListener {
    /**
     * The evaluate button treats this rating as the top score. It is compared exactly with the
     * rating bar's float value.
     */
    private static final float FIVE_STAR = 5;
    private int buttonEvaluatId;
    private int buttonCloseId;
    private int titleId;
    private int contentId;
    private int ratingId;
    private String notice = "";
    private String buttonText;
    private String content;
    private String packageName = "";
    /**
     * Matches the initial rating set in onCreate, so pressing evaluate without touching the bar
     * takes the five-star path.
     */
    private float stars = 5;
    private OnEvaluationDialogClickListener listener;

    private EvaluationDialog(@NonNull Context context, int themeResId, String packageName, String notice, String content, String buttonText, OnEvaluationDialogClickListener listener) {
        super(context, themeResId);
        this.notice = notice;
        this.packageName = packageName;
        this.content = content;
        this.listener = listener;
        this.buttonText = buttonText;
    }

    public EvaluationDialog(@NonNull Context context, String packageName, String notice, String content, String buttonText, OnEvaluationDialogClickListener listener) {
        this(context, context.getResources().getIdentifier("CustomDialog", "style", context.getPackageName()), packageName, notice, content, buttonText, listener);
    }

    @Override
    public void onClick(View v) {
        // These ids are resolved in onCreate, so click routing depends on onCreate having run
        // first.
        if (v.getId() == buttonEvaluatId) {
            // Any lower rating, such as 4.5, takes the else branch. packageName here is the value
            // given to the builder, not the host package.
            if (stars == FIVE_STAR) {//5星直接跳转到市场评分
                MF.evaluateByStore(v.getContext(), packageName);
            } else {
                MF.openFeedback();
            }
            // On evaluate, the listener gets the rating after the routing call and before dismiss.
            // On close the order is reversed: the dialog is dismissed first, then onCancel runs.
            if (listener != null)listener.onEvaluate(stars);
            dismiss();
        } else if (v.getId() == buttonCloseId) {
            dismiss();
            if (listener != null)listener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getContext().getResources();
        String defPackageName = getContext().getPackageName();
        // Inflating with a null parent drops the root view's layout params, so the width is set on
        // the window below instead.
        View rootView = LayoutInflater.from(getContext()).inflate(resources.getIdentifier("dialog_evaluation", "layout", defPackageName), null);
        setContentView(rootView);
        // The back key cannot close the dialog; only the two buttons dismiss it.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 280 dp converted to pixels, and the height keeps the window default.
        lp.width = ConvertUtils.dp2px(getContext(), 280);
        window.setAttributes(lp);
        buttonEvaluatId = resources.getIdentifier("btn_evaluat", "id", defPackageName);
        buttonCloseId = resources.getIdentifier("btn_close", "id", defPackageName);
        titleId = resources.getIdentifier("tv_title", "id", defPackageName);
        contentId = resources.getIdentifier("tv_content", "id", defPackageName);
        ratingId = resources.getIdentifier("rating_bar", "id", defPackageName);

        TextView tvNotice = findViewById(titleId);
        // When the text is null or empty, the view keeps whatever text the layout defines; the
        // content and button texts below follow the same rule.
        if (notice != null && !TextUtils.isEmpty(notice))
            tvNotice.setText(notice);

        TextView tvContent = findViewById(contentId);
        if (content != null && !TextUtils.isEmpty(content))
            tvContent.setText(content);

        Button evaluateButton = findViewById(buttonEvaluatId);
        if (buttonText != null && !TextUtils.isEmpty(buttonText)) evaluateButton.setText(buttonText);

        Button closeButton = findViewById(buttonCloseId);
        evaluateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        RatingBar ratingBar = findViewById(ratingId);
        // This value is set before the change listener is attached, so it does not pass through
        // onRatingChanged, and stars keeps its own default of 5.
        ratingBar.setRating(FIVE_STAR);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is not checked, so programmatic rating changes also update stars.
                EvaluationDialog.this.stars = rating;
                Log.d("RATING", String.valueOf(rating));
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Content, notice and packageName default to empty strings, while buttonText and listener stay
     * null. Each build call creates a new dialog, and getDialog returns the latest one, or null
     * before build has been called.
     */
    public static class Builder {
        private String content = "";
        private String notice = "";
        private String packageName = "";
        private String buttonText;
        private OnEvaluationDialogClickListener listener;
        private Context context;
        private EvaluationDialog dialog;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public EvaluationDialog build() {
            dialog = new EvaluationDialog(context, packageName, notice, content, buttonText, listener);
            return dialog;
        }

        public EvaluationDialog getDialog() {
            return dialog;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setNotice(String notice) {
            this.notice = notice;
            return this;
        }

        public Builder setOnEvaluationDialogClickListener(OnEvaluationDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

    }
}
