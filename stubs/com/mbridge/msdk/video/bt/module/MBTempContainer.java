/*
 * Stand-in for the MBridge ad SDK's video container: holds the campaign and the container view
 * that MBTempContainer$6 reads, and registers that listener with the volume observer it is given.
 */
package com.mbridge.msdk.video.bt.module;

import com.mbridge.msdk.mbsignalcommon.mraid.VolumeObserver;

public class MBTempContainer {
    Campaign campaign;
    ContainerView containerView;

    public MBTempContainer(VolumeObserver observer, Campaign campaign, ContainerView containerView) {
        this.campaign = campaign;
        this.containerView = containerView;
        observer.addVolumeChangeListener(new MBTempContainer$6(this));
    }

    static String getLogTag() {
        return "MBTempContainer";
    }
}
