/*
 * Started by MF.googleBilling with the extras "sku" and "extraData" (the server's order id):
 * hands them to BillingManagerNew, which runs the Play Billing flow, and finishes.
 */
package com.dorvafen.mfsdk.google;

import android.app.Activity;
import android.os.Bundle;

public class GPBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra("sku");
        String extraData = getIntent().getStringExtra("extraData");
        BillingManagerNew.getInstance(this).googleBilling(sku, extraData);
        finish();
    }
}
