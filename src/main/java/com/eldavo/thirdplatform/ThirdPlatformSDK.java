/*
 * Connects the engine's SDKClass lifecycle hooks to the object returned by
 * ThirdPlatform.getInstance(). init casts its context to Cocos2dxActivity before passing it on, so
 * any other Context type throws ClassCastException. Only onStart, onPause, onResume,
 * onActivityResult, onDestroy and onBackPressed are forwarded; the other hooks are empty.
 * newInstance returns a new ThirdPlatformSDK on each call.
 */
package com.eldavo.thirdplatform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

public class ThirdPlatformSDK extends SDKClass {
  public static SDKClass newInstance() {
    return new ThirdPlatformSDK();
  }

  public void init(Context context) {
    super.init(context);
    ThirdPlatform.getInstance().init((Cocos2dxActivity) context);
  }

  public void setGLSurfaceView(GLSurfaceView view) {
  }


  public void onConfigurationChanged(Configuration configuration) {
  }

  public void onNewIntent(Intent intent) {
  }

  public void onRestart() {
  }

  public void onStart() {
    ThirdPlatform.getInstance().onStart();
  }

  public void onRestoreInstanceState(Bundle bundle) {
  }

  public void onPause() {
    ThirdPlatform.getInstance().onPause();
  }

  public void onResume() {
    ThirdPlatform.getInstance().onResume();
  }

  public void onStop() {
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    ThirdPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  public void onSaveInstanceState(Bundle bundle) {
  }

  public void onDestroy() {
    ThirdPlatform.getInstance().onDestroy();
  }

  public void onBackPressed() {
    ThirdPlatform.getInstance().onBackPressed();
  }
}
