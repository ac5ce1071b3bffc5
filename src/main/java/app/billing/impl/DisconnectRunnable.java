/*
 * Handles a lost service connection: it resets the billing client's state to 0, drops its service
 * reference, then reports SERVICE_DISCONNECTED through the connection owner.
 */
package app.billing.impl;

public final class DisconnectRunnable implements Runnable {

    public final ServiceConnectionImpl owner;

    public DisconnectRunnable(ServiceConnectionImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BillingImpl.setState(owner.billing, 0);
        BillingImpl.setService(owner.billing, null);
        ServiceConnectionImpl.notifyResult(owner, BillingResults.SERVICE_DISCONNECTED);
    }

}
