/* Stand-in for the IronSource SDK's integration check: logs that there is nothing to check. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "Integration check: ad stand-in, nothing to validate");
    }
}
