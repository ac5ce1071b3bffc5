/*
 * Receives binder transactions for the offline utilities interface and routes them by code to the
 * abstract handlers, while asInterface gives callers either the local implementation or a proxy
 * over a remote binder.
 */
package app.protocol;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.client.sdk.ads.dynamic.RemoteObject;

/** Binder stub for the offline utilities interface: dispatches incoming transactions to its methods. */
public abstract class OfflineUtilsStub extends BinderStub implements OfflineUtilsInterface {
	
    public OfflineUtilsStub() {
        super("com.google.android.gms.ads.internal.offline.IOfflineUtils");
    }

    public static OfflineUtilsInterface asInterface(IBinder iBinder) {
        IInterface iInterface;
        if (iBinder == null) return null;
        // A same-process binder returns its local implementation directly; anything else is
        // wrapped in OfflineUtilsProxy.
        if ((iInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.offline.IOfflineUtils")) instanceof OfflineUtilsInterface) {
            return (OfflineUtilsInterface) iInterface;
        } else {
            return new OfflineUtilsProxy(iBinder);
        }
    }

    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {

        switch (code) {
            case 1:
                handleIntent(ParcelUtils.readTyped(data, Intent.CREATOR));
                break;
            case 2:
                // Parcel reads are positional, so this binder, string, string order must match the
                // order the writer used.
                handleRemoteObject(RemoteObject.Converter.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                break;
            case 3:
                handleCommand();
                break;
            default:
                // Unknown codes return false without writing to reply.
                return false;
        }

        reply.writeNoException();

        return true;
    }
}
