/*
 * Saves and loads a string under a key through MFSdk's cached-data calls and reports each outcome
 * to the script side as an onSaveResult or onLoadResult event. save and load only start the
 * request. The result arrives later in the SDK callbacks, which build a script string and pass it
 * to mThirdPlatform.safeRunScript. init must set mThirdPlatform before any callback fires.
 */
package com.eldavo.thirdplatform;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dorvafen.mfsdk.MFSdk;
import com.dorvafen.mfsdk.enums.MFSort;
import com.dorvafen.mfsdk.listener.MPullDataCallback;
import com.dorvafen.mfsdk.listener.MPushDataCallback;

public class ThirdPlatformCloudStorage {
    private String TAG = "ThirdPlatformCloudStorage";
    private ThirdPlatform mThirdPlatform;

    public void init(ThirdPlatform thirdPlatform) {
        mThirdPlatform = thirdPlatform;
    }

    private void onSaveResult(boolean success){
        Log.d(TAG,String.format("onSaveResult: %b", success));
        String runScript = String.format(
                "cc.director.emit('onSaveResult', %b);",
                success
        );
        mThirdPlatform.safeRunScript(runScript);
    }

    private void onLoadResult(boolean success, String data){
        Log.d(TAG,String.format("onLoadResult: %b, '%s'", success, data!=null ? data:""));
        String runScript;
        // data goes into the single-quoted literal unchanged, so callers pass it already escaped,
        // as load does. A failure or null data sends only the flag.
        if (success && data!=null){
            runScript = String.format(
            "cc.director.emit('onLoadResult', true, '%s');",
                    data
            );
        } else {
            runScript = String.format(
                "cc.director.emit('onLoadResult', %b);",
                        success
            );
        }
        mThirdPlatform.safeRunScript(runScript);
    }

    public void save(String key, String data) {
        Log.d(TAG,String.format("start save! %s", data));
        MFSdk.getInstance().mfSetCachedataWithCacheId(null, key, data, new MPushDataCallback() {
            @Override
            public void onSuccess() {
                onSaveResult(true);
            }

            @Override
            public void onFailure(int code, String str) {
                onSaveResult(false);
            }
        });
    }

    public void load(String key) {
        Log.d(TAG,"start load!");
        // Builds the query text {"cache_id":"<key>"} by plain formatting, so the key is inserted
        // without any JSON escaping.
        String cacheQuery = String.format("{\"cache_id\":\"%s\"}", key);
        MFSdk.getInstance().mfGetCacheDataWithQuery(
            null,
            cacheQuery,
            1,
            MFSort.asc,
            new MPullDataCallback() {
            @Override
                public void onSuccess(int more, Object[] result) {
                Log.d(TAG, String.format("onSuccess: %d", more));
                // A result is reported only when more is 0; otherwise this callback emits nothing.
                // An empty result array reports success with an empty string.
                if (more==0) {
                    Object record = null;
                    if (result.length>0){
                        record=result[0];
                    }
                    onLoadResult(
                        true,
                        (record!=null ? JSON.toJSONString(record).replace("\\","\\\\").replace("'", "\\'") : "")
                    );
                }
            }
            @Override
            public void onFailure(int code, String str){
                Log.d(TAG, String.format("onFailure: %d %s", code, str));
                onLoadResult(false, null);
            }
       });
    }
}
