// Stand-in for com.android.billingclient.api.PurchaseHistoryRecord (Google Play Billing Library 3.x): the type of the purchase history list.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }
}
