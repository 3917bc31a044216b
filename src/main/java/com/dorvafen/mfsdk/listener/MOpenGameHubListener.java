/*
 * Result of opening the game hub from the float menu.
 */
package com.dorvafen.mfsdk.listener;

public interface MOpenGameHubListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
