/*
 * Wraps one call to the billing service's i2 method as a Callable, so it can run on a worker
 * thread. It passes the constant 6 as the first argument, this app's package name, the SKU from
 * skuHolder, the type, null and the extra params.
 */
package app.billing.impl;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class BundleCallable implements Callable<Bundle> {

    private final BillingImpl client;
    private final int apiVersion;
    private final SkuHolder skuHolder;
    private final String type;
    private final Bundle extraParams;

    public BundleCallable(BillingImpl client, int apiVersion, SkuHolder skuHolder, String type,
                          Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.skuHolder = skuHolder;
        this.type = type;
        this.extraParams = extraParams;
    }

    @Override
    public final Bundle call() throws RemoteException {
        // getService and getContext are static accessors on BillingImpl; a RemoteException from
        // the service goes to whoever runs the callable.
        return BillingImpl.getService(this.client).i2(6, BillingImpl.getContext(this.client).getPackageName(), this.skuHolder.getSku(), this.type, null, this.extraParams);
    }

}
