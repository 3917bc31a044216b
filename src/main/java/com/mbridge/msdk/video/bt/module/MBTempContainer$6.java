/*
 * Forwards each reported volume change to the enclosing container's H5 end card view, but only for
 * MRAID campaigns.
 */
package com.mbridge.msdk.video.bt.module;

import com.mbridge.msdk.foundation.tools.LogTool;
import com.mbridge.msdk.mbsignalcommon.mraid.VolumeObserver;

final class MBTempContainer$6 implements VolumeObserver.VolumeChangeListener {
    final MBTempContainer container;

    MBTempContainer$6(MBTempContainer container) {
        this.container = container;
    }

    @Override
    public final void onVolumeChange(double volume) {
        LogTool.d(MBTempContainer.getLogTag(), "volume is : " + volume);
        try {
            // If the container or end card view is absent, the update is skipped. A null campaign
            // throws here and is caught below.
            if (this.container.campaign.isMraid() && this.container.containerView != null && this.container.containerView.getH5EndCardView() != null) {
                this.container.containerView.getH5EndCardView().volumeChange(volume);
            }
        } catch (Exception e) {
            // Failures are only logged, so no exception propagates back to the volume observer.
            LogTool.d(MBTempContainer.getLogTag(), e.getMessage());
        }
    }
}
