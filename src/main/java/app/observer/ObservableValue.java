/*
 * Int value that tells registered listeners of every setValue call, in registration order; only
 * the value goes into a Parcel, so an unparcelled instance starts with no listeners.
 */
package app.observer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ObservableValue implements Parcelable {
    public int value;
    /**
     * Duplicates are allowed: a listener added twice is called twice per change, and
     * removeListener drops one occurrence.
     */
    public List<ValueListener> listeners = new ArrayList<>();

    public static final Parcelable.Creator<ObservableValue> CREATOR = new Parcelable.Creator<ObservableValue>() {
        public ObservableValue createFromParcel(Parcel in) {
            return new ObservableValue(in);
        }

        public ObservableValue[] newArray(int size) {
            return new ObservableValue[size];
        }
    };

    public void addListener(ValueListener listener) {
        try {
            listeners.add(listener);
        } catch (Exception ignored) {
        }
    }

    /**
     * An exception from one listener does not keep the listeners after it from being notified.
     */
    public final void notifyListeners() {
        // A copy is walked, so a listener may remove itself from inside its callback.
        for (ValueListener listener : new ArrayList<>(listeners)) {
            try {
                // Only Exception is caught; an Error thrown by a listener stops the loop and
                // reaches the caller.
                listener.onValueChanged(value);
            } catch (Exception ignored) {
            }
        }
    }

    public void removeListener(ValueListener listener) {
        try {
            listeners.remove(listener);
        } catch (Exception ignored) {
        }
    }

    public void setValue(int value) {
        // Listeners run even when the new value equals the old one, e.g. setValue(3) twice gives
        // two notifications of 3.
        this.value = value;
        notifyListeners();
    }

    public int describeContents() {
        return 0;
    }

    public ObservableValue() {

    }

    public ObservableValue(Parcel in) {
        this.value = in.readInt();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.value);
    }
}
