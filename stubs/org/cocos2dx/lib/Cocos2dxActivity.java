/*
 * Stand-in for the Cocos2d-x engine's activity: a plain Activity whose "GL thread" is the UI
 * thread. It hands its context to the local storage stand-in when created.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxLocalStorage.init(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
