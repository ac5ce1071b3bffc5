/*
 * Connects to the Play Billing client for one in-app product with a fixed product id and keeps the
 * APP_PURCHASE preference in step with it. Once setup returns 0, queryPurchases checks the cached
 * purchases. A purchased matching item sets the flag true, after acknowledgement if needed;
 * anything else sets it false and fetches product details for the listener. launchPurchaseFlow
 * takes those details, and its result arrives in onPurchasesUpdated. endConnection drops the
 * listener and client, after which the methods that check isClientNull return early.
 */
package app.billing;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    public final AppCompatActivity activity;
    public BillingClient billingClient;
    /**
     * Cleared by endConnection; every call on it is null-checked, so late async results are
     * dropped silently.
     */
    public PurchaseListener listener;
    public final AppPrefs prefs;

    public BillingManager(AppCompatActivity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.prefs = AppPrefs.getInstance();
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        // Connection setup starts only when isReady() is false. Purchases are queried only when
        // the setup result's getResponseCode() is 0.
        if (!billingClient.isReady()) {
            // onBillingServiceDisconnected is empty, so nothing here reconnects after a dropped
            // connection.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        queryPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Only a 0 code is acted on; with any other code, or when handlePurchases finds no match, the
     * flag is left as it was.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if(result.getResponseCode() == 0){
            handlePurchases(purchases);
        }
    }

    /**
     * The flag is granted only after acknowledgement returns 0; any other result leaves it
     * unchanged and nothing retries.
     */
    public void acknowledgePurchase(Purchase purchase){
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());

        AcknowledgePurchaseParams param = builder.build();

        if(isClientNull())return;

        billingClient.acknowledgePurchase(param, billingResult -> {
            if(billingResult.getResponseCode() == 0){
                grantPurchase();
            }
        });
    }

    public final void revokePurchase() {
        prefs.putBoolean2("APP_PURCHASE", false);
        if(listener != null){
            listener.onNotPurchased();
        }
    }

    /**
     * Persists the flag first, so it holds even when no listener is attached.
     */
    public final void grantPurchase() {
        prefs.putBoolean2("APP_PURCHASE", true);
        if(listener != null){
            listener.onPurchased();
        }
    }

    public final void queryPurchases() {
        if(isClientNull())return;

        // The history result gates the work but its records are not read; if its code is not 0,
        // nothing changes at all.
        billingClient.queryPurchaseHistoryAsync("inapp", (billingResult, purchases) -> {
            if(billingResult.getResponseCode() == 0){
                // endConnection may have run while the history query was pending.
                if(isClientNull())return;

                Purchase.PurchasesResult purchasesResult = billingClient
                        .queryPurchases("inapp");

                // A failed cached query and a list with no matching purchase both fall through to
                // revoke and a details fetch.
                if(purchasesResult.getBillingResult().getResponseCode()
                        == 0){
                    if(handlePurchases(purchasesResult.getPurchasesList())){
                        return;
                    }
                }

                revokePurchase();
                queryProductDetails();
            }
        });
    }

    public boolean isClientNull(){
        return billingClient == null;
    }

    public boolean isReady(){
        if(isClientNull()){
            return false;
        }
        return billingClient.isReady();
    }

    /**
     * Returns false for a null or empty list. Only the first purchase with getPurchaseState()
     * equal to 1 and the matching id counts. It returns true whether it grants at once or waits on
     * acknowledgement.
     */
    public final boolean handlePurchases(List<Purchase> purchases) {
        if(purchases != null && purchases.size() > 0){
            for(Purchase purchase : purchases){
                // Example: with a matching item in state 0 followed by a matching item in state 1,
                // the first is skipped and only the second is granted or acknowledged.
                if(purchase.getPurchaseState() == 1
                        && purchase
                        .getSku()
                        .equals("com.renlera.qrcodereader.barcodegenerator")){

                    // When isAcknowledged() is true it grants straight away. Otherwise the grant
                    // waits on acknowledgePurchase.
                    if(purchase.isAcknowledged()){
                        grantPurchase();
                    }else {
                        acknowledgePurchase(purchase);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * productDetails is expected from onProductDetails; the outcome reaches onPurchasesUpdated
     * through the listener set in the constructor.
     */
    public void launchPurchaseFlow(SkuDetails productDetails) {
        if(isClientNull())return;

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(productDetails);
        billingClient.launchBillingFlow(
                activity,
                builder.build());
    }

    public void queryProductDetails() {
        if(isClientNull())return;

        List<String> skuList = new ArrayList<>();
        skuList.add("com.renlera.qrcodereader.barcodegenerator");

        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");

        billingClient.querySkuDetailsAsync(
                params.build(),
                (billingResult, productDetailsList) -> {
            // Nothing reaches the listener for a non-zero code or an empty list; if no entry has
            // the id, it receives null.
            if(billingResult.getResponseCode() == 0 &&
                    productDetailsList != null && productDetailsList.size() > 0){
                SkuDetails productDetails = null;
                for(SkuDetails productDetails1 : productDetailsList){
                    if(productDetails1 != null
                            && productDetails1.getSku().equals("com.renlera.qrcodereader.barcodegenerator")){
                        productDetails = productDetails1;
                        break;
                    }
                }

                if(listener != null){
                    listener.onProductDetails(productDetails);
                }
            }
        });
    }

    public void endConnection() {
        if(isClientNull())return;
        // Clearing the listener first keeps pending async results from calling back into it.
        listener = null;
        if(billingClient.isReady()){
            billingClient.endConnection();
        }
        // After this, isReady returns false and the null-guarded methods return at once.
        billingClient = null;
    }

    public interface PurchaseListener {
        void onPurchased();
        void onNotPurchased();
        void onProductDetails(SkuDetails productDetails);
    }
}
