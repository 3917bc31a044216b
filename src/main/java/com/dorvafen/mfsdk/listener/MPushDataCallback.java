/*
 * Result of a cloud-save write.
 */
package com.dorvafen.mfsdk.listener;

public interface MPushDataCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
