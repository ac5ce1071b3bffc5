package app.callback;

/**
 * What a page asks of the main screen: open the menu drawer, or show the history page once a
 * code is saved.
 */
public interface StateCallback {
    void openMenu();

    void showHistory();
}
