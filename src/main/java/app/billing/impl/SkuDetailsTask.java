/*
 * Queries SKU details for one type and SKU list on the worker thread that runs it. It then posts
 * the result to the main thread in a SkuDetailsRunnable, which also gets this task and so its
 * listener.
 */
package app.billing.impl;

import java.util.List;
import java.util.concurrent.Callable;

public final class SkuDetailsTask implements Callable {

    public final BillingImpl service;
    public final String type;
    public final List skus;
    public final SkuDetailsListener listener;

    public SkuDetailsTask(BillingImpl service, String type, List skus, String billingClientVersion,
                          SkuDetailsListener listener) {
        this.service = service;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        final SkuDetailsResult skuDetailsResult =
                service.querySkuDetails(this.type, this.skus, null);
        BillingImpl.runOnMain(
                service,
                new SkuDetailsRunnable(this, skuDetailsResult));
        // The result goes to the listener, so the Callable itself returns null.
        return null;
    }

}
