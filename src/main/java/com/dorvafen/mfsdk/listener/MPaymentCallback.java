/*
 * Result of a Google Play purchase started by MF.googleBilling.
 */
package com.dorvafen.mfsdk.listener;

public interface MPaymentCallback {
    void onSuccess(String msg);

    void onFailed(int code, String msg);
}
