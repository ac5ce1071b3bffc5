/*
 * When run, tells one service listener that the billing service has disconnected by sending it
 * SERVICE_DISCONNECTED.
 */
package app.billing.impl;

public final class ServiceDisconnectedNotifier implements Runnable {

    public final ServiceListener listener;

    public ServiceDisconnectedNotifier(BillingImpl billing, ServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onResult(BillingResults.SERVICE_DISCONNECTED);
    }

}
