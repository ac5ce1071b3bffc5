/*
 * Single callback a caller runs to signal that some work has finished.
 */
package app.callback;

public interface FinishCallback {
    void onFinish();
}
