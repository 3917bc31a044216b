/* Stand-in for the MBridge ad SDK's campaign: whether it is an MRAID campaign. */
package com.mbridge.msdk.video.bt.module;

public class Campaign {
    private final boolean mMraid;

    public Campaign(boolean mraid) {
        mMraid = mraid;
    }

    public boolean isMraid() {
        return mMraid;
    }
}
