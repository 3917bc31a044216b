/*
 * Result of a login: on success the login JSON (uuid, username, token, signature).
 */
package com.dorvafen.mfsdk.listener;

public interface MLoginCallback {
    void onSuccess(String msg);

    void onFailed(int code, String msg);
}
