/*
 * The server's order for a Google Play purchase.
 */
package com.dorvafen.mfsdk.entry;

public class GPOrder {
    public String order_id;
}
