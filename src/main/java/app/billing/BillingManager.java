package app.billing;

import b.b.k.e_2;

import app.billing.impl.a_2;
import app.billing.impl.f_2;
import app.billing.impl.g_2;
import app.billing.impl.h_2;
import app.billing.impl.k;
import app.billing.impl.l;
import app.billing.impl.m;

import app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the APP_PURCHASE preference in step with what the billing client reports for the single
 * in-app product, and passes changes to the listener.
 */
public class BillingManager implements k {

    public final e_2 activity;
    public c.b.a.a.c_2 billingClient;
    public PurchaseListener listener;
    public final AppPrefs prefs;

    public BillingManager(e_2 activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.prefs = AppPrefs.getInstance();
        c.b.a.a.c_2.a_2 builder = c.b.a.a.c_2.e(activity);
        builder.b();
        builder.c(this);
        billingClient = builder.a();
        // Connection setup starts only when c() is false. Purchases are queried only when the
        // setup result's a() is 0.
        if (!billingClient.c()) {
            billingClient.i(new c.b.a.a.e_2() {
                @Override
                public void a(g_2 billingResult) {
                    if (billingResult.a() == 0) {
                        queryPurchases();
                    }
                }

                @Override
                public void b() {
                }
            });
        }
    }

    /**
     * Purchase updates with any result other than 0 are ignored.
     */
    @Override
    public void a(g_2 result, List<h_2> purchases) {
        if(result.a() == 0){
            handlePurchases(purchases);
        }
    }

    public void acknowledgePurchase(h_2 purchase){
        a_2.a_3 builder = a_2.b();
        builder.b(purchase.c());

        a_2 param = builder.a();

        if(isClientNull())return;

        // The flag is granted only after this callback's result is 0. Otherwise it stays as it
        // was.
        billingClient.a(param, billingResult -> {
            if(billingResult.a() == 0){
                grantPurchase();
            }
        });
    }

    public final void revokePurchase() {
        prefs.putBoolean("APP_PURCHASE", false);
        if(listener != null){
            listener.onNotPurchased();
        }
    }

    public final void grantPurchase() {
        prefs.putBoolean("APP_PURCHASE", true);
        if(listener != null){
            listener.onPurchased();
        }
    }

    /**
     * If no matching purchase is found, the flag is cleared, the listener is told, and product
     * details are requested.
     */
    public final void queryPurchases() {
        if(isClientNull())return;

        billingClient.f("inapp", (billingResult, purchases) -> {
            if(billingResult.a() == 0){
                // endConnection may have nulled the client while the query was running.
                if(isClientNull())return;

                h_2.a_2 purchasesResult = billingClient
                        .g("inapp");

                if(purchasesResult.a().a()
                        == 0){
                    if(handlePurchases(purchasesResult.b())){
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
        return billingClient.c();
    }

    /**
     * Returns false for a null or empty list. Only the first purchase with b() equal to 1 and the
     * matching id counts. It returns true whether it grants at once or waits on acknowledgement.
     */
    public final boolean handlePurchases(List<h_2> purchases) {
        if(purchases != null && purchases.size() > 0){
            for(h_2 purchase : purchases){
                if(purchase.b() == 1
                        && purchase
                        .e()
                        .equals("com.renlera.qrcodereader.barcodegenerator")){

                    // When f() is true it grants straight away. Otherwise the grant waits on
                    // acknowledgePurchase.
                    if(purchase.f()){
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
     * Does nothing after endConnection.
     */
    public void launchPurchaseFlow(l productDetails) {
        if(isClientNull())return;

        f_2.a_2 builder = f_2.e();
        builder.b(productDetails);
        billingClient.d(
                activity,
                builder.a());
    }

    public void queryProductDetails() {
        if(isClientNull())return;

        List<String> skuList = new ArrayList<>();
        skuList.add("com.renlera.qrcodereader.barcodegenerator");

        m.a_2 params =
                m.c();
        params.b(skuList);
        params.c("inapp");

        billingClient.h(
                params.a(),
                (billingResult, productDetailsList) -> {
            // productDetails stays null when no entry matches, and the listener receives that
            // null.
            if(billingResult.a() == 0 &&
                    productDetailsList != null && productDetailsList.size() > 0){
                l productDetails = null;
                for(l productDetails1 : productDetailsList){
                    if(productDetails1 != null
                            && productDetails1.b().equals("com.renlera.qrcodereader.barcodegenerator")){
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

    /**
     * The listener is cleared first so no later callback reaches it. Afterwards every method that
     * checks isClientNull returns early.
     */
    public void endConnection() {
        if(isClientNull())return;
        listener = null;
        if(billingClient.c()){
            billingClient.b();
        }
        billingClient = null;
    }

    public interface PurchaseListener {
        void onPurchased();
        void onNotPurchased();
        void onProductDetails(l productDetails);
    }
}
