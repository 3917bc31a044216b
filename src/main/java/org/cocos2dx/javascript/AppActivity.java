/*
 * The game's activity: creates the SDK wrapper (ThirdPlatformSDK), inits it with itself and
 * forwards its lifecycle calls, activity results and back press to it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eldavo.thirdplatform.ThirdPlatformSDK;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Typed as the template base class. onCreate fills it with a ThirdPlatformSDK, and every later
     * callback relies on it being set.
     */
    private SDKClass mSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the SDK is handed an activity whose base setup has
        // already run.
        mSDK = ThirdPlatformSDK.newInstance();
        mSDK.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK hears of destruction only after the superclass has handled it.
        mSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on, so the SDK has to pick out the results of the
        // activities it started.
        mSDK.onActivityResult(requestCode, resultCode, data);
    }

    // The game answers 'onBack' itself, so the activity is not finished here.
    @Override
    public void onBackPressed() {
        mSDK.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reached only for changes that the manifest lets this activity handle itself instead of
        // being recreated.
        mSDK.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK writes into the same Bundle after the framework, so its keys must not clash with
        // the framework's.
        mSDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart, and only when a saved state exists.
        mSDK.onRestoreInstanceState(savedInstanceState);
    }
}
