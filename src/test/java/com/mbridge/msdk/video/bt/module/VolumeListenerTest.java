/* The volume listener (MBTempContainer$6) as the ad SDK's volume observer drives it. */
package com.mbridge.msdk.video.bt.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mbridge.msdk.mbsignalcommon.mraid.VolumeObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolumeListenerTest {

    @Test
    public void onlyMraidEndCardsGetTheVolumeAndAMissingCampaignIsLogged() {
        VolumeObserver observer = new VolumeObserver();
        H5EndCardView mraid = new H5EndCardView();
        H5EndCardView plain = new H5EndCardView();
        new MBTempContainer(observer, null, new ContainerView(new H5EndCardView()));
        new MBTempContainer(observer, new Campaign(false), new ContainerView(plain));
        new MBTempContainer(observer, new Campaign(true), new ContainerView(mraid));

        // A single change of 0.25 goes to every listener. Only the end card of the campaign whose
        // isMraid() is true should take it, so the plain card's volume stays null.
        observer.notifyVolumeChange(0.25);
        assertEquals(Double.valueOf(0.25), mraid.getVolume());
        assertNull(plain.getVolume());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MBTempContainer");
        // Three containers are expected to leave four entries: the volume line first and a mention
        // of isMraid second. The second check passes the message itself as its failure text.
        assertEquals(4, logs.size());
        assertEquals("volume is : 0.25", logs.get(0).msg);
        assertTrue(logs.get(1).msg, logs.get(1).msg.contains("isMraid"));
    }
}
