// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library 3.x).
// There is no store: it connects at once and answers on the main looper; nothing is bought, and a
// purchase flow ends with the user cancelling. Only a test's own call to setPurchasedForTest marks
// a product bought: queryPurchases then lists it, purchased and unacknowledged, a purchase flow
// for it completes, and acknowledgePurchase answers OK.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    private static String purchasedSku;
    private static boolean acknowledged;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: marks the product as bought by the user (null: nothing bought). */
    public static synchronized void setPurchasedForTest(String sku) {
        purchasedSku = sku;
        acknowledged = false;
    }

    /**
     * The context is ignored here; the library's build rejects a null context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        Purchase purchase = currentPurchase("inapp".equals(skuType));
        if (purchase != null) {
            records.add(new PurchaseHistoryRecord(purchase.getSku()));
        }
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(new BillingResult(OK), records));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        Purchase purchase = currentPurchase("inapp".equals(skuType));
        if (purchase != null) {
            purchases.add(purchase);
        }
        return new Purchase.PurchasesResult(new BillingResult(OK), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        // Makes details for every requested id and ignores the type; the library returns only
        // products that exist in the store.
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return new BillingResult(DEVELOPER_ERROR);
        }
        Purchase purchase = currentPurchase(true);
        if (purchase != null && purchase.getSku().equals(params.skuDetails.getSku())) {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase)));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        }
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            if (purchasedSku != null && tokenOf(purchasedSku).equals(params.purchaseToken)) {
                acknowledged = true;
                code = OK;
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    private static synchronized Purchase currentPurchase(boolean inapp) {
        if (!inapp || purchasedSku == null) {
            return null;
        }
        return new Purchase(purchasedSku, tokenOf(purchasedSku), acknowledged);
    }

    private static String tokenOf(String sku) {
        return "purchase-token-" + sku;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * This only returns this; the library's build throws unless it was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
