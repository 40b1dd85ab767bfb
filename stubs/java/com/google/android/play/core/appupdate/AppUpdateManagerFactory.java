// Stand-in for Play core app update. There is no Play store here, and the installed build is the newest there is:
// the store answers "no update", starts no flow and has nothing downloaded to install.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new StoreUpdateManager();
    }

    private static class StoreUpdateManager implements AppUpdateManager {
        private final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            TaskCompletionSource<AppUpdateInfo> source = new TaskCompletionSource<>();
            source.setResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN));
            return source.getTask();
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, Activity activity, AppUpdateOptions options,
                                                int requestCode) {
            return appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(options.appUpdateType());
        }

        @Override
        public void registerListener(InstallStateUpdatedListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(InstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public Task<Void> completeUpdate() {
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            source.setException(new IllegalStateException("No downloaded update to install"));
            return source.getTask();
        }
    }
}
