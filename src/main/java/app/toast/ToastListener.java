/*
 * Told which Toast failed to show because its window token was rejected.
 */
package app.toast;

import android.widget.Toast;

public interface ToastListener {
    void onBadToken(Toast toast);
}
