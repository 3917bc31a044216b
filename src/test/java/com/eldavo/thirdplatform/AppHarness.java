/*
 * Starts the app as the game would run it: the server replacement on loopback, the Application
 * (HostApplication), RetrofitClient pointed at the server, then AppActivity through its lifecycle.
 * Scripts the game would hear are read from the engine stand-in's log.
 */
package com.eldavo.thirdplatform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.client.RetrofitClient;
import com.dorvafen.mfsdk.google.BillingManagerNew;

import localserver.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public abstract class AppHarness {
    static {
        // Retrofit answers on the main thread when it finds itself on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected SdkServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        server = new SdkServer("YOUR_MF_GAME_ID", "YOUR_MF_APP_KEY");
        server.start();
        // Singletons that outlive one test in Robolectric's shared class loader.
        reset(ThirdPlatform.class, "mThirdPlatform");
        reset(BillingManagerNew.class, "mBillingManager");
        MFAppInfo.needNotice = true;
        MFAppInfo.noticeContent = "";
        MFAppInfo.UID = null;
        RetrofitClient.baseUrl = server.url();
        RetrofitClient.xtj_base = server.url();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle(() -> ThirdPlatform.getInstance().mIsApplicationInited);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for checks that something did not happen. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The scripts the game has heard so far, in order. */
    protected static List<String> scripts() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            list.add(item.msg);
        }
        return list;
    }

    protected static boolean heard(String prefix) {
        for (String s : scripts()) {
            if (s.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Waits until the game hears a script that starts with the prefix and returns it. */
    protected static String await(String prefix) {
        settle(() -> heard(prefix));
        for (String s : scripts()) {
            if (s.startsWith(prefix)) return s;
        }
        return null;
    }
}
