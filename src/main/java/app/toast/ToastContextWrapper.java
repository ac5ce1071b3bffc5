/*
 * Context wrapper built around a Toast whose application context hands out a window manager that
 * guards addView. A BadTokenException there is reported to the listener field, if set, together
 * with the toast, and any other failure from addView is swallowed; every other window call is
 * passed through unchanged.
 */
package app.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

public final class ToastContextWrapper extends ContextWrapper {
    public final Toast toast;
    /**
     * Set by the caller after construction; read only when addView hits a bad token.
     */
    public ToastListener listener;

    public ToastContextWrapper(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    public Context getApplicationContext() {
        // Each call builds a new wrapper around the base context's application context, so no
        // instance is shared.
        return new ToastAppContext(getBaseContext().getApplicationContext());
    }

    public final class ToastAppContext extends ContextWrapper {
        public ToastAppContext(Context base) {
            super(base);
        }

        public Object getSystemService(String name) {
            // Only the window service is wrapped; any other name goes to the base context as
            // usual.
            if ("window".equals(name)) {
                return new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }

    public final class SafeWindowManager implements WindowManager {
        public final WindowManager windowManager;

        public SafeWindowManager(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            try {
                this.windowManager.addView(view, layoutParams);
            } catch (BadTokenException e) {
                // listener may be null, in which case the bad token is dropped silently.
                if (listener != null) {
                    listener.onBadToken(toast);
                }
            } catch (Throwable th) {
            }
        }

        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        /**
         * Unlike addView, this and the calls below let exceptions reach the caller.
         */
        public void removeView(View view) {
            this.windowManager.removeView(view);
        }

        public void removeViewImmediate(View view) {
            this.windowManager.removeViewImmediate(view);
        }

        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            this.windowManager.updateViewLayout(view, layoutParams);
        }

        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            this.windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public Region getCurrentImeTouchRegion() {
            return this.windowManager.getCurrentImeTouchRegion();
        }
    }
}
