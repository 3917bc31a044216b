/*
 * Result of a cloud-save query: the more flag and the records of the page.
 */
package com.dorvafen.mfsdk.listener;

public interface MPullDataCallback {
    void onSuccess(int more, Object[] data);

    void onFailure(int code, String msg);
}
