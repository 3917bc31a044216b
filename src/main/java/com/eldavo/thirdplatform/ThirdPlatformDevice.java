/*
 * Answers device and app queries for the script side and runs a few platform actions: opening
 * URLs, the clipboard, a date picker, feedback, a rating dialog, a network time fetch and a config
 * read. init must run first, because it stores mThirdPlatform and creates the wake lock that
 * onResume acquires and onPause releases. Results from the time fetch, the config read and a back
 * press go back as cc.director.emit scripts through safeRunScript. Several getters return fixed
 * values: canRate and hasCustomerService give true, getGAID and getVersionName give "", and
 * getVersionCode gives -1. getDeviceID gives "" because nothing here assigns mDeviceID.
 */
package com.eldavo.thirdplatform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.base.MF;
import com.dorvafen.mfsdk.listener.OnEvaluationDialogClickListener;

public class ThirdPlatformDevice {
  private static final String TAG = "ThirdPlatformDevice";
  private PowerManager.WakeLock mWakeLock = null;
  private ThirdPlatform mThirdPlatform;
  private String mDeviceID = "";

  public ThirdPlatformDevice() {
  }

  public void init(ThirdPlatform thirdPlatform) {
    this.mThirdPlatform = thirdPlatform;
    PowerManager pm = (PowerManager) mThirdPlatform.mActivity.getSystemService(Context.POWER_SERVICE);
    // Wake locks are reference-counted by default, so each acquire in onResume needs a matching
    // release in onPause.
    this.mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "gfun:myLock");
  }

  public void rate() {
    Log.i(TAG, "rate");
  }

  public boolean canRate() {
    return true;
  }

  public void openURL(String URL) {
    Uri u = Uri.parse(URL);
    // The intent names no target, so the system picks an app for the URI; startActivity throws
    // ActivityNotFoundException if no app can handle it.
    Intent inte = new Intent(Intent.ACTION_VIEW, u);
    this.mThirdPlatform.mActivity.startActivity(inte);
  }

  public String getDeviceBrand() {
    return Build.BRAND;
  }

  public String getDeviceModel() {
    return Build.MODEL;
  }

  public String getDeviceID() {
    return mDeviceID;
  }

  public String getGAID() {
    return "";
  }

  public String getSystemVersion() {
    return Build.VERSION.RELEASE;
  }

  public String getAppName() {
    try {
      // Reads the label resource id from the app's own package info. Any failure falls back to
      // "undefined", including a label given as plain text, whose resource id is 0 and makes
      // getString throw.
      int labelRes = mThirdPlatform.mActivity.getPackageManager().
              getPackageInfo(mThirdPlatform.mActivity.getPackageName(), 0).applicationInfo.labelRes;
      return mThirdPlatform.mActivity.getResources().getString(labelRes);
    } catch (Exception e) {
      e.printStackTrace();
      return "undefined";
    }
  }

  public String getVersionName() {
    return "";
  }

  public int getVersionCode() {
    return -1;
  }

  public boolean isNetworkConnected() {
    ConnectivityManager cb = (ConnectivityManager) mThirdPlatform.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cb.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when no network is active, which counts as not connected.
    if (ni != null) {
      return ni.isConnected();
    } else {
      return false;
    }
  }

  public void openDatePickerDialog(int year, int month, int day) {
    // 日期选择
    DatePickerDialog.open(mThirdPlatform.mActivity, year, month, day);
  }

  public void onResume() {
    mWakeLock.acquire();
  }

  public void onPause() {
    mWakeLock.release();
  }

  public void onBackPressed() {
    String runScript = String.format(
            "cc.director.emit('onBack')"
    );
    mThirdPlatform.safeRunScript(runScript);
  }

  public boolean hasCustomerService() {
    return true;
  }

  public void openCustomerService() {
    MFSdk.getInstance();
    MF.openFeedback();
  }

  public void fetchNetworkTime() {
    Log.i(TAG, "fetchNetworkTime");
    // Each call makes a new request, gives it the activity and listener through init, and only
    // then calls start. onComplete passes the stamp as the integer argument of
    // onNetworkTimeChanged.
    FetchNetworkTimeRequest fetchNetworkTimeRequest = new FetchNetworkTimeRequest();
    fetchNetworkTimeRequest.init(this.mThirdPlatform.mActivity, new FetchNetworkTimeRequest.Listener() {
      public void onComplete(long stamp) {
        Log.i(TAG, "fetchNetworkTime complete");
        String runScript = String.format("cc.director.emit('onNetworkTimeChanged', %d)", stamp);
        mThirdPlatform.safeRunScript(runScript);
      }
    });
    fetchNetworkTimeRequest.start();
  }

  public void fetchConfig() {
    Log.i(TAG, "fetchConfig");
    boolean devMode = false;
    try {
      ApplicationInfo appInfo = this.mThirdPlatform.mActivity.getPackageManager()
              .getApplicationInfo(this.mThirdPlatform.mActivity.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = appInfo.metaData;
      // A missing key gives false. An app with no meta-data has a null bundle, and that exception
      // is caught, so devMode stays false.
      devMode = metaData.getBoolean("dev_mode");
    } catch (Exception e) {
      System.out.println("getApplicationInfo error");
    }
    // The single devMode flag fills all three fields, so dev mode also turns on skipGuide and
    // skipAd.
    String script = String.format("cc.director.emit('onConfigChanged', {devMode:%b, skipGuide:%b, skipAd:%b})",
            devMode, devMode, devMode
    );
    mThirdPlatform.safeRunScript(script);
  }

  private void _dialogRate(String title, String message, String buttonText) {

    // The listener only logs the rating, the cancel or the unopened outcome; nothing is sent back
    // to the script side.
    MFSdk.getInstance().showEvaluationDialog(mThirdPlatform.mActivity, null, title, message, buttonText, new OnEvaluationDialogClickListener() {
      @Override
      public void onEvaluate(float rating) {
        Log.i(TAG, "onEvaluat stars:" + rating);
      }

      @Override
      public void onCancel() {
        Log.i(TAG, "onCancel");
      }

      @Override
      public void onUnopened() {
        Log.i(TAG, "onUnopened");
      }
    });
  }

  public void dialogRate(final String title, final String message, final String buttonText) {

    Log.i(TAG, "dialogRate");
    // The dialog is shown only from the Runnable passed to runOnUIThread, not on the calling
    // thread.
    mThirdPlatform.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        _dialogRate(title, message, buttonText);
      }
    });
  }

  public void setClipBoard(String content) {
    // Any failure while setting the clipboard is swallowed, so the caller gets no signal.
    try {
      ClipboardManager clip = (ClipboardManager) this.mThirdPlatform.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clipData = ClipData.newPlainText("Label", content);
      clip.setPrimaryClip(clipData);
    } catch (Exception e) {
    }
  }
}
