/*
 * Single no-argument callback a caller invokes to trigger one action.
 */
package app.callback;

public interface SimpleCallback {
    void onAction();
}
