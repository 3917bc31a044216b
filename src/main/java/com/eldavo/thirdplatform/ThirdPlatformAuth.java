/*
 * Signs the player in silently through MFSdk and reports the outcome to the script side as an
 * onAuthResult event. auth hands the work to mThirdPlatform.runOnUIThread. The success callback
 * counts logins in Cocos2dxLocalStorage, passes the username to updateUserInfo and then emits the
 * result. init must be called first, because every path dereferences mThirdPlatform.
 */
package com.eldavo.thirdplatform;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.listener.MLoginCallback;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class ThirdPlatformAuth {
  private static final String TAG = "ThirdPlatformAuth";
  private static final int RC_SIGN_IN = 9001;
  private ThirdPlatform mThirdPlatform;

  public ThirdPlatformAuth() {
  }

  public void auth(final String authType) {
    this.mThirdPlatform.runOnUIThread(new Runnable() {
      public void run() {
        ThirdPlatformAuth.this._auth(authType);
      }
    });
  }

  private void _auth(String authType) {
    Log.i(TAG, "auth " + authType);
    MFSdk.getInstance().loginSilent(this.mThirdPlatform.mActivity, new MLoginCallback() {
      public void onSuccess(String loginJson) {
        JSONObject jsonObj = JSON.parseObject(loginJson);
        Log.i(TAG,"auth success"+loginJson);
        // A missing or non-numeric "loginTimes" item leaves the count at 0, so that case is
        // treated as the first login.
        int loginTimes = 0;
        try {
          loginTimes = Integer.parseInt(Cocos2dxLocalStorage.getItem("loginTimes"));
        } catch (Exception ex){
        }
        // The last argument is true only when no earlier login was counted; for example, a stored
        // "2" gives false, and "3" is written next.
        MFSdk.getInstance().updateUserInfo(mThirdPlatform.mActivity, "", "", jsonObj.getString("username"), loginTimes==0);
        Cocos2dxLocalStorage.setItem("loginTimes", Integer.toString(loginTimes+1));
        onAuthSuccessful("mf", jsonObj.getString("username"));
      }

      public void onFailed(int state, String msg) {
        onAuthFail();
      }
    });
  }


  public void init(ThirdPlatform thirdPlatform) {
    this.mThirdPlatform = thirdPlatform;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  private void onAuthSuccessful(String type, String username) {
    String runScript;
    if (username == null) {
      // A null username is sent as a script null rather than the text 'null'.
      runScript = String.format("cc.director.emit('onAuthResult', true, '%s', null);", type);
    } else {
      // Backslashes are doubled before quotes are escaped so the name fits in a single-quoted
      // script literal. The reverse order would double the backslash added for each quote. O'Neil
      // becomes O\'Neil.
      runScript = String.format("cc.director.emit('onAuthResult', true, '%s', '%s');", type, username.replace("\\", "\\\\").replace("'", "\\'"));
    }
    this.mThirdPlatform.safeRunScript(runScript);
  }

  private void onAuthFail() {
    String runScript = String.format("cc.director.emit('onAuthResult', false);");
    this.mThirdPlatform.safeRunScript(runScript);
  }
}
