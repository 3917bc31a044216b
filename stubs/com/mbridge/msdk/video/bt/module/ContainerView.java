/* Stand-in for the MBridge ad SDK's container view: holds the H5 end card (may be null). */
package com.mbridge.msdk.video.bt.module;

public class ContainerView {
    private final H5EndCardView mEndCard;

    public ContainerView(H5EndCardView endCard) {
        mEndCard = endCard;
    }

    public H5EndCardView getH5EndCardView() {
        return mEndCard;
    }
}
