/*
 * Builds requests to the game backend for init, several login types, sign-up, password reset,
 * event logs, cloud saves, orders and purchase notices. Most methods copy their values into a map,
 * sign it with Crypto.MakeSignature2, then pass the same values plus the signature to an
 * ApiInterface call from RetrofitClient and enqueue it asynchronously with the caller's callback.
 * The signature is computed from the map alone, so a value sent but left out of the map is not
 * covered by it. App and device identity come from static MFAppInfo fields, which must be filled
 * before these calls. User-facing calls show MF.mProgressDialog first; background logging calls do
 * not.
 */
package com.dorvafen.mfsdk.base;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.client.ApiInterface;
import com.dorvafen.mfsdk.client.ApiStringCallback;
import com.dorvafen.mfsdk.client.RetrofitClient;
import com.dorvafen.mfsdk.client.logging.Level;
import com.dorvafen.mfsdk.client.logging.LoggingInterceptor;
import com.dorvafen.mfsdk.entry.AutoLogin;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.entry.GPOrder;
import com.dorvafen.mfsdk.entry.GameCacheData;
import com.dorvafen.mfsdk.entry.Init;
import com.dorvafen.mfsdk.entry.Register;
import com.dorvafen.mfsdk.enums.MFSort;
import com.dorvafen.mfsdk.tools.AppUtils;
import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.tools.MLog;

import retrofit2.Call;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiService {

    /**
     * Built once when the class loads and attached only to notifyGp2's client, and only when
     * isDebugServer returns true, so requests to other servers are not logged by it.
     */
    private static LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor
            .Builder()//构建者模式
            .loggable(true) //是否开启日志打印
            .setLevel(Level.BODY) //打印的等级
            .log(Log.INFO) // 打印类型
            .request("Request") // request的Tag
            .response("Response")// Response的Tag
            .build();

    /**
     * The only request here that carries no signature; it sends appId, device type "0", the app's
     * version name and the SDK version.
     */
    public static void init(Context context, ApiCallback<BaseResponse<Init>> apiCallback) {
        showProgress();
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .init(MFAppInfo.appId, "0", AppUtils.getAppVersionName(context), MFAppInfo.SDK_VERSION)
                .enqueue(apiCallback);
    }

    /**
     * Signs account, device type "0", email, name, app id and the advertising id under uaid; the
     * ApiInterface call then gets the same values in that order plus the signature.
     */
    public static void facebookLogin(String fbId, String email, String name, ApiCallback<BaseResponse<Register>> apiCallback) {
        showProgress();
        Map<String, Object> map = new HashMap<>();

        map.put("account", fbId);
        map.put("device_type", "0");
        map.put("email", email);
        map.put("name", name);
        map.put("app_id", MFAppInfo.appId);
        map.put("uaid", MFAppInfo.advId);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .facebookLogin(fbId, "0", email, name, MFAppInfo.appId, MFAppInfo.advId, signature)
                .enqueue(apiCallback);
    }

    /**
     * Password and confirmPassword are both sent and signed as given; nothing here compares them,
     * so any mismatch is left to the server response.
     */
    public static void signUp(String account, String password, String confirmPassword, String email, ApiCallback<BaseResponse<Register>> apiCallback) {
        showProgress();

        Map<String, Object> map = new HashMap<>();
        map.put("app_id", MFAppInfo.appId);
        map.put("account", account);
        map.put("password", password);
        map.put("confirm_password", confirmPassword);
        map.put("email", email);
        map.put("device_id", MFAppInfo.androidId);
        map.put("uaid", MFAppInfo.advId);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .signUp(MFAppInfo.appId, account, password, confirmPassword, email, MFAppInfo.androidId, MFAppInfo.advId, signature)
                .enqueue(apiCallback);
    }

    /**
     * Signs the token, androidId and advId; the FCM token read from ECache under
     * MFAppInfo.FCM_TOKEN is sent with the request but stays outside the signed map.
     */
    public static void autoLogin(Context context, String platform_token, ApiCallback<BaseResponse<AutoLogin>> apiCallback) {
        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("token", platform_token);
        map.put("dv_id", MFAppInfo.androidId);
        map.put("uaid", MFAppInfo.advId);

        String fcm_token = ECache.get(context).getAsString(MFAppInfo.FCM_TOKEN);
        String signature = Crypto.MakeSignature2(map);

        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .autoLogin(platform_token, MFAppInfo.androidId, MFAppInfo.advId, signature, fcm_token)
                .enqueue(apiCallback);
    }

    /**
     * Same shape as facebookLogin, with the Google id as the account.
     */
    public static void googleLogin(String googleId, String email, String name, ApiCallback<BaseResponse<Register>> apiCallback) {
        showProgress();
        Map<String, Object> map = new HashMap<>();

        map.put("account", googleId);
        map.put("device_type", "0");
        map.put("email", email);
        map.put("name", name);
        map.put("app_id", MFAppInfo.appId);
        map.put("uaid", MFAppInfo.advId);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .googleLogin(googleId, "0", email, name, MFAppInfo.appId, MFAppInfo.advId, signature)
                .enqueue(apiCallback);
    }

    /**
     * Signs only app id, account and password; no device or advertising id is sent.
     */
    public static void dorvaFenLogin(String account, String password, ApiCallback<BaseResponse<Register>> apiCallback) {
        showProgress();
        Map<String, Object> map = new HashMap<>();

        map.put("app_id", MFAppInfo.appId);
        map.put("account", account);
        map.put("password", password);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .dorvaFenLogin(MFAppInfo.appId, account, password, signature)
                .enqueue(apiCallback);
    }

    /**
     * Only the email is signed and sent; no app id goes with it.
     */
    public static void resetPassword(String email, ApiCallback<BaseResponse> apiCallback) {
        showProgress();
        Map<String, Object> map = new HashMap<>();

        map.put("email", email);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .resetPassword(email, signature)
                .enqueue(apiCallback);
    }

    /**
     * Identifies the guest only by app id, androidId and advId, so the same device ids lead to the
     * same request.
     */
    public static void visitorLogin(ApiCallback<BaseResponse<Register>> apiCallback) {
        showProgress();
        Map<String, Object> map = new HashMap<>();

        map.put("app_id", MFAppInfo.appId);
        map.put("device_id", MFAppInfo.androidId);
        map.put("uaid", MFAppInfo.advId);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .visitorLogin(MFAppInfo.appId, MFAppInfo.androidId, MFAppInfo.advId, signature)
                .enqueue(apiCallback);
    }

    /**
     * The event data is serialized once by fastjson, and that JSON string is both signed under
     * "data" and sent, so the signed and sent data match. For example eventLog("level_up", {lv=5})
     * signs event=level_up and data={"lv":5}. The result is only logged, and no progress dialog is
     * shown.
     */
    public static void eventLog(String eventName, Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject(map);

        Map<String, Object> params = new HashMap<>();
        params.put("event", eventName);
        params.put("data", jsonObject.toJSONString());
        String signature = Crypto.MakeSignature2(params);

        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .eventLog(eventName, jsonObject.toJSONString(), signature)
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onFailed(Call<BaseResponse> call, Throwable t) {
                        if (t != null) {
                            MLog.e(t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        if (response.body() != null) {
                            MLog.i(response.body().getMessage());
                        }
                    }
                });
    }

    public static void simpleEventLog(String eventName) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", MFAppInfo.appId);
        map.put("event", eventName);
        // Signs app id and event name; success logs the raw string body and failure is ignored.
        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .simpleEventLog(MFAppInfo.appId, eventName, signature)
                .enqueue(new ApiStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MLog.i(response.body());
                    }

                    @Override
                    public void onFailed(Call<String> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends to the separate RetrofitClient.xtj_base server with no signature, using the token that
     * xtjInit cached under "xtj_token" instead. Username, server id and name, serv_new and UID are
     * bundled into one JSON string; the result is only logged.
     */
    public static void xtjEvent(Context context, String eventName, String servNew) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", MFAppInfo.userName);
        map.put("server_id", MFAppInfo.sId);
        map.put("server_name", MFAppInfo.sName);
        map.put("serv_new", servNew);
        map.put("uuid", MFAppInfo.UID);
        String data = JSON.toJSONString(map);
        String token = ECache.get(context).getAsString("xtj_token");
        RetrofitClient.getInstance(RetrofitClient.xtj_base)
                .create(ApiInterface.class)
                .xtjEvent(eventName,data, token)
                .enqueue(new retrofit2.Callback<BaseResponse<String>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        MLog.e("XTJ", t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        if (response.body() != null) {
                            MLog.i("XTJ", response.body().getMessage());
                        }
                    }
                });
    }

    /**
     * Returns right away when a token is already cached, so the init request runs only until one
     * token is stored.
     */
    public static void xtjInit(Context context) {
        String token = ECache.get(context).getAsString("xtj_token");
        if (token != null) return;
        String server = "";
        // The server value depends on RetrofitClient.mType; any type not listed leaves it as an
        // empty string.
        switch (RetrofitClient.mType) {
            case debug:
                server = "-1";
                break;
            case pro_hk:
                server = "9";
                break;
            case pro_us_eu:
                server = "10";
                break;
        }
        RetrofitClient.getInstance(RetrofitClient.xtj_base)
                .create(ApiInterface.class)
                .xtjInit(MFAppInfo.appId, "0", MFAppInfo.androidId, server)
                .enqueue(new ApiCallback<BaseResponse<String>>() {
                    @Override
                    public void onFailed(Call<BaseResponse<String>> call, Throwable t) {
                        MLog.e("XTJ", t.getMessage());
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<String>> response) {
                        MLog.i("XTJ", response.body().getData());
                        if (response.body() != null && response.body().getData() != null) {
                            // The response data is itself a JSON string; its "token" field is
                            // cached for later xtjEvent calls.
                            JSONObject jsonObject = JSON.parseObject(response.body().getData());
                            ECache.get(context).put("xtj_token", jsonObject.getString("token"));
                        }
                    }
                });
    }

    /**
     * occured_time is epoch milliseconds and is formatted as "yyyy-MM-dd HH:mm:ss" in the device's
     * default time zone; the same instant and pattern are used for both the signed map and the
     * request, so the two strings match.
     */
    public static void uploadLog(String originalJson, String signatures, String order_id, long occured_time, String error_detail, ApiCallback<BaseResponse> apiCallback) {
        Map<String, Object> map = new HashMap<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        map.put("originalJson", originalJson);
        map.put("signatures", signatures);
        map.put("order_id", order_id);
        map.put("error_detail", error_detail);
        // Key "s" carries the SDK version, here and in both purchase notices.
        map.put("s", MFAppInfo.SDK_VERSION);
        map.put("occured_time", sdf.format(new Date(occured_time)));
        map.put("app_id", MFAppInfo.appId);
        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .uploadLog(originalJson, signatures, order_id, error_detail, sdf.format(new Date(occured_time)), MFAppInfo.SDK_VERSION, MFAppInfo.appId, signature)
                .enqueue(apiCallback);
    }

    /**
     * Reports a Google Play purchase (original JSON, signatures, order id) with signed fields; the
     * caller's raw retrofit2.Callback<String> must handle both success and failure, and no progress dialog
     * is shown.
     */
    public static void notifyGp(String originalJson, String signatures, String order_id, retrofit2.Callback<String> apiCallback) {
        Map<String, Object> map = new HashMap<>();

        map.put("originalJson", originalJson);
        map.put("signatures", signatures);
        map.put("order_id", order_id);
        map.put("s", MFAppInfo.SDK_VERSION);
        map.put("app_id", MFAppInfo.appId);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .notifyGp(originalJson, signatures, order_id, MFAppInfo.SDK_VERSION, MFAppInfo.appId, signature)
                .enqueue(apiCallback);
    }

    /**
     * Sends the same signed fields as notifyGp but bypasses RetrofitClient: each call builds a new
     * OkHttpClient and posts a form to baseUrl plus "/rest/v2/pay/notify/GooglePlay", with the
     * signature under "sign". The form fields must mirror the map because the sign is computed
     * from the map.
     */
    public static void notifyGp2(String originalJson, String signatures, String order_id, Callback apiCallback) {
        Map<String, Object> map = new HashMap<>();

        map.put("originalJson", originalJson);
        map.put("signatures", signatures);
        map.put("order_id", order_id);
        map.put("s", MFAppInfo.SDK_VERSION);
        map.put("app_id", MFAppInfo.appId);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (isDebugServer()) {
            clientBuilder.addInterceptor(httpLoggingInterceptor);
        }
        OkHttpClient client = clientBuilder.build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("originalJson", originalJson);
        bodyBuilder.add("signatures", signatures);
        bodyBuilder.add("order_id", order_id);
        bodyBuilder.add("s", MFAppInfo.SDK_VERSION);
        bodyBuilder.add("app_id", MFAppInfo.appId);
        bodyBuilder.add("sign",Crypto.MakeSignature2(map));
        Request request = new Request.Builder()
                .post(bodyBuilder.build())
                .url(RetrofitClient.baseUrl + "/rest/v2/pay/notify/GooglePlay")
                .build();
        // OkHttp delivers this callback on its own background thread, not the main thread.
        client.newCall(request).enqueue(apiCallback);
    }

    /**
     * A null or empty deviceId falls back to androidId in both the signed map and the request, so
     * the two always agree.
     */
    public static void pushGameData(String deviceId, String cacheId, String data, ApiCallback<BaseResponse> apiCallback) {
        Map<String, Object> map = new HashMap<>();

        map.put("app_id", MFAppInfo.appId);
        map.put("device_id", deviceId == null || deviceId.isEmpty() ? MFAppInfo.androidId : deviceId);
        map.put("cache_id", cacheId);
        map.put("data", data);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .pushGameData(MFAppInfo.appId, deviceId == null || deviceId.isEmpty() ? MFAppInfo.androidId : deviceId, cacheId, data, signature)
                .enqueue(apiCallback);
    }

    /**
     * The page size is fixed at 20, the query is sent as "query", and sort is sent by its toString,
     * the same in both the signature and the request. deviceId falls back to androidId as in
     * pushGameData.
     */
    public static void pullGameData(String deviceId, String query, int page, MFSort sort, ApiCallback<BaseResponse<GameCacheData>> apiCallback) {
        Map<String, Object> map = new HashMap<>();

        map.put("app_id", MFAppInfo.appId);
        map.put("device_id", deviceId == null || deviceId.isEmpty() ? MFAppInfo.androidId : deviceId);
        map.put("query", query);
        map.put("page", page);
        map.put("size",20);
        map.put("sort", sort.toString());

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .pullGameData(MFAppInfo.appId, deviceId == null || deviceId.isEmpty() ? MFAppInfo.androidId : deviceId, query, page, 20, sort.toString(), signature)
                .enqueue(apiCallback);
    }

    /**
     * The token argument is sent under "token" and extend_information under "extInfo"; the user id
     * comes from MFAppInfo.UID, so a login must have set it first.
     */
    public static void getGpOrder(String productId, String token, String extend_information, ApiCallback<BaseResponse<GPOrder>> apiCallback) {
        showProgress();
        Map<String, Object> map = new HashMap<>();

        map.put("uuid", MFAppInfo.UID);
        map.put("product_id", productId);
        map.put("device_type", "0");
        map.put("app_id", MFAppInfo.appId);
        map.put("token", token);
        map.put("extInfo",extend_information);

        String signature = Crypto.MakeSignature2(map);
        RetrofitClient.getInstance()
                .create(ApiInterface.class)
                .gpOrder(MFAppInfo.UID, productId, "0", MFAppInfo.appId, token, extend_information, signature)
                .enqueue(apiCallback);
    }

    /**
     * Does nothing when no dialog is set; nothing in this class dismisses it, so the callbacks or
     * their callers must.
     */
    public static void showProgress() {
        if (MF.mProgressDialog != null) MF.mProgressDialog.show();
    }

    /**
     * True only for the debug server type; a null type counts as not debug.
     */
    private static boolean isDebugServer() {
        if (RetrofitClient.mType == null) return false;
        switch (RetrofitClient.mType) {
            case debug:
                return true;
            default:
                return false;
        }
    }
}
