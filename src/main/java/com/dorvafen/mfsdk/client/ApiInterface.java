/*
 * Declares the SDK's HTTP endpoints for Retrofit: events, init, account login and sign-up, Google
 * Play orders and payment notification, log upload, and game data storage. Each method returns a
 * Call for the caller to enqueue. Calls typed BaseResponse are meant for ApiCallback, which checks
 * the reply's signature and status. Calls typed String suit ApiStringCallback, which hands over
 * the raw reply unchecked. The host comes from the base URL of the Retrofit instance that creates
 * this interface, and paths starting with a slash resolve from that host's root.
 */
package com.dorvafen.mfsdk.client;

import com.dorvafen.mfsdk.entry.AutoLogin;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.entry.GPOrder;
import com.dorvafen.mfsdk.entry.GameCacheData;
import com.dorvafen.mfsdk.entry.Init;
import com.dorvafen.mfsdk.entry.Register;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every method posts a form-encoded body. The strings in Field are the wire names and often differ
 * from the parameter names; for example, pushGameData sends accUuid as device_id. Renaming a
 * parameter changes nothing, but changing a Field string changes the request. Several requests
 * carry look-alike fields that stay separate on the wire, such as signatures, s and signature in
 * notifyGp and uploadLog. Retrofit omits any Field whose value is null, and it sends the int page
 * and size of pullGameData as decimal strings.
 */
public interface ApiInterface {

    /**
     * 上传事件
     *
     * @param event     eventId
     * @param data      eventData
     * @param sign      signature
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/service/event")
    Call<BaseResponse> eventLog(@Field("event") String event,
                                @Field("data") String data,
                                @Field("sign") String sign);

    /**
     * Posts to the v2 root path itself rather than a named sub-path. It sends its device_id
     * argument under the name dv_id, together with token, uaid, signature and fcm_token. The
     * BaseResponse<AutoLogin> type lets ApiCallback verify the reply before the AutoLogin data is
     * read.
     */
    @FormUrlEncoded
    @POST("/rest/v2/")
    Call<BaseResponse<AutoLogin>> autoLogin(@Field("token") String token,
                                            @Field("dv_id") String device_id,
                                            @Field("uaid") String uaid,
                                            @Field("signature") String signature,
                                            @Field("fcm_token") String fcm_token);

    /**
     * Shares the event path with eventLog and xtjEvent, but sends app_id in place of data. It
     * returns the raw body as a String, so nothing checks its signature or status unless the
     * caller does. The three event methods differ only in the fields they send and in how the
     * reply is typed.
     */
    @FormUrlEncoded
    @POST("/api/v1/service/event")
    Call<String> simpleEventLog(@Field("app_id") String app_id,
                                @Field("event") String event,
                                @Field("sign") String sign);

    /**
     * Sends a token field where eventLog sends sign, and expects the reply's data as a plain
     * String inside BaseResponse. Passed to ApiCallback, the reply must still carry a valid
     * signature.
     */
    @FormUrlEncoded
    @POST("/api/v1/service/event")
    Call<BaseResponse<String>> xtjEvent(@Field("event") String event,
                                        @Field("data") String data,
                                        @Field("token") String token);

    /**
     * Uses the v1 service init path, unlike init on the v2 path. It identifies the caller with
     * device_id and platform instead of the version and sdk_version fields that init sends.
     */
    @FormUrlEncoded
    @POST("/api/v1/service/init")
    Call<BaseResponse<String>> xtjInit(@Field("app_id") String app_id,
                                       @Field("device_type") String device_type,
                                       @Field("device_id") String device_id,
                                       @Field("platform") String platform);

    /**
     * 初始化
     *
     * @param app_id
     * @param device_type
     * @param version
     * @param sdk_version
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/init")
    Call<BaseResponse<Init>> init(@Field("app_id") String app_id,
                                  @Field("device_type") String device_type,
                                  @Field("version") String version,
                                  @Field("sdk_version") String sdk_version);

    /**
     * 登录
     *
     * @param app_id
     * @param account
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/passport/signin")
    Call<String> login(@Field("app_id") String app_id,
                       @Field("account") String account,
                       @Field("password") String password,
                       @Field("signature") String sign);

    /**
     * Posts the same fields to the same sign-in path as login. The difference is that it maps the
     * reply into BaseResponse<Register>, so the reply can pass through ApiCallback's signature and
     * status checks; login returns the body as an unchecked String.
     */
    @FormUrlEncoded
    @POST("/rest/v2/passport/signin")
    Call<BaseResponse<Register>> dorvaFenLogin(@Field("app_id") String app_id,
                                              @Field("account") String account,
                                              @Field("password") String password,
                                              @Field("signature") String sign);

    /**
     * 临时登录
     *
     * @param app_id
     * @param device_id
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/passport/try")
    Call<BaseResponse<Register>> visitorLogin(@Field("app_id") String app_id,
                                              @Field("device_id") String device_id,
                                              @Field("uaid") String uaid,
                                              @Field("signature") String signature);

    /**
     * 注册
     *
     * @param app_id
     * @param account
     * @param password
     * @param confirmPassword
     * @param email
     * @param device_id
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/passport/signup")
    Call<BaseResponse<Register>> signUp(@Field("app_id") String app_id,
                                        @Field("account") String account,
                                        @Field("password") String password,
                                        @Field("confirm_password") String confirmPassword,
                                        @Field("email") String email,
                                        @Field("device_id") String device_id,
                                        @Field("uaid") String uaid,
                                        @Field("signature") String signature);

    /**
     * Sends only the email and a request signature, with no app_id. The raw BaseResponse type
     * gives the reply's data no declared type, so only the shared fields such as status and
     * message are meant to be read.
     */
    @FormUrlEncoded
    @POST("/rest/v2/passport/reset")
    Call<BaseResponse> resetPassword(@Field("email") String email,
                                     @Field("signature") String sign);


    /**
     * 订单
     *
     * @param uuid
     * @param product_id
     * @param device_type
     * @param app_id
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/order/create")
    Call<BaseResponse<GPOrder>> gpOrder(@Field("uuid") String uuid,
                                        @Field("product_id") String product_id,
                                        @Field("device_type") String device_type,
                                        @Field("app_id") String app_id,
                                        @Field("token") String token,
                                        @Field("extInfo") String extInfo,
                                        @Field("signature") String sign);

    /**
     * 通知服务器进行支付校验
     */
    @FormUrlEncoded
    @POST("/rest/v2/pay/notify/GooglePlay")
    Call<String> notifyGp(@Field("originalJson") String json,
                          @Field("signatures") String signature,
                          @Field("order_id") String order_id,
                          @Field("s") String sign,
                          @Field("app_id") String app_id,
                          @Field("signature") String sign2);

    /**
     * 上报log
     *
     * @param originalJson
     * @param signatures
     * @param order_id
     * @param error_detail
     * @param occured_time
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/log/android")
    Call<BaseResponse> uploadLog(
            @Field("originalJson") String originalJson,
            @Field("signatures") String signatures,
            @Field("order_id") String order_id,
            @Field("error_detail") String error_detail,
            @Field("occured_time") String occured_time,
            @Field("s") String sdkVersion,
            @Field("app_id") String app_id,
            @Field("signature") String signature
    );

    /**
     * fb登录
     *
     * @param id
     * @param deviceType
     * @param email
     * @param userName
     * @param appId
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/passport/login_facebook")
    Call<BaseResponse<Register>> facebookLogin(
            @Field("account") String id,
            @Field("device_type") String deviceType,
            @Field("email") String email,
            @Field("name") String userName,
            @Field("app_id") String appId,
            @Field("uaid") String uaid,
            @Field("signature") String signature
    );

    /**
     * Google登录
     *
     * @param id
     * @param deviceType
     * @param email
     * @param userName
     * @param appId
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/passport/login_google")
    Call<BaseResponse<Register>> googleLogin(
            @Field("account") String id,
            @Field("device_type") String deviceType,
            @Field("email") String email,
            @Field("name") String userName,
            @Field("app_id") String appId,
            @Field("uaid") String uaid,
            @Field("signature") String signature
    );

    /**
     * 保存游戏数据到服务器
     *
     * @param appId
     * @param accUuid
     * @param categoryId
     * @param data
     * @param signature
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/client/cache/set")
    Call<BaseResponse> pushGameData(
            @Field("app_id") String appId,
            @Field("device_id") String accUuid,
            @Field("cache_id") String categoryId,
            @Field("data") String data,
            @Field("signature") String signature
    );

    /**
     * 拉取游戏数据
     *
     * @param appId
     * @param accUuid
     * @param query
     * @param page
     * @param size
     * @param sort
     * @param signature
     * @return
     */
    @FormUrlEncoded
    @POST("/rest/v2/client/cache/get")
    Call<BaseResponse<GameCacheData>> pullGameData(
            @Field("app_id") String appId,
            @Field("device_id") String accUuid,
            @Field("query") String query,
            @Field("page") int page,
            @Field("size") int size,
            @Field("sort") String sort,
            @Field("signature") String signature
    );
}
