// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core in-app
// update). There is no store: no update is available, unless a test's own call to
// offerUpdateForTest(true) offers one. startUpdateFlowForResult then starts nothing, and the activity
// gets RESULT_CANCELED for the request code through onActivityResult, as when the user leaves a
// real update flow.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.lang.reflect.Method;

public final class AppUpdateManagerFactory {
    private static volatile boolean updateOffered;

    private AppUpdateManagerFactory() {
    }

    /** For tests only: from now on an update is available (true) or not (false). */
    public static void offerUpdateForTest(boolean offered) {
        updateOffered = offered;
    }

    public static AppUpdateManager create(Context context) {
        return new StandInAppUpdateManager();
    }

    private static final class StandInAppUpdateManager implements AppUpdateManager {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            AppUpdateInfo info = new AppUpdateInfo(updateOffered
                    ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE);
            return new Task<AppUpdateInfo>() {
                @Override
                public Task<AppUpdateInfo> addOnSuccessListener(OnSuccessListener<? super AppUpdateInfo> listener) {
                    mainHandler.post(() -> listener.onSuccess(info));
                    return this;
                }
            };
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                                int requestCode) {
            if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
                return false;
            }
            mainHandler.post(() -> {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod(
                            "onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            return true;
        }
    }
}
