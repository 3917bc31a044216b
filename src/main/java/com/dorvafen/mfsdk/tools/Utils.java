/*
 * Density-independent pixels to pixels.
 */
package com.dorvafen.mfsdk.tools;

import android.content.Context;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5,
        // plus 0.5, which makes 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
