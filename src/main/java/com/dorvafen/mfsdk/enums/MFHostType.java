/*
 * Server environments that MF.setEnv passes to RetrofitClient.setBaseUrl.
 */
package com.dorvafen.mfsdk.enums;

public enum MFHostType {
    pro_hk,
    pro_us_eu,
    debug
}
