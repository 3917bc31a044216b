/*
 * Stand-in for a Tapjoy content placement: requestContent reports success and then content ready;
 * showContent reports show, then one reward request (25 gems, as for a player who finished an
 * offer), then dismiss, and uses the content up. Callbacks are posted to the main looper.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String mName;
    private final TJPlacementListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mContentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public void requestContent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRequestSuccess(TJPlacement.this);
                mContentReady = true;
                mListener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    public void showContent() {
        mContentReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onContentShow(TJPlacement.this);
                mListener.onRewardRequest(TJPlacement.this, new TJActionRequest(), "gems", 25);
                mListener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
