/*
 * Permission callback type held by MF; it declares no methods.
 */
package com.dorvafen.mfsdk.listener;

public interface MPermissionCallback {
}
