/*
 * Result of MF.MFInit.
 */
package com.dorvafen.mfsdk.listener;

public interface MInitCallback {
    /**
     * Receives a message when initialisation succeeds.
     */
    void onSuccess(String msg);

    /**
     * Receives the failure code and its text.
     */
    void onFailed(int code, String msg);
}
