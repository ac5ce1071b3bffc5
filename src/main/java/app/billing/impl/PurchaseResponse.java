/*
 * Pairs a billing result with the purchase records returned alongside it; both fields are final,
 * and the list is the caller's own object.
 */
package app.billing.impl;

import java.util.List;

public final class PurchaseResponse {
    public final List<PurchaseRecord> purchases;
    public final BillingResult billingResult;

    public PurchaseResponse(BillingResult billingResult, List<PurchaseRecord> purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    public final List<PurchaseRecord> getPurchases() {
        return this.purchases;
    }
}
