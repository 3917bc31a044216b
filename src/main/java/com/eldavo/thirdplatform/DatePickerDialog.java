/*
 * Opens the platform's date picker at a given date and hands the picked date back to the game
 * script as cc.director.emit('onDatePicked', year, month, day). The month is 0-based both ways, as
 * in android.app.DatePickerDialog and in JavaScript's Date.
 */
package com.eldavo.thirdplatform;

import android.app.Activity;
import android.widget.DatePicker;

public class DatePickerDialog {
  private static final String TAG = "DatePickerDialog";

  public static void open(final Activity activity, final int year, final int month, final int day) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        new android.app.DatePickerDialog(activity, new android.app.DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
            String runScript = String.format("cc.director.emit('onDatePicked', %d, %d, %d);",
                    pickedYear, pickedMonth, pickedDay);
            ThirdPlatform.getInstance().safeRunScript(runScript);
          }
        }, year, month, day).show();
      }
    });
  }
}
