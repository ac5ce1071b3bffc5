package app.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * A toast whose view context is a ToastContextWrapper, so a BadTokenException while adding its
 * window is caught instead of crashing the app.
 */
public final class AppToast {
    public final Toast toast;

    private AppToast(Toast toast) {
        this.toast = toast;
    }

    public static AppToast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        View view = toast.getView();
        if (view != null) {
            try {
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(view, new ToastContextWrapper(context, toast));
            } catch (Throwable ignored) {
            }
        }
        return new AppToast(toast);
    }

    public void show() {
        toast.show();
    }
}
