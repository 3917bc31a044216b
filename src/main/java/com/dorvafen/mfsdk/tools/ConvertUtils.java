/*
 * Unit conversions for views; dp2px is Utils.dip2px.
 */
package com.dorvafen.mfsdk.tools;

import android.content.Context;

public class ConvertUtils {

    public static int dp2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
