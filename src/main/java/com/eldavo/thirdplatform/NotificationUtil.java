/*
 * Shows the kept local notifications while the game is in the background and clears them when it
 * comes back. The kept list is the SharedPreferences file "NotifyInfo": every entry's value is one
 * NotifyInfo written with NotifyInfo.serialize.
 */
package com.eldavo.thirdplatform;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {
  private static final String TAG = "NotificationUtil";
  /**
   * Only the values are read, through getAll, so the keys of the entries play no part here.
   */
  static final String PREFS_NAME = "NotifyInfo";

  public static void showNotifications(Activity activity) {
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Each kept value is read in no defined order. A value that is not a String fails the cast,
    // which the catch below handles like a failed parse.
    for (Object value : prefs.getAll().values()) {
      try {
        NotifyInfo info = NotifyInfo.deserialize((String) value);
        // Channels exist from API 26 on. Creating one again with an existing id is allowed, and
        // the id also serves as the channel's visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          manager.createNotificationChannel(new NotificationChannel(info.channelId, info.channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, info.channelId)
                .setSmallIcon(info.iconRes)
                .setContentTitle(info.title)
                .setContentText(info.content)
                .setTicker(info.ticker)
                .setAutoCancel(true);
        if (info.activityClass != null) {
          Intent intent = new Intent(activity, info.activityClass);
          // FLAG_IMMUTABLE is required when targeting API 31 and up. Entries with the same
          // requestCode and activity class share one PendingIntent.
          builder.setContentIntent(PendingIntent.getActivity(activity, info.requestCode, intent,
                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // A later entry with the same notifyId replaces the earlier notification.
        manager.notify(info.notifyId, builder.build());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void clearAllNotifyMsg(Activity activity) {
    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // Only the shown notifications are removed; the kept list stays, so the next showNotifications
    // posts it again.
    manager.cancelAll();
  }
}
