/*
 * Process-wide static holder for app credentials, device ids, login and server details, and UI and
 * control strings. ApiService reads these fields while building requests, so each must be filled
 * before the calls that use it.
 */
package com.dorvafen.mfsdk.base;

public class MFAppInfo {
    // dorvaFen appId \ appKey
    public static String appId;
    public static String appKey;
    /**
     * Sent as "s" in purchase notices and logs, and as the SDK version in init.
     */
    public static String SDK_VERSION = "2.1.2";
    public static final String CURRENCY_CODE = "USD";
    public static String PRODUCT_PRICE = "";
    /**
     * Key under which ECache stores the FCM token that autoLogin sends.
     */
    public static final String FCM_TOKEN = "fcm_token";
    public static String cs_ctrl = "0";
    public static boolean isSendBox;

    // Api通信

    public static String advId = "";
    /**
     * Sent as device_id or dv_id, and used as the fallback when a cloud-save call gets no device
     * id.
     */
    public static String androidId = "";

    // 客服URL link
    public static String customerUrl = "";

    public static String facebookPage;
    public static String gameHubUrl;
    public static String gamehub_ctrl = "0";

    public static String userCenter;
    public static String assess_ctrl = "0";

    // 登录参数
    public static String UID;
    /**
     * Sent as username in xtjEvent, along with sId, sName and UID.
     */
    public static String userName;
    public static String sId = "";
    public static String sName = "";
    public static String role = "";
    public static boolean isNewRole;

    // 登录returns
    public static String mfLoginLogo = "";
    public static String mfLoginBackground = "";
    public static String mfLoginButtonLogo = "";
    public static String mfLoginButtonText = "";
    public static String FB_ID;

    // 强制更新
    public static String mForce;
    public static String mHref;

    // 公告
    public static boolean needNotice=true;
    public static String noticeContent="";

}
