/*
 * Stand-in for the MBridge ad SDK's volume observer: the host reports each new volume with
 * notifyVolumeChange and every registered listener hears it.
 */
package com.mbridge.msdk.mbsignalcommon.mraid;

import java.util.ArrayList;
import java.util.List;

public class VolumeObserver {
    public interface VolumeChangeListener {
        void onVolumeChange(double volume);
    }

    private final List<VolumeChangeListener> mListeners = new ArrayList<>();

    public void addVolumeChangeListener(VolumeChangeListener listener) {
        mListeners.add(listener);
    }

    public void notifyVolumeChange(double volume) {
        for (VolumeChangeListener listener : mListeners) {
            listener.onVolumeChange(volume);
        }
    }
}
