package app.protocol;

import android.os.RemoteException;

/**
 * Forwards string callbacks to a {@link RemoteStringListener}, logging remote failures.
 */
public final class StringCallbackAdapter implements app.client.sdk.ads.api.events.callbacks.ValueCallback {
    public final RemoteStringListener delegate;

    /**
     * The first argument is not stored.
     */
    public StringCallbackAdapter(ListenerHost unused, RemoteStringListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onValue(String verifierId) {
        try {
            // lets the checked RemoteException be caught below
            if (false) {
                throw (RemoteException) null;
            }
            // A RemoteException from the listener is logged and swallowed, so this callback never
            // throws it.
            this.delegate.deliver(verifierId);
        } catch (RemoteException e) {
            AdLog.logError("", e);
        }
    }
}
