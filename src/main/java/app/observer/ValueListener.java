/*
 * Receives the new int each time an ObservableValue's value is set.
 */
package app.observer;

public interface ValueListener {
    public void onValueChanged(int value);
}
