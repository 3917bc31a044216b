/* Stand-in for the MBridge ad SDK's H5 end card: keeps the last volume given to it. */
package com.mbridge.msdk.video.bt.module;

public class H5EndCardView {
    private Double mVolume;

    public void volumeChange(double volume) {
        mVolume = volume;
    }

    /** The last volume given, or null before any. */
    public Double getVolume() {
        return mVolume;
    }
}
