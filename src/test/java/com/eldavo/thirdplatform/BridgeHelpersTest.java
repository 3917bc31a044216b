/* The device helpers' jobs (share, network time, date picker, pause/resume), called as the game script calls them. */
package com.eldavo.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Calls ThirdPlatform's static helpers as the game script does, then checks the started intents,
 * the dialogs, the notifications and the scripts logged for the game.
 */
public class BridgeHelpersTest extends AppHarness {

    @Test
    public void shareSendsTextAndAttachesAPictureThroughTheFileProvider() throws Exception {
        // Clears the starts made during app start, so sent() sees only the share chooser.
        shadowOf(activity).clearNextStartedActivities();
        // An empty picture path sends plain text: the message, a newline, then the link.
        ThirdPlatform.share("https://game.example/p", "Play with me", "");
        Intent send = sent();
        assertEquals("text/plain", send.getType());
        assertEquals("Play with me\nhttps://game.example/p", send.getStringExtra(Intent.EXTRA_TEXT));

        // A real file under getFilesDir is needed, so the FileProvider can map it to a content URI
        // under "files".
        File picture = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        ThirdPlatform.share("https://game.example/p", "Play with me", picture.getAbsolutePath());
        send = sent();
        assertEquals("image/*", send.getType());
        assertEquals("Play with me\nhttps://game.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
        // The URI uses the app's fileprovider authority and the "files" root mapped to
        // getFilesDir.
        assertEquals(Uri.parse("content://com.eldavo.thirdplatform.fileprovider/files/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private Intent sent() {
        // Shares go out wrapped in a chooser, so the ACTION_SEND intent is pulled from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void fetchNetworkTimeTellsTheServersTime() {
        String prefix = "cc.director.emit('onNetworkTimeChanged', ";
        ThirdPlatform.fetchNetworkTime();
        String script = await(prefix);
        // The script ends in ')' after the number, hence the length minus one.
        long stamp = Long.parseLong(script.substring(prefix.length(), script.length() - 1));
        assertTrue(script, Math.abs(System.currentTimeMillis() - stamp) < 5000);
        // The HTTP Date header has whole seconds; the device clock would not.
        assertEquals(0, stamp % 1000);

        // With the server stopped the request fails, and no second script may follow within 1500
        // ms.
        server.stop();
        ThirdPlatform.fetchNetworkTime();
        idleFor(1500);
        assertEquals(1, scripts().stream().filter(s -> s.startsWith(prefix)).count());
    }

    @Test
    public void datePickerOpensAtTheDateAndTellsThePickedOne() {
        // Months are zero-based as in DatePicker, and the dialog must open at exactly these
        // values.
        ThirdPlatform.openDatePickerDialog(2020, 4, 17);
        settle(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2020, dialog.getDatePicker().getYear());
        assertEquals(4, dialog.getDatePicker().getMonth());
        assertEquals(17, dialog.getDatePicker().getDayOfMonth());

        // The picked date is reported back unchanged, with the month still zero-based.
        dialog.updateDate(2021, 0, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("cc.director.emit('onDatePicked', 2021, 0, 3);", await("cc.director.emit('onDatePicked'"));
    }

    @Test
    public void pauseShowsKeptNotificationsAndResumeClearsThem() throws Exception {
        // Stores a notification in NotificationUtil's preferences under its notifyId as a string
        // key, for the app to show on pause.
        NotifyInfo info = new NotifyInfo();
        info.notifyId = 7;
        info.requestCode = 7;
        info.title = "Energy full";
        info.content = "Come back and play";
        info.ticker = "Energy";
        info.channelId = "game";
        info.iconRes = android.R.drawable.ic_dialog_info;
        info.activityClass = AppActivity.class;
        activity.getSharedPreferences(NotificationUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("7", NotifyInfo.serialize(info)).commit();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Startup already logged scripts, so only scripts after this index are checked.
        int before = scripts().size();

        // Pausing tells the game it is hidden and posts the stored notification.
        controller.pause();
        settle(() -> scripts().contains("cc.director.emit('onAndroidHide');"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Energy full", shadowOf(manager).getNotification(7).extras.getString("android.title"));

        controller.resume();
        settle(() -> scripts().subList(before, scripts().size()).contains("cc.director.emit('onAndroidShow');"));
        List<String> heard = scripts().subList(before, scripts().size());
        // Hide must come before show, and resuming clears every shown notification.
        assertTrue(heard.toString(), heard.indexOf("cc.director.emit('onAndroidHide');") < heard.indexOf("cc.director.emit('onAndroidShow');"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
