/*
 * Forwards game analytics events to MFSdk.logEvent, using the activity stored by init, and writes
 * each one to the log. The variants that take a value or JSON parameters still send only the event
 * name to the SDK; the value and the parsed parameters appear only in the log line. init must run
 * first, because every method reads mThirdPlatform.mActivity.
 */
package com.eldavo.thirdplatform;

import android.os.Bundle;
import android.util.Log;

import com.dorvafen.mfsdk.MFSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatformAnalytics {
    private static final String TAG = "ThirdPlatformAnalytics";

    private ThirdPlatform mThirdPlatform;
    private Bundle mAnalyticsEmptyParam = new Bundle();

    public void event(final String eventName) {
        Log.i(TAG, "event:" + eventName);
        MFSdk.getInstance().logEvent(mThirdPlatform.mActivity,eventName);
    }
    
    public void eventValue(final String eventName, final String remark, final int val) {
        MFSdk.getInstance().logEvent(mThirdPlatform.mActivity,eventName);
        Log.i(TAG, "eventValue:" + eventName + " value:" + val);
    }
    
    /**
     * param must be a JSON object. Each value is read with getString, so numbers and booleans
     * become text; for example, {"lvl":3} logs lvl=3. Malformed JSON throws JSONException, which
     * is caught with no action, so the event is neither sent nor logged.
     */
    public void eventWithParam(final String eventName, final String param) {
        try {
            JSONObject mparam = new JSONObject(param);
            Map<String, Object> param_map = new HashMap<String, Object>();
            Map<String, String> adjust_param_map = new HashMap<String, String>();
            Bundle bundle = new Bundle();
            Iterator it = mparam.keys();
            while (it.hasNext()) {
              String skey = (String) it.next();
              String sdata = mparam.getString(skey);
              bundle.putString(skey, sdata);
              param_map.put(skey, sdata);
              adjust_param_map.put(skey, sdata);
            }
            MFSdk.getInstance().logEvent(mThirdPlatform.mActivity,eventName);
            Log.i(TAG, "eventWithParam:" + eventName + " params:" + adjust_param_map.toString());
        }
        catch (JSONException er) {
          
        }
        
    }
    
    /**
     * Parses param the same way as eventWithParam; on malformed JSON nothing is sent or logged,
     * and val reaches only the log line.
     */
    public void eventValueWithParam(final String eventName, final String param, final int val) {
        try {
            JSONObject mparam = new JSONObject(param);
            Map<String, Object> param_map = new HashMap<String, Object>();
            Map<String, String> adjust_param_map = new HashMap<String, String>();
            Bundle bundle = new Bundle();
            Iterator it = mparam.keys();
            while (it.hasNext()) {
              String skey = (String) it.next();
              String sdata = mparam.getString(skey);
              bundle.putString(skey, sdata);
              param_map.put(skey, sdata);
              adjust_param_map.put(skey, sdata);
            }
            MFSdk.getInstance().logEvent(mThirdPlatform.mActivity,eventName);
            Log.i(TAG, "eventValueWithParam:" + eventName + " value:" + val + " params:" + adjust_param_map.toString());
        }
        catch (JSONException er) {
          
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void init(final ThirdPlatform platform) {
        mThirdPlatform = platform;
        Log.i(TAG, "ThirdPlatformAnalytics init");
    }
 }
