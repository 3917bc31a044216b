/*
 * The SDK's own jobs called as a game calls MFSdk.getInstance(), against the server replacement, then the rules they rest on.
 */
package com.dorvafen.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.client.ApiCallback;
import com.dorvafen.mfsdk.client.RetrofitClient;
import com.dorvafen.mfsdk.entry.BaseResponse;
import com.dorvafen.mfsdk.enums.MFHostType;
import com.dorvafen.mfsdk.enums.MFSort;
import com.dorvafen.mfsdk.listener.MInitCallback;
import com.dorvafen.mfsdk.listener.MLoginCallback;
import com.dorvafen.mfsdk.listener.MPullDataCallback;
import com.dorvafen.mfsdk.listener.MPushDataCallback;
import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.tools.Object2map;
import com.dorvafen.mfsdk.view.MFActivity;
import com.eldavo.thirdplatform.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each test starts from the harness's activity and server. JUnit makes a new instance for each
 * test, so heardBack starts empty every time.
 */
public class SdkCoreTest extends AppHarness {

    /**
     * Collects callback outcomes as strings. The helpers clear it before each call, so get(0) is
     * that call's answer.
     */
    private final List<String> heardBack = new ArrayList<>();

    /**
     * Records a success as "ok " plus the message, and a failure as "fail ", the code and the
     * message. Tests parse the JSON that follows the first three characters.
     */
    private MLoginCallback loginRecorder() {
        return new MLoginCallback() {
            @Override
            public void onSuccess(String msg) {
                heardBack.add("ok " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                heardBack.add("fail " + code + " " + msg);
            }
        };
    }

    private String loginSilent() {
        heardBack.clear();
        MFSdk.getInstance().loginSilent(activity, loginRecorder());
        // Waits until a callback has been heard, then returns the first outcome.
        settle(() -> !heardBack.isEmpty());
        return heardBack.get(0);
    }

    private String token() {
        // The login token as cached under "mfToken"; null when nothing is cached.
        return ECache.get(activity).getAsString("mfToken");
    }

    /**
     * Saves one record and waits. The outcome is "saved", or the failure code and message.
     */
    private void push(String cacheId, String data) {
        heardBack.clear();
        MFSdk.getInstance().mfSetCachedataWithCacheId(null, cacheId, data, new MPushDataCallback() {
            @Override
            public void onSuccess() {
                heardBack.add("saved");
            }

            @Override
            public void onFailure(int code, String msg) {
                heardBack.add(code + " " + msg);
            }
        });
        settle(() -> !heardBack.isEmpty());
    }

    /** Pulls one page; the answer is [more, records...] or [code, message]. */
    private List<Object> pull(String query, int page, MFSort sort) {
        List<Object> got = new ArrayList<>();
        MFSdk.getInstance().mfGetCacheDataWithQuery(null, query, page, sort, new MPullDataCallback() {
            @Override
            public void onSuccess(int more, Object[] data) {
                got.add(more);
                // Each record becomes "cache_id=data", so a one-record page reads as [0,
                // slot1={"lv":3}].
                for (Object o : data) got.add(((Map<?, ?>) o).get("cache_id") + "=" + ((Map<?, ?>) o).get("data"));
            }

            @Override
            public void onFailure(int code, String msg) {
                got.add(code);
                got.add(msg);
            }
        });
        settle(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void appInitAndMFInitLoadTheServerConfiguration() {
        // New values are placed in the server's settings before init. The checks after MFInit show
        // that each one reached MFAppInfo.
        server.settings.put("customer", server.url() + "/cs2");
        server.settings.put("user_center", server.url() + "/uc2");
        server.settings.put("gamehub_url", server.url() + "/hub2");
        server.settings.put("gamehub_show", "0");
        server.settings.put("assess_ctrl", "0");
        // With sandbox_version gone, isSendBox is expected to come out false.
        server.settings.remove("sandbox_version");
        // Cleared first, so the next check proves that appInit sets the device id itself.
        MFAppInfo.androidId = "";
        MFSdk.getInstance().appInit(RuntimeEnvironment.getApplication(), "YOUR_MF_GAME_ID");
        assertEquals("a1b2c3d4e5f60718", MFAppInfo.androidId);
        List<String> init = new ArrayList<>();
        MInitCallback recorder = new MInitCallback() {
            @Override
            public void onSuccess(String msg) {
                init.add(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                init.add(code + " " + msg);
            }
        };
        MFSdk.getInstance().MFInit(activity, "YOUR_MF_GAME_ID", "YOUR_MF_APP_KEY", recorder);
        // MFInit answers through its callback, so the test waits for it.
        settle(() -> !init.isEmpty());
        assertEquals("Success", init.get(0));
        assertFalse(MFAppInfo.isSendBox);
        assertEquals(server.url() + "/cs2", MFAppInfo.customerUrl);
        assertEquals(server.url() + "/uc2", MFAppInfo.userCenter);
        assertEquals(server.url() + "/hub2", MFAppInfo.gameHubUrl);
        assertEquals("0", MFAppInfo.gamehub_ctrl);
        assertEquals("0", MFAppInfo.assess_ctrl);

        // With the server gone, the same call reports a failure with code 102 instead of
        // "Success".
        server.stop();
        init.clear();
        MFSdk.getInstance().MFInit(activity, "YOUR_MF_GAME_ID", "YOUR_MF_APP_KEY", recorder);
        settle(() -> !init.isEmpty());
        assertTrue(init.get(0), init.get(0).startsWith("102 "));
    }

    @Test
    public void loginSilentMakesAVisitorAndReusesItsToken() {
        // No token is cached yet, so the silent login creates a visitor. The visitor's name begins
        // with guest_ and its uuid becomes MFAppInfo.UID.
        String first = loginSilent();
        assertTrue(first, first.startsWith("ok "));
        JSONObject login = JSON.parseObject(first.substring(3));
        assertTrue(login.getString("username").startsWith("guest_"));
        assertEquals(login.getString("uuid"), MFAppInfo.UID);
        String token = token();
        assertNotNull(token);

        // The second silent login finds the cached token and comes back as the same visitor, with
        // the token unchanged.
        JSONObject again = JSON.parseObject(loginSilent().substring(3));
        assertEquals(login.getString("uuid"), again.getString("uuid"));
        assertEquals(token, token());
        // Requests carry the token: off the debug server nothing of them reaches the device log.
        assertTrue(ShadowLog.getLogsForTag("Request").isEmpty());
    }

    @Test
    public void cloudSaveWritesAndReadsBackAndNeedsTheDeviceId() {
        push("slot1", "{\"lv\":3}");
        assertEquals("saved", heardBack.get(0));
        List<Object> got = pull("{\"cache_id\":\"slot1\"}", 1, MFSort.asc);
        // Only one record matches: more is 0 and the list holds the flag plus that record.
        assertEquals(0, got.get(0));
        assertEquals("slot1={\"lv\":3}", got.get(1));
        assertEquals(2, got.size());

        // Without a device id, both push and pull fail with "Call appInit first"; push reports
        // code 2.
        MFAppInfo.androidId = "";
        push("slot1", "{}");
        assertEquals("2 Call appInit first", heardBack.get(0));
        assertEquals("Call appInit first", pull("{}", 1, MFSort.asc).get(1));
    }

    @Test
    public void logEventReachesTheServersEventLog() {
        MFSdk.getInstance().logEvent(activity, "level_up");
        MFSdk.getInstance().logEvent(activity, "gems", 5);
        // Events are sent without callbacks, so the test waits until both show up in the server's
        // event log. A value is sent in data as {"value":5}.
        settle(() -> events("level_up") != null && events("gems") != null);
        assertEquals("YOUR_MF_GAME_ID", events("level_up").get("app_id"));
        assertEquals("{\"value\":5}", events("gems").get("data"));
    }

    private Map<String, String> events(String name) {
        for (Map<String, String> e : server.events) {
            if (name.equals(e.get("event"))) return e;
        }
        return null;
    }

    @Test
    public void logoutClearsTheUserAndToken() {
        loginSilent();
        List<String> out = new ArrayList<>();
        // Waits for the logout callback, after which neither a user id nor a token remains.
        MFSdk.getInstance().logout(() -> out.add("out"));
        settle(() -> !out.isEmpty());
        assertNull(MFAppInfo.UID);
        assertNull(token());
    }

    @Test
    public void setEnvSwitchesTheBaseUrl() {
        MFSdk.getInstance().setEnv(MFHostType.pro_hk);
        assertEquals(MFHostType.pro_hk, RetrofitClient.mType);
        assertEquals("https://single.service.example", RetrofitClient.baseUrl);
        assertEquals("https://single.xtj.service.example/", RetrofitClient.xtj_base);
        // The debug host changes baseUrl but leaves xtj_base as pro_hk set it.
        MFSdk.getInstance().setEnv(MFHostType.debug);
        assertEquals(MFHostType.debug, RetrofitClient.mType);
        assertEquals("https://sdkdev.studio.example", RetrofitClient.baseUrl);
        assertEquals("https://single.xtj.service.example/", RetrofitClient.xtj_base);
        // These fields are static and outlive the test, so they are pointed back at the test
        // server for the tests that follow.
        RetrofitClient.mType = MFHostType.pro_hk;
        RetrofitClient.baseUrl = server.url();
        RetrofitClient.xtj_base = server.url();
    }

    @Test
    public void responsesAreCheckedAgainstTheirSignature() throws Exception {
        List<String> got = new ArrayList<>();
        ApiCallback<BaseResponse<String>> callback = new ApiCallback<BaseResponse<String>>() {
            @Override
            public void onFailed(Call<BaseResponse<String>> call, Throwable t) {
                got.add(t.getMessage());
            }

            @Override
            public void onSuccess(Response<BaseResponse<String>> response) {
                got.add("success");
            }
        };
        BaseResponse<String> body = new BaseResponse<>();
        body.setStatus("success");
        body.setMessage("Success");
        body.setData("payload");
        body.setSignature("0123456789abcdef0123456789abcdef");
        // onResponse is called directly with a null call. The first call carries a signature that
        // does not match the body, and the second carries none.
        callback.onResponse(null, Response.success(body));
        body.setSignature(null);
        callback.onResponse(null, Response.success(body));
        Map<String, Object> fields = Object2map.objectToMap(body);
        fields.remove("signature");
        // The third call passes: its signature is computed by Crypto.MakeSignature2 over the
        // body's fields minus signature itself. The two calls before it both gave the signature
        // error.
        body.setSignature(Crypto.MakeSignature2(fields));
        callback.onResponse(null, Response.success(body));
        assertEquals("[Local VerifyValid Signature Error, Local VerifyValid Signature Error, success]", got.toString());
    }

    @Test
    public void aBadRequestSignatureIsRefusedAndReported() {
        // A wrong app key makes the request signature wrong. The server refuses it with 304, and
        // no user or token is kept.
        MFAppInfo.appKey = "WRONG_KEY";
        String result = loginSilent();
        assertTrue(result, result.startsWith("fail 304 "));
        assertNull(MFAppInfo.UID);
        assertNull(token());
    }

    @Test
    public void aRejectedTokenFallsBackToVisitorWhenSilentAndToTheLoginScreenOtherwise() {
        // The server does not know this token, so the silent login falls back to a new visitor and
        // replaces the cached token.
        ECache.get(activity).put("mfToken", "no-such-token");
        String result = loginSilent();
        assertTrue(result, result.startsWith("ok "));
        assertTrue(result, JSON.parseObject(result.substring(3)).getString("username").startsWith("guest_"));
        assertNotEquals("no-such-token", token());

        ECache.get(activity).put("mfToken", "no-such-token");
        heardBack.clear();
        // The plain login with the same bad token opens MFActivity instead, with extra V set to
        // 101, and calls neither callback.
        MFSdk.getInstance().login(activity, loginRecorder());
        Intent[] started = new Intent[1];
        // Each round drains the started activities, skipping any other activity, until one for
        // MFActivity appears.
        settle(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && MFActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        assertEquals(101, started[0].getIntExtra("V", -1));
        assertTrue(heardBack.isEmpty());
    }

    @Test
    public void cloudSavePagesByTwentyAndSortsByTime() throws Exception {
        // Twenty-one records, k0 to k20. The 2 ms pause gives each record a distinct save time for
        // the time sort.
        for (int i = 0; i <= 20; i++) {
            push("k" + i, "d" + i);
            Thread.sleep(2);
        }
        List<Object> page1 = pull("{}", 1, MFSort.asc);
        // Page one holds twenty records plus the more flag, which is 1 because one record is left.
        assertEquals(1, page1.get(0));
        assertEquals(21, page1.size());
        assertEquals("k0=d0", page1.get(1));
        List<Object> page2 = pull("{}", 2, MFSort.asc);
        assertEquals(0, page2.get(0));
        // Page two holds only k20, with more set to 0; sorted descending, k20 comes first.
        assertEquals("[0, k20=d20]", page2.toString());
        assertEquals("k20=d20", pull("{}", 1, MFSort.desc).get(1));
    }
}
