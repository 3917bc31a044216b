/*
 * Forwards each reported volume change to the enclosing container's H5 end card view, but only for
 * MRAID campaigns.
 */
package com.mbridge.msdk.video.bt.module;

import com.mbridge.msdk.foundation.tools.LogTool;
import com.mbridge.msdk.mbsignalcommon.mraid.VolumeObserver;

final class MBTempContainer$6 implements VolumeObserver.VolumeChangeListener {
    final /* synthetic */ MBTempContainer this$0;

    MBTempContainer$6(MBTempContainer this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onVolumeChange(double volume) {
        LogTool.d(MBTempContainer.getLogTag(), "volume is : " + volume);
        try {
            // If the container or end card view is absent, the update is skipped. A null campaign
            // throws here and is caught below.
            if (this.this$0.campaign.isMraid() && this.this$0.containerView != null && this.this$0.containerView.getH5EndCardView() != null) {
                this.this$0.containerView.getH5EndCardView().volumeChange(volume);
            }
        } catch (Exception e) {
            // Failures are only logged, so no exception propagates back to the volume observer.
            LogTool.d(MBTempContainer.getLogTag(), e.getMessage());
        }
    }
}
