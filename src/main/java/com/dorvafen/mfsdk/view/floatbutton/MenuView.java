/*
 * Pop-up menu whose items open web pages for the user center, community, feedback and game hub,
 * plus a logout-then-login switch. Each constructor stores the context and hides the view.
 * onFinishInflate then binds the children by resource name, and onAttachedToWindow widens the
 * layout. show() places the menu next to a given point and shifts its items when that point
 * changes screen half. Each item click starts MFActivity with extra V=107 and a URL in R, then
 * hides the menu. The feedback and game red dots are reported to FloatManager as one combined
 * flag.
 */
package com.dorvafen.mfsdk.view.floatbutton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.listener.MLogoutCallback;
import com.dorvafen.mfsdk.listener.MOpenGameHubListener;
import com.dorvafen.mfsdk.tools.AndroidUtil;
import com.dorvafen.mfsdk.tools.Utils;
import com.dorvafen.mfsdk.view.MFActivity;

public class MenuView extends LinearLayout {

    /**
     * 账号
     */
    private TextView mTvAccount;
    /**
     * FB社群
     */
    private TextView mTvFs;
    /**
     * 反馈
     */
    private FrameLayout mTvFeedback;

    /**
     * 游戏大厅
     */
    private FrameLayout fl_game;
    /**
     * 小红点
     */
    private ImageView feedback_red_message, gameRedMessage;

    /**
     * 切换账号
     */
    private TextView mTvChange;

    /***
     * Status -- The game is not initiated
     */
    public static final int NOT_INIT = 300;
    /***
     * Status -- The player is not logged in
     */
    public static final int NOT_LOGGED = 301;
    /***
     * Status -- The game center is not opened
     */
    public static final int UNOPENED = 302;
    /**
     * 右侧显示还是左侧
     */
    private boolean mIsRight = false;

    /**
     * Used for activities, toasts and resources; openChangeAccount, openFeedback and openGameHub
     * cast it to Activity, so the menu must be built from an Activity context.
     */
    private Context mContext;

    /**
     * Toast text shown when a target URL is empty, loaded once from the warn_notice string
     * resource during construction.
     */
    private String mDevNotice = "";

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from every constructor, before onFinishInflate, so mContext is already set when
     * initView needs it; starting INVISIBLE keeps the menu hidden until show().
     */
    private void init(Context context) {
        setVisibility(INVISIBLE);
        mContext = context;
        mDevNotice = AndroidUtil.getStringResource(context, "warn_notice");
    }

    /**
     * Children are found by resource name through AndroidUtil, so the inflated layout must contain
     * every one of these names or the later listener calls fail.
     */
    private void initView(Context context) {

        feedback_red_message = findViewById(AndroidUtil.getResourceID(context, "feedback_red_message"));

        mTvAccount = findViewById(AndroidUtil.getResourceID(context, "tv_account"));
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                openUserCenter();
            }
        });
        mTvFs = findViewById(AndroidUtil.getResourceID(context, "tv_fs"));
        mTvFs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openFs();
                hide();
            }

        });
        mTvFeedback = findViewById(AndroidUtil.getResourceID(context, "tv_feedback"));
        mTvFeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openFeedback();
                hide();
                // The feedback dot is cleared before setTotalRed, so the combined flag then
                // reflects only the game dot.
                feedback_red_message.setVisibility(INVISIBLE);
                setTotalRed();
            }

        });
        mTvChange = findViewById(AndroidUtil.getResourceID(context, "tv_change"));
        mTvChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openChangeAccount();
                hide();
            }

        });

        // 游戏大厅
        gameRedMessage = findViewById(AndroidUtil.getResourceID(context, "game_hub_message"));
        fl_game = findViewById(AndroidUtil.getResourceID(context, "fl_game_hub"));
        // The game hub item is made visible only when gamehub_ctrl is "1"; otherwise it keeps the
        // visibility the layout gave it.
        if (MFAppInfo.gamehub_ctrl != null && MFAppInfo.gamehub_ctrl.equals("1")) {
            fl_game.setVisibility(VISIBLE);
        }
        fl_game.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGameHub();
                hide();
                gameRedMessage.setVisibility(INVISIBLE);
                setTotalRed();
            }
        });

    }

    /**
     * Listener used for menu clicks; both callbacks are empty, so a successful or failed open
     * gives the player no further response.
     */
    MOpenGameHubListener gameHubListener = new MOpenGameHubListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(int code, String msg) {
        }
    };

    /**
     * Side that the item offsets currently match. It starts true, so a first refresh for the right
     * half changes nothing and a first refresh for the left half shifts the items.
     */
    boolean restoreRight = true;

    /**
     * Moves all five items only when the side changes: 42dp left when switching to the right half
     * and 42dp right when switching back. Repeated calls for the same side therefore never add up.
     * At density 2.0 one shift is 84 px.
     */
    private void refreshFloatMenu(boolean isRight) {
        if (restoreRight == isRight) {
            return;
        } else {
            restoreRight = isRight;
        }

        int diff = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 42, mContext.getResources().getDisplayMetrics());

        if (isRight) {
            mTvAccount.setX(mTvAccount.getX() - diff);
            mTvFeedback.setX(mTvFeedback.getX() - diff);
            mTvFs.setX(mTvFs.getX() - diff);
            fl_game.setX(fl_game.getX() - diff);
            mTvChange.setX(mTvChange.getX() - diff);
        } else {
            mTvAccount.setX(mTvAccount.getX() + diff);
            mTvFeedback.setX(mTvFeedback.getX() + diff);
            mTvFs.setX(mTvFs.getX() + diff);
            fl_game.setX(fl_game.getX() + diff);
            mTvChange.setX(mTvChange.getX() + diff);
        }
    }

    /**
     * Tells FloatManager whether either item dot is visible, so the floating button shows a single
     * combined badge.
     */
    private void setTotalRed() {
        FloatManager.getInstance().showRedTotal(feedback_red_message.getVisibility() == VISIBLE || gameRedMessage.getVisibility() == VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden menu takes no layout space.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Measures with unspecified specs to get the content width, then adds 52dp. The parent
        // must supply FrameLayout.LayoutParams or the cast fails.
        measure(0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        lp.width = this.getMeasuredWidth() + Utils.dip2px(getContext(), 52);
        this.setLayoutParams(lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(mContext);
    }

    /***
     * 切换账号
     */
    protected void openChangeAccount() {
        // A new login starts only from the logout success callback, and it gets a null listener.
        MFSdk.getInstance().logout(new MLogoutCallback() {
            @Override
            public void onSuccess() {
                MFSdk.getInstance().login((Activity) mContext, null);
            }
        });
    }

    /***
     * 打开客服反馈界面
     */
    protected void openFeedback() {
        // An empty customerUrl shows the notice toast and leaves the menu open; otherwise the URL
        // form depends on cs_ctrl.
        if (MFAppInfo.customerUrl.isEmpty()) {
            Toast.makeText(mContext, mDevNotice, Toast.LENGTH_SHORT).show();
        } else {
            String token = ECache.get(mContext).getAsString("mfToken");
            Intent intent = new Intent(getContext(), MFActivity.class);
            // With cs_ctrl "0" the page gets the cached mfToken. Any other value sends identity
            // fields instead, with role falling back to userName and sName falling back to appId
            // when empty.
            if ("0".equals(MFAppInfo.cs_ctrl)){
                intent.putExtra("V", MFActivity.WEB);
                intent.putExtra("R",
                        MFAppInfo.customerUrl + "?app_id=" + MFAppInfo.appId + "&token=" +
                                token + "&device_type=0");
            } else {
                String sName, role;
                if (MFAppInfo.role.isEmpty())
                    role = MFAppInfo.userName;
                else
                    role = MFAppInfo.role;

                if (MFAppInfo.sName.isEmpty())
                    sName = MFAppInfo.appId;
                else
                    sName = MFAppInfo.sName;
                intent.putExtra("V", MFActivity.WEB);
                intent.putExtra("R",
                        MFAppInfo.customerUrl + "?app_id=" + MFAppInfo.appId + "&app_name=" + AndroidUtil.getAppName((Activity) mContext) +
                                "&sname=" + sName +
                                "&role=" + role +
                                "&uid=" + MFAppInfo.UID + "&username=" + MFAppInfo.userName);
            }
            // SINGLE_TOP reuses an MFActivity that is already on top instead of stacking another
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
            hide();
        }

    }

    /***
     * 打开FaceBook社群
     */
    protected void openFs() {
        // An empty facebookPage URL shows the notice toast instead of launching anything.
        if (MFAppInfo.facebookPage.isEmpty())
            Toast.makeText(mContext, mDevNotice, Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(getContext(), MFActivity.class);
            intent.putExtra("V", MFActivity.WEB);
            intent.putExtra("R", MFAppInfo.facebookPage);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
            hide();
        }
    }

    protected void openGameHub() {
        openGameHub(gameHubListener);
    }

    /***
     * 打开用户中心
     */
    protected void openUserCenter() {
        if (MFAppInfo.userCenter.isEmpty())
            Toast.makeText(mContext, mDevNotice, Toast.LENGTH_SHORT).show();
        else {
            // The token is read from the ECache entry mfToken; if it is absent, string
            // concatenation inserts the text null.
            String token = ECache.get(mContext).getAsString("mfToken");
            Intent intent = new Intent(getContext(), MFActivity.class);
            intent.putExtra("V", MFActivity.WEB);
            intent.putExtra("R",
                    MFAppInfo.userCenter + "?token=" +
                            token + "&device_type=0&app_id=" + MFAppInfo.appId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
            hide();
        }
    }


    /**
     * Puts the menu's left edge at x. Past the screen middle the menu is pulled left so its right
     * edge ends 48dp past x. Example: screenWidth 1080, x 900, width 600 and density 2.0 give
     * menuLeft 900 − 600 + 96 = 396.
     */
    public void show(int x, int y, int screenWidth) {
        setVisibility(VISIBLE);
        int menuLeft = x;
        if (x > screenWidth / 2) {//靠近右边的时候
            menuLeft = x - getWidth() + Utils.dip2px(getContext(), 48);
        }
        layout(menuLeft, y, menuLeft + getWidth(), y + getHeight());
        // An x exactly at screenWidth/2 keeps the previous mIsRight, so the side flips only once x
        // is strictly past the middle.
        boolean isRightHalf = x > screenWidth / 2 ? mIsRight = true : x < screenWidth / 2 ? mIsRight = false : mIsRight;

        refreshFloatMenu(isRightHalf);

        invalidate();
    }

    /**
     * Unlike the click handlers, this does not call setTotalRed, so FloatManager's combined badge
     * is left as it was.
     */
    public void showRedDot(boolean feedback, boolean game) {
        if (feedback) {
            feedback_red_message.setVisibility(VISIBLE);
        } else {
            feedback_red_message.setVisibility(INVISIBLE);
        }

        if (game) {
            gameRedMessage.setVisibility(VISIBLE);
        } else {
            gameRedMessage.setVisibility(INVISIBLE);
        }
        invalidate();
    }


    protected void openGameHub(final MOpenGameHubListener listener) {

        // A null context returns without calling either listener callback.
        if (mContext == null) {
            return;
        }

        String token = ECache.get(mContext).getAsString("mfToken");
        String uid = MFAppInfo.UID;

        // A missing token or an empty UID reports NOT_LOGGED before gamehub_ctrl is checked.
        if (token == null || TextUtils.isEmpty(uid)) {
            listener.onFailed(NOT_LOGGED, "Please login first!");
            return;
        }

        if (MFAppInfo.gamehub_ctrl.equals("1")) {
            String sName, role;
            if (MFAppInfo.role.isEmpty()) {
                role = MFAppInfo.userName;
            } else{
                role = MFAppInfo.role;
            }

            if (MFAppInfo.sName.isEmpty()) {
                sName = MFAppInfo.appId;
            } else {
                sName = MFAppInfo.sName;
            }
            Intent intent = new Intent(mContext, MFActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("V", MFActivity.WEB);
            intent.putExtra("R", MFAppInfo.gameHubUrl +
                    "?app_id=" + MFAppInfo.appId +
                    "&app_name=" + AndroidUtil.getAppName((Activity) mContext) +
                    "&sname="+ sName +
                    "&role=" + role +
                    "&uid=" + MFAppInfo.UID + "&username=" + MFAppInfo.userName);
            mContext.startActivity(intent);

            // onSuccess fires as soon as the activity start is requested.
            listener.onSuccess();
        } else {

            // Any gamehub_ctrl other than "1" reports UNOPENED with the same warn_notice text used
            // for the toasts.
            listener.onFailed(UNOPENED, AndroidUtil.getStringResource(mContext, "warn_notice"));
        }

    }
}
