/*
 * One test for each job of the bridge, called the way the game script calls it.
 */
package com.eldavo.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BridgeJobsTest extends AppHarness {

    @Test
    public void requestPermissionFinishesOnceTheSdkIsInitialised() {
        ThirdPlatform.requestPermission();
        assertEquals("cc.director.emit('onRequestPermissionFinish');", await("cc.director.emit('onRequestPermissionFinish'"));
    }

    @Test
    public void authLogsInAsAVisitor() {
        ThirdPlatform.auth("mf");
        String result = await("cc.director.emit('onAuthResult'");
        assertTrue(result, result.startsWith("cc.director.emit('onAuthResult', true, 'mf', 'guest_"));
    }
}
