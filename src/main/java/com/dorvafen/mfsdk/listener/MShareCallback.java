/*
 * Result of a share to Facebook or LINE.
 */
package com.dorvafen.mfsdk.listener;

public interface MShareCallback {
    void onSuccess();

    void onCancel();

    void onFailure(String msg);
}
