/*
 * Called once MF.logout has cleared the user.
 */
package com.dorvafen.mfsdk.listener;

public interface MLogoutCallback {
    void onSuccess();
}
