/*
 * Asks the SDK's server for the current time: a request to RetrofitClient.baseUrl whose answer's
 * HTTP Date header is handed to the listener as epoch milliseconds, on the main thread. The device
 * clock is never used; with no answer or no Date header the listener is not called.
 */
package com.eldavo.thirdplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvafen.mfsdk.client.RetrofitClient;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FetchNetworkTimeRequest {
  private static final String TAG = "FetchNetworkTimeRequest";
  private Context mContext;
  private Listener mListener;
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public interface Listener {
    void onComplete(long stamp);
  }

  public void init(Context context, Listener listener) {
    this.mContext = context;
    this.mListener = listener;
  }

  public void start() {
    Request request = new Request.Builder().url(RetrofitClient.baseUrl).build();
    new OkHttpClient().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.i(TAG, "fetch network time failed: " + e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        final Date date = response.headers().getDate("Date");
        response.close();
        if (date == null) {
          Log.i(TAG, "no Date header");
          return;
        }
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            mListener.onComplete(date.getTime());
          }
        });
      }
    });
  }
}
