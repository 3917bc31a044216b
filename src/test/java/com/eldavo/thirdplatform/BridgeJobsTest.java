/*
 * One test for each job of the bridge, called the way the game script calls it.
 */
package com.eldavo.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorvafen.adsdk.AdsManager;
import com.dorvafen.mfsdk.google.BillingManagerNew;
import com.dorvafen.mfsdk.google.GPBridgeActivity;
import com.dorvafen.mfsdk.view.EvaluationDialog;
import com.dorvafen.mfsdk.view.MFActivity;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Calls each ThirdPlatform job as the game script does and waits on the script the game would
 * hear, the local server's records or the SDK's log lines.
 */
public class BridgeJobsTest extends AppHarness {

    @Test
    public void requestPermissionFinishesOnceTheSdkIsInitialised() {
        // The harness already waited for init, so the finish script arrives without further setup.
        ThirdPlatform.requestPermission();
        assertEquals("cc.director.emit('onRequestPermissionFinish');", await("cc.director.emit('onRequestPermissionFinish'"));
    }

    @Test
    public void authLogsInAsAVisitor() {
        // The "mf" login succeeds as a visitor account named guest_…, and counts one login in
        // Cocos local storage.
        ThirdPlatform.auth("mf");
        String result = await("cc.director.emit('onAuthResult'");
        assertTrue(result, result.startsWith("cc.director.emit('onAuthResult', true, 'mf', 'guest_"));
        assertEquals("1", Cocos2dxLocalStorage.getItem("loginTimes"));
        // With the server stopped, auth reports only false, with no platform or account.
        server.stop();
        ThirdPlatform.auth("mf");
        assertEquals("cc.director.emit('onAuthResult', false);", await("cc.director.emit('onAuthResult', false"));
    }

    @Test
    public void saveThenLoadReturnsTheRecord() {
        ThirdPlatform.save("slot1", "level9");
        assertEquals("cc.director.emit('onSaveResult', true);", await("cc.director.emit('onSaveResult'"));
        ThirdPlatform.load("slot1");
        String result = await("cc.director.emit('onLoadResult'");
        // The record comes back as a JSON object holding both the cache id and the data.
        assertTrue(result, result.startsWith("cc.director.emit('onLoadResult', true, '{"));
        assertTrue(result, result.contains("\"cache_id\":\"slot1\"") && result.contains("\"data\":\"level9\""));
        // A quote in the data must come back escaped as \' so the script's single-quoted string
        // stays intact.
        ThirdPlatform.save("slot2", "Neo's");
        settle(() -> scripts().stream().filter(s -> s.startsWith("cc.director.emit('onSaveResult'")).count() == 2);
        ThirdPlatform.load("slot2");
        settle(() -> scripts().stream().anyMatch(s -> s.contains("slot2")));
        assertTrue(scripts().stream().anyMatch(s -> s.contains("\"data\":\"Neo\\'s\"")));
    }

    @Test
    public void eventsReachTheServerAndMalformedParamsSendNothing() {
        // Malformed params are sent first; the later valid events reach the server, showing that
        // the bad one was dropped and not just delayed.
        ThirdPlatform.eventWithParam("bad_param", "{not json");
        ThirdPlatform.event("level_start");
        ThirdPlatform.eventWithParam("level_end", "{\"lvl\":3}");
        settle(() -> sentEvent("level_start") && sentEvent("level_end"));
        // Gives a stray request time to arrive before asserting that none did.
        idleFor(300);
        assertFalse(sentEvent("bad_param"));
    }

    @Test
    public void rewardedVideoEntersAndLeavesRewarded() {
        ThirdPlatform.showRewardedVideoAd("1001");
        await("cc.director.emit('onShowRewardedVideoAdLeave'");
        List<String> s = scripts();
        int enter = s.indexOf("cc.director.emit('onShowRewardedVideoAdEnter');");
        // Enter must be heard before leave, and leave must carry true for a granted reward.
        assertTrue(enter >= 0 && enter < s.indexOf("cc.director.emit('onShowRewardedVideoAdLeave', true);"));
    }

    @Test
    public void offerWallRewardsTheGame() throws Exception {
        ThirdPlatform.showOfferWall();
        assertEquals("cc.director.emit('onOfferWallReward', 'gems', 25);", await("cc.director.emit('onOfferWallReward'"));
        // Waits for the dismiss log, so the first show has fully ended before the placement is
        // reset.
        settle(() -> log("ThirdPlatformAd").contains("onContentDismiss.offerwall"));

        // Before Tapjoy has connected there is no placement to show.
        reset(AdsManager.class, "offerwallPlacement");
        ThirdPlatform.showOfferWall();
        idleFor(100);
        // Without a placement the second show rewards nothing, so the count stays at one.
        assertEquals(1, scripts().stream().filter(s -> s.startsWith("cc.director.emit('onOfferWallReward'")).count());
    }

    @Test
    public void buyProductCompletesOnlyAPaidVerifiedPurchase() throws Exception {
        // The ids go in as a JSON array; the store lookup knows gem_100 but gives gem_1 no price.
        ThirdPlatform.listenTransactionCompleted("[\"gem_100\",\"gem_1\"]");
        settle(ThirdPlatform::isProductReady);
        assertEquals("$0.99", ThirdPlatform.getProductPriceText("gem_100"));
        assertEquals("", ThirdPlatform.getProductPriceText("gem_1"));
        // Buying needs a logged-in user, so auth runs first.
        ThirdPlatform.auth("mf");
        await("cc.director.emit('onAuthResult', true");
        // A product the store does not know fails after the in-app and subscription lookups.
        ThirdPlatform.buyProduct("gem_1", 0.99f);
        // The bridge must be launched by hand, because started activities are only recorded.
        Robolectric.buildActivity(GPBridgeActivity.class, nextStarted()).setup();
        settle(() -> log("ThirdPlatformPurchase").contains("_buyProduct fail.0 --- "));
        // The player closes the purchase sheet of a known product.
        ThirdPlatform.buyProduct("gem_100", 0.99f);
        Intent bridge = nextStarted();
        assertEquals(GPBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        Robolectric.buildActivity(GPBridgeActivity.class, bridge).setup();
        settle(() -> log("ThirdPlatformPurchase").contains("_buyProduct fail.1 --- The purchase sheet of 100 gems was closed without paying"));
        assertFalse(heard("cc.director.emit('onTransactionCompleted'"));
        // The extraData sent to the bridge is kept under the sku until the purchase is finished.
        assertEquals(bridge.getStringExtra("extraData"), PreferenceManager.getDefaultSharedPreferences(activity).getString("gem_100", null));
        // Feeds a purchased gem_100 with response code 0, OK, into the manager as the billing
        // library would.
        String json = "{\"productId\":\"gem_100\",\"purchaseToken\":\"tok-1\",\"purchaseState\":0,\"purchaseTime\":" + System.currentTimeMillis() + "}";
        BillingManagerNew.getManager().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json, "sig")));
        String done = await("cc.director.emit('onTransactionCompleted', 'gem_100', 'googlePlay'");
        // The completion names the sku and googlePlay and ends with 0.
        assertTrue(done, done.endsWith(", 0);"));
        // Once the purchase is finished, the stored extraData for the sku is emptied.
        settle(() -> "".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("gem_100", null)));
    }

    @Test
    public void fetchConfigReportsTheManifestDevMode() {
        ThirdPlatform.fetchConfig();
        // The dev flags come from the app's manifest, not from the server.
        assertEquals("cc.director.emit('onConfigChanged', {devMode:true, skipGuide:true, skipAd:true})",
                await("cc.director.emit('onConfigChanged'"));
    }

    @Test
    public void deviceCallsReachTheSystem() {
        ThirdPlatform.openURL("https://example.com/news");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
        ThirdPlatform.setClipBoard("CODE-42");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ThirdPlatform.isNetworkConnected());
        // The name is read from the app's resources.
        assertEquals("Third Platform", ThirdPlatform.getAppName());
    }

    @Test
    public void customerServiceOpensTheServersPageOrWarns() {
        ThirdPlatform.openCustomerService();
        Intent page = nextStarted();
        assertEquals(MFActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(107, page.getIntExtra("V", -1));
        assertTrue(page.getStringExtra("R").startsWith(server.url() + "/customer?app_id=YOUR_MF_GAME_ID&token="));
        // An empty customer setting plus a fresh init makes the entry unavailable; clearing the
        // flag lets settle wait for that new init.
        server.settings.put("customer", "");
        ThirdPlatform.getInstance().mIsApplicationInited = false;
        ThirdPlatform.getInstance().initMFSDK();
        settle(() -> ThirdPlatform.getInstance().mIsApplicationInited);
        ThirdPlatform.openCustomerService();
        assertEquals("This feature is not available yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dialogRateNeedsALoggedInUser() {
        // Without a login, dialogRate only shows a toast.
        ThirdPlatform.dialogRate("Rate us", "Enjoying it?", "Rate");
        idleFor(50);
        assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());
        ThirdPlatform.auth("mf");
        await("cc.director.emit('onAuthResult', true");
        ThirdPlatform.dialogRate("Rate us", "Enjoying it?", "Rate");
        settle(() -> ShadowDialog.getLatestDialog() instanceof EvaluationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backPressTellsTheGame() {
        activity.onBackPressed();
        assertEquals("cc.director.emit('onBack')", await("cc.director.emit('onBack'"));
    }

    @Test
    public void scriptsRaisedWhilePausedArriveAfterTheShowEvent() {
        // Scripts raised while paused are held and delivered after onAndroidShow once the activity
        // resumes.
        controller.pause();
        int before = scripts().size();
        ThirdPlatform.fetchConfig();
        idleFor(50);
        assertFalse(heard("cc.director.emit('onConfigChanged'"));
        controller.resume();
        idleFor(50);
        List<String> s = scripts().subList(before, scripts().size());
        assertEquals("cc.director.emit('onAndroidShow');", s.get(0));
        assertTrue(s.get(1), s.get(1).startsWith("cc.director.emit('onConfigChanged'"));
    }

    private boolean sentEvent(String name) {
        // Scans the events the local server has received for one with this name.
        for (Map<String, String> e : server.events) {
            if (name.equals(e.get("event"))) return true;
        }
        return false;
    }

    private static List<String> log(String tag) {
        List<String> list = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) list.add(item.msg);
        return list;
    }

    private Intent nextStarted() {
        // Some calls start their activity only after a reply, so this waits before taking it.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
