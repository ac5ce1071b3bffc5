package app.callback;

/**
 * Two separate outcomes; implementers must supply both onLoad and onTimeout.
 */
public interface StateCallback {
    void onLoad();

    void onTimeout();
}
