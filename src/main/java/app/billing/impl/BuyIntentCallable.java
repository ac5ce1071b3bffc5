/*
 * Wraps a call to the billing service's i2 method as a raw Callable. It sends the given
 * apiVersion, this app's package name, the value from the holder, the purchase type, null and the
 * extra params. The service's Bundle comes back as Object, and a RemoteException reaches whoever
 * runs the callable.
 */
package app.billing.impl;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class BuyIntentCallable implements Callable {

    public final BillingImpl service;
    public final int apiVersion;
    public final ValueHolder skuHolder;
    public final String type;
    public final Bundle extraParams;

    public BuyIntentCallable(BillingImpl service, int apiVersion, ValueHolder skuHolder,
                             String type, SkuHolder unusedSkuHolder, Bundle extraParams) {
        this.service = service;
        this.apiVersion = apiVersion;
        this.skuHolder = skuHolder;
        this.type = type;
        this.extraParams = extraParams;
    }

    @Override
    public final Object call() throws RemoteException {
        return BillingImpl.getService(service).i2(
                apiVersion,
                BillingImpl.getContext(service).getPackageName(),
                skuHolder.getValue(),
                type,
                null,
                extraParams);
    }

}
