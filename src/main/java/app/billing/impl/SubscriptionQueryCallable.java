/*
 * Asks the billing service, through f2, about one subscription SKU with a token. It passes 5 as
 * the first argument, this app's package name, a one-element SKU list, the token, the fixed type
 * "subs" and null. The raw result is returned as Object, and a RemoteException propagates to the
 * caller.
 */
package app.billing.impl;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.concurrent.Callable;

public final class SubscriptionQueryCallable implements Callable {

    public final BillingImpl service;
    public final SkuHolder skuHolder;
    public final ValueHolder tokenHolder;

    public SubscriptionQueryCallable(BillingImpl service, SkuHolder skuHolder, ValueHolder tokenHolder) {
        this.service = service;
        this.skuHolder = skuHolder;
        this.tokenHolder = tokenHolder;
    }

    @Override
    public final Object call() throws RemoteException {
        return BillingImpl.getService(service).f2(
                5,
                BillingImpl.getContext(service).getPackageName(),
                Arrays.asList(skuHolder.getSku()),
                tokenHolder.getValue(),
                "subs",
                null);
    }

}
