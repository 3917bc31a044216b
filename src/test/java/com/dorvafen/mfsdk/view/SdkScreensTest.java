/*
 * The SDK's screens and pages, reached from the calls a game makes on MFSdk.getInstance().
 */
package com.dorvafen.mfsdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.base.MFAppInfo;
import com.dorvafen.mfsdk.cache.ECache;
import com.dorvafen.mfsdk.entry.MediaFileInfo;
import com.dorvafen.mfsdk.enums.GroupType;
import com.dorvafen.mfsdk.fragments.LoginFragment;
import com.dorvafen.mfsdk.fragments.MFLoginFragment;
import com.dorvafen.mfsdk.fragments.SignUpFragment;
import com.dorvafen.mfsdk.google.GPBridgeActivity;
import com.dorvafen.mfsdk.listener.MInitCallback;
import com.dorvafen.mfsdk.listener.MLoginCallback;
import com.dorvafen.mfsdk.listener.MPaymentCallback;
import com.dorvafen.mfsdk.listener.MShareCallback;
import com.dorvafen.mfsdk.listener.OnEvaluationDialogClickListener;
import com.dorvafen.mfsdk.view.media.MediaPickAdapter;
import com.dorvafen.mfsdk.view.media.PickMediaActivity;
import com.eldavo.thirdplatform.AppHarness;
import com.eldavo.thirdplatform.R;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives the SDK's screens on top of the harness's running app and local server. Each test either
 * makes the game's call on MFSdk or opens MFActivity directly with a screen number in the "V"
 * extra, then taps and types through the fragment on show. It then checks the toasts, the
 * activities started and what the shared Rec recorder heard. Server replies arrive on the main
 * looper, so tests wait on them with settle rather than asserting at once.
 */
public class SdkScreensTest extends AppHarness {

    /**
     * Matches the game id the harness gives SdkServer, so page URLs built by the SDK carry it as
     * app_id.
     */
    private static final String APP = "YOUR_MF_GAME_ID";
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty heard list.
     */
    private final Rec rec = new Rec();

    @Test
    public void loginWithoutTokenLeadsThroughTheScreensToSignUp() {
        // No token is cached yet, so login starts MFActivity instead of finishing silently.
        MFSdk.getInstance().login(activity, rec);
        Intent started = next();
        assertEquals(MFActivity.class.getName(), started.getComponent().getClassName());
        // The screen kind travels in the "V" extra, and 101 is the one that opens on
        // LoginFragment.
        assertEquals(101, started.getIntExtra("V", -1));
        MFActivity a = screen(started);
        assertTrue(shown(a) instanceof LoginFragment);
        tap(a, R.id.account_login);
        assertTrue(shown(a) instanceof MFLoginFragment);
        tap(a, R.id.to_sign_up);
        assertTrue(shown(a) instanceof SignUpFragment);

        // The repeated password differs, so the screen refuses and reports the refusal both as a
        // toast and through onFailed.
        signUp(a, "pw2");
        settle(() -> !rec.heard.isEmpty());
        assertEquals("The passwords differ", ShadowToast.getTextOfLatestToast());
        assertEquals("failed 4 The passwords differ", rec.heard.get(0));
        // Fixes the repeat but breaks the email, so the address check is reached next; account and
        // password keep what signUp typed.
        type(a, R.id.re_password, "pw1");
        type(a, R.id.email, "neo@");
        tap(a, R.id.sign_up);
        // Waiting for exactly two entries makes index 1 this attempt's answer.
        settle(() -> rec.heard.size() == 2);
        assertEquals("The email is not an address", ShadowToast.getTextOfLatestToast());
        assertEquals("failed 11 The email is not an address", rec.heard.get(1));

        signUp(a, "pw1");
        settle(() -> rec.heard.size() == 3);
        // The heard text doubles as the assertion message, so a failure shows what the callback
        // actually got.
        assertTrue(rec.heard.get(2), rec.heard.get(2).startsWith("ok ") && rec.heard.get(2).contains("\"username\":\"neo\""));
        assertEquals("neo", MFAppInfo.userName);
        // A successful sign-up closes the screen as well as storing the user name.
        assertTrue(a.isFinishing());
    }

    @Test
    public void signUpAnsweredAfterTheScreenIsLeftStillLogsIn() {
        // Opening MFActivity directly skips MFSdk.login, so the login callback is set on MF by
        // hand.
        MF.loginCallback = rec;
        // setup runs create, start and resume, so the fragment's views exist before typing.
        ActivityController<MFActivity> c = Robolectric.buildActivity(MFActivity.class, view(103)).setup();
        signUp(c.get(), "pw1");
        // The screen is destroyed before the reply is processed on the main looper, yet the
        // callback must still hear the success.
        c.pause().stop().destroy();
        settle(() -> !rec.heard.isEmpty());
        assertTrue(rec.heard.get(0), rec.heard.get(0).startsWith("ok ") && rec.heard.get(0).contains("\"username\":\"neo\""));
    }

    @Test
    public void googleFacebookAndTheFacebookShareOpenTheirScreensAndReportBack() {
        MF.loginCallback = rec;
        MFActivity a = screen(view(101));
        tap(a, R.id.google_login);
        // Google sign-in is started for a result on MFActivity itself, so its answer comes back
        // through that screen.
        ShadowActivity.IntentForResult google = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), google.intent.getComponent().getClassName());
        // A cancelled result with no data counts as a failed Google sign-in.
        shadowOf(a).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        settle(() -> rec.heard.size() == 1);
        assertEquals("failed 309 Google sign in failed", rec.heard.get(0));

        tap(a, R.id.facebook_login);
        ShadowActivity.IntentForResult facebook = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        settle(() -> rec.heard.size() == 2);
        assertEquals("failed 307 Facebook login cancelled", rec.heard.get(1));

        // A 4x4 bitmap is enough content for the share, which is started from the game activity
        // rather than MFActivity.
        MFSdk.getInstance().shareImageToFacebook(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), rec);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
        // Without the Facebook app, FacebookActivity hands the photo share back at once as failed.
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(FacebookActivity.class, share.intent).setup().get());
        // The game forwards its activity result here; shareResults matches the request code the
        // share was started with.
        MFSdk.getInstance().shareResults(share.requestCode, screen.getResultCode(), screen.getResultIntent());
        assertTrue(rec.heard.get(2), rec.heard.get(2).startsWith("failure Unable to show the provided content"));
    }

    @Test
    public void accountLoginAndResetAnswerWithTheServer() {
        MF.loginCallback = rec;
        // Registers neo/pw1 first, so the local server has an account for the login below.
        signUp(screen(view(103)), "pw1");
        settle(() -> rec.heard.size() == 1);

        // Screen 102 holds the account and password fields and btn_login.
        MFActivity a = screen(view(102));
        type(a, R.id.account, "neo");
        type(a, R.id.password, "wrong");
        tap(a, R.id.btn_login);
        settle(() -> rec.heard.size() == 2);
        assertEquals("failed 306 Wrong account or password", rec.heard.get(1));
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        // The form stays open after a wrong password, so only the password is retyped.
        type(a, R.id.password, "pw1");
        tap(a, R.id.btn_login);
        settle(() -> rec.heard.size() == 3);
        assertTrue(rec.heard.get(2), rec.heard.get(2).startsWith("ok "));
        assertTrue(a.isFinishing());

        // Screen 106 holds the email field and btn_reset.
        MFActivity reset = screen(view(106));
        type(reset, R.id.email, "neo@example.com");
        tap(reset, R.id.btn_reset);
        // A known email only shows a toast and adds nothing to heard, which the count of four
        // below relies on.
        settle(() -> "A mail to reset the password was sent to neo@example.com".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown email is reported through onFailed as well.
        type(reset, R.id.email, "nobody@example.com");
        tap(reset, R.id.btn_reset);
        settle(() -> rec.heard.size() == 4);
        assertEquals("failed 310 No account has this email", rec.heard.get(3));
    }

    @Test
    public void feedbackOpensTheCustomerPageInTheWebView() {
        // The feedback URL carries the cached token, so a login is needed first.
        loggedIn();
        MF.openFeedback();
        // page checks that the start went to MFActivity screen 107 and returns the URL from "R".
        String url = page(next());
        assertEquals(server.url() + "/customer?app_id=" + APP + "&token=" + token() + "&device_type=0", url);
        // Started activities are only recorded, so the same intent is launched by hand to see the
        // page load.
        MFActivity a = screen(new Intent(activity, MFActivity.class).putExtra("V", 107).putExtra("R", url));
        // The web view's shadow records the last URL it was asked to load.
        assertEquals(url, shadowOf((MFWebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsThePickedItemToThePage() {
        // The web screen is opened directly with a URL; no login is needed for the chooser.
        MFActivity a = screen(view(107).putExtra("R", server.url() + "/customer"));
        MFWebView web = a.findViewById(R.id.web_view);
        List<Uri[]> got = new ArrayList<>();
        // Each value handed to the page is recorded; a null entry means no file was given.
        ValueCallback<Uri[]> callback = got::add;
        // Refused, the page gets no file.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // The chooser first asks for image and video read permission, and refusing both gives the
        // page null at once.
        answerMediaPermissions(a, PackageManager.PERMISSION_DENIED);
        assertEquals(1, got.size());
        assertNull(got.get(0));

        // The same callback is reused, so the second answer lands at index 1.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        answerMediaPermissions(a, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PickMediaActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is started with request code 9001, and the result below is matched back by
        // that code.
        assertEquals(9001, pick.requestCode);
        Uri item = Uri.parse("content://media/external/images/media/7");
        // The picked item comes back as the result's data and is passed on as a one-element array.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(item));
        assertArrayEquals(new Uri[]{item}, got.get(1));
    }

    @Test
    public void sharedDialogBelongsToTheScreenThatAsksForIt() {
        // A throwaway activity takes the shared dialog first and is then destroyed.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        MFDialog.createMFDialog(first.get());
        first.pause().stop().destroy();
        // Asking from another activity must build the dialog on the new context, not keep the one
        // tied to the destroyed activity.
        MFDialog dialog = MFDialog.createMFDialog(activity);
        // The dialog's context wraps the activity, so its base context is what gets compared.
        assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // Asking again from the same activity returns the same instance.
        assertEquals(dialog, MFDialog.createMFDialog(activity));
    }

    @Test
    public void captureCellIsBuiltAndReportsItsTap() {
        // A MediaFileInfo left with its defaults serves as the capture cell.
        MediaFileInfo capture = new MediaFileInfo();
        List<String> taps = new ArrayList<>();
        // The listener joins its three arguments into one string, so one assertion checks all of
        // them.
        MediaPickAdapter adapter = new MediaPickAdapter(activity, 100, (n, old, uri) -> taps.add(n + " " + old + " " + uri));
        adapter.setData(Collections.singletonList(capture));
        // The holder is built and bound by hand with view type 0, without laying out the
        // RecyclerView.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(new RecyclerView(activity), 0);
        adapter.bindViewHolder(cell, 0);
        cell.itemView.performClick();
        // Tapping the capture cell reports 0 and -1 with no uri.
        assertEquals("[0 -1 null]", taps.toString());
    }

    @Test
    public void evaluationDialogSendsFiveStarsToTheStoreAndFewerToFeedback() {
        // Before login the dialog is refused with a toast and no EvaluationDialog is shown.
        MFSdk.getInstance().showEvaluationDialog(activity, null, "Rate us", "Enjoying it?", "Rate", rec);
        assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof EvaluationDialog);
        loggedIn();

        MFSdk.getInstance().showEvaluationDialog(activity, null, "Rate us", "Enjoying it?", "Rate", rec);
        // An untouched rating bar gives 5.0, and five stars send the player to the store listing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_evaluat).performClick();
        Intent market = next();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        // Setting the package to com.android.vending makes the market URI open in the Play Store
        // app.
        assertEquals("com.android.vending", market.getPackage());

        MFSdk.getInstance().showEvaluationDialog(activity, null, "Rate us", "Enjoying it?", "Rate", rec);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3);
        // The rating was set to three, below five, so the click opens the customer page in
        // MFActivity.
        dialog.findViewById(R.id.btn_evaluat).performClick();
        assertTrue(page(next()).startsWith(server.url() + "/customer?"));
        // onEvaluate fires for both ratings; loggedIn cleared heard, so these are the only
        // entries.
        assertEquals("[evaluate 5.0, evaluate 3.0]", rec.heard.toString());
    }

    @Test
    public void floatMenuOpensEachPageAndSwitchesAccount() {
        loggedIn();
        // The float button's views are added to the game activity, so tap finds them with
        // activity.findViewById.
        MFSdk.getInstance().showFloatButton(activity);
        String token = token();
        tap(activity, R.id.tv_account);
        // The account page puts the token before app_id, unlike the customer page.
        assertEquals(server.url() + "/user?token=" + token + "&device_type=0&app_id=" + APP, page(next()));
        tap(activity, R.id.tv_fs);
        // The fan-page entry opens its URL unchanged in the same web screen.
        assertEquals("https://facebook.example/page", page(next()));
        tap(activity, R.id.tv_feedback);
        assertEquals(server.url() + "/customer?app_id=" + APP + "&token=" + token + "&device_type=0", page(next()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_game_hub).getVisibility());
        tap(activity, R.id.fl_game_hub);
        // The game-hub URL also carries app_name, whose value is not checked here.
        assertTrue(page(next()).startsWith(server.url() + "/hub?app_id=" + APP + "&app_name="));

        // With userCenter emptied, the account entry refuses with a toast and starts nothing.
        MFAppInfo.userCenter = "";
        tap(activity, R.id.tv_account);
        assertEquals("This feature is not available yet.", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Switching account clears UID and the cached token, then opens login screen 101 again.
        tap(activity, R.id.tv_change);
        settle(() -> MFAppInfo.UID == null);
        assertNull(token());
        assertEquals(101, next().getIntExtra("V", -1));
    }

    @Test
    public void noticeHoldsLoginBackUntilClosed() {
        // The local server sends this notice text back at init.
        server.settings.put("notice_content", "Down for maintenance tonight");
        // Runs init again so the SDK picks up the notice, and waits until noticeContent is filled.
        MFSdk.getInstance().MFInit(activity, APP, "YOUR_MF_APP_KEY", rec);
        settle(() -> !MFAppInfo.noticeContent.isEmpty());
        // The harness set needNotice to true, so with notice text present silent login shows
        // MFNoticeDialog first.
        MFSdk.getInstance().loginSilent(activity, rec);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MFNoticeDialog && notice.isShowing());
        // For 300 ms only init's success is heard and UID stays null, so the login is being held
        // back.
        idleFor(300);
        assertEquals("[ok Success]", rec.heard.toString());
        assertNull(MFAppInfo.UID);

        // Closing the notice lets the held login finish, which sets UID and dismisses the dialog.
        notice.findViewById(R.id.btn_notice_close).performClick();
        settle(() -> MFAppInfo.UID != null);
        assertFalse(notice.isShowing());
    }

    @Test
    public void googleBillingGoesThroughTheBridgeToThePlayFlow() {
        loggedIn();
        MFSdk.getInstance().googleBilling(activity, "gem_1", "0.99", "extra", rec);
        // The bridge is started only after a server round trip, so the test waits for a started
        // activity.
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent bridge = next();
        assertEquals(GPBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        assertEquals("gem_1", bridge.getStringExtra("sku"));
        // The bridge gets a 32-character extraData of its own, not the "extra" string passed in.
        assertEquals(32, bridge.getStringExtra("extraData").length());
        // Launching the bridge runs the Play flow, which ends in onFailed here; only the prefix is
        // checked.
        Robolectric.buildActivity(GPBridgeActivity.class, bridge).setup();
        settle(() -> !rec.heard.isEmpty());
        assertTrue(rec.heard.get(0), rec.heard.get(0).startsWith("failed "));
    }

    @Test
    public void groupPagesOpenTheAppOrTheWebPage() {
        // Without the Facebook app installed, the group page opens the web address.
        MFSdk.getInstance().openGroupPage(activity, GroupType.facebook);
        assertEquals("https://www.facebook.com/thirdplatform.game", next().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        MFSdk.getInstance().openGroupPage(activity, GroupType.facebook);
        assertEquals("fb://page/100000000000000", next().getDataString());
        MFSdk.getInstance().openGroupPage(activity, GroupType.discord);
        assertEquals("https://discord.gg/thirdplatform", next().getDataString());
    }

    @Test
    public void lineShareReportsSuccessThroughShareResults() {
        // The text is URL-encoded into the share address: spaces become '+' and '&' becomes %26.
        MFSdk.getInstance().shareTextToLine(activity, "hi there & more", rec);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("https://line.me/R/share?text=hi+there+%26+more", share.intent.getDataString());
        // shareResults reports the Line share as a success even with RESULT_CANCELED and no data.
        MFSdk.getInstance().shareResults(share.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[shared]", rec.heard.toString());
    }

    /**
     * Logs in silently, waits for UID, then clears heard so each test counts only its own
     * callbacks.
     */
    private void loggedIn() {
        MFSdk.getInstance().loginSilent(activity, rec);
        settle(() -> MFAppInfo.UID != null);
        rec.heard.clear();
    }

    private String token() {
        // Reads the cached "mfToken", which becomes null after an account switch.
        return ECache.get(activity).getAsString("mfToken");
    }

    private Intent next() {
        // Takes and removes the next started activity; null when nothing else was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent view(int v) {
        return new Intent(activity, MFActivity.class).putExtra("V", v);
    }

    /**
     * Asserts that the start went to MFActivity screen 107 and returns the URL it carries in "R".
     */
    private static String page(Intent intent) {
        assertEquals(MFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(107, intent.getIntExtra("V", -1));
        return intent.getStringExtra("R");
    }

    private static MFActivity screen(Intent intent) {
        // setup brings the screen to resumed, so its fragment is attached before any lookup.
        return Robolectric.buildActivity(MFActivity.class, intent).setup().get();
    }

    private static Fragment shown(MFActivity a) {
        // Idles first so pending fragment transactions commit; returns the first visible fragment,
        // or null if none.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /** Finds the view in the fragment on show, as hidden ones hold the same ids. */
    private static View find(Activity a, int id) {
        return a instanceof MFActivity ? shown((MFActivity) a).getView().findViewById(id) : a.findViewById(id);
    }

    private static void tap(Activity a, int id) {
        find(a, id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) find(a, id)).setText(text);
    }

    /** Answers the permission request as the system would, once it is the one for images and videos. */
    private static void answerMediaPermissions(Activity a, int result) {
        // The request must name exactly these two permissions in this order.
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        // A permission request shows up as an activity started for a result, with the names in
        // EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertArrayEquals(media, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Both permissions get the same answer, so the screen sees them all granted or all denied.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, media)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    private static void signUp(MFActivity a, String repeated) {
        type(a, R.id.account, "neo");
        type(a, R.id.password, "pw1");
        type(a, R.id.re_password, repeated);
        type(a, R.id.email, "neo@example.com");
        tap(a, R.id.sign_up);
    }

    /**
     * One recorder stands in for every SDK listener, turning each callback into a tagged string in
     * call order, so tests assert on exact entries and positions.
     */
    private static class Rec implements MLoginCallback, MPaymentCallback, MInitCallback, MShareCallback, OnEvaluationDialogClickListener {
        final List<String> heard = new ArrayList<>();

        public void onSuccess(String msg) { heard.add("ok " + msg); }
        public void onFailed(int code, String msg) { heard.add("failed " + code + " " + msg); }
        /**
         * The no-argument success is recorded as "shared", which the Line share test expects.
         */
        public void onSuccess() { heard.add("shared"); }
        public void onCancel() { heard.add("cancel"); }
        public void onFailure(String msg) { heard.add("failure " + msg); }
        public void onEvaluate(float rating) { heard.add("evaluate " + rating); }
        public void onUnopened() { heard.add("unopened"); }
    }
}
