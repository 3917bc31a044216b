/*
 * Stand-in for the Cocos2d-x script engine bridge: no script engine runs; each script handed to
 * it is logged under the tag "Cocos2dxJavascriptJavaBridge", which is what the game would hear.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
