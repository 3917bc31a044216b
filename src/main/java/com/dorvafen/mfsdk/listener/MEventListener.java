/*
 * Receives every SDK event (INIT, LOGIN, PAY, LOGOUT, ...) with its result code, message code and text.
 */
package com.dorvafen.mfsdk.listener;

public interface MEventListener {
    void onEvent(int event, int code, int messageCode, String message);
}
