/*
 * Delivers one billing result to the connection's current listener, if there is one.
 */
package app.billing.impl;

public final class ListenerNotifyRunnable implements Runnable {

    public final ServiceConnectionImpl owner;
    public final BillingResult listener;

    public ListenerNotifyRunnable(ServiceConnectionImpl owner, BillingResult listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Holding the owner's lock keeps the listener from being swapped or cleared between the
        // null check and the call; with no listener the result is dropped.
        synchronized (ServiceConnectionImpl.getLock(owner)) {
            if (ServiceConnectionImpl.getListener(owner) != null) {
                ServiceConnectionImpl.getListener(owner).onResult(this.listener);
            }
        }
    }

}
