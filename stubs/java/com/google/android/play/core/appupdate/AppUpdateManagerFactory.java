// Stand-in for Play core app update. There is no Play store here: the store holds no newer build of this app, so the
// installed build is the newest there is, it answers "no update", starts no flow and has nothing downloaded to
// install. Only a test's own code may put a store with a newer build in its place; then an update flow shows Play's
// update screen (for the activity's result), downloads the build, and completeUpdate installs it.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManagerFactory {
    /** The store of the process: no newer build. */
    public static volatile Store store = new Store(0, 0);

    public static AppUpdateManager create(Context context) {
        return new StoreUpdateManager(context.getApplicationContext());
    }

    /** What the store holds of this app: its newest build and that build's state on this device. */
    public static class Store {
        /** The newest build's version code (0: none) and its size. */
        final long versionCode;
        final long bytes;
        volatile int installStatus = InstallStatus.UNKNOWN;
        /** The version code completeUpdate installed, 0 while the package's own build runs. */
        volatile long installedVersionCode;

        public Store(long versionCode, long bytes) {
            this.versionCode = versionCode;
            this.bytes = bytes;
        }
    }

    private static class StoreUpdateManager implements AppUpdateManager {
        private final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
        private final Context context;

        StoreUpdateManager(Context context) {
            this.context = context;
        }

        private long installedVersionCode(Store s) {
            if (s.installedVersionCode != 0) {
                return s.installedVersionCode;
            }
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            Store s = store;
            TaskCompletionSource<AppUpdateInfo> source = new TaskCompletionSource<>();
            if (s.versionCode > installedVersionCode(s)) {
                source.setResult(new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, s.installStatus,
                        AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE));
            } else {
                source.setResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN));
            }
            return source.getTask();
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, Activity activity, AppUpdateOptions options,
                                                int requestCode) throws IntentSender.SendIntentException {
            Store s = store;
            if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                    || !appUpdateInfo.isUpdateTypeAllowed(options.appUpdateType()) || s.versionCode <= installedVersionCode(s)) {
                return false;
            }
            // Play's update screen for the app's page, whose answer comes back as the activity's result
            Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            activity.startIntentSenderForResult(PendingIntent.getActivity(activity, requestCode, page,
                    PendingIntent.FLAG_IMMUTABLE).getIntentSender(), requestCode, null, 0, 0, 0);
            // the download, reported to the listeners on the main thread
            Handler main = new Handler(Looper.getMainLooper());
            s.installStatus = InstallStatus.DOWNLOADING;
            main.post(() -> report(new InstallState(InstallStatus.DOWNLOADING, 0, s.bytes)));
            main.post(() -> {
                s.installStatus = InstallStatus.DOWNLOADED;
                report(new InstallState(InstallStatus.DOWNLOADED, s.bytes, s.bytes));
            });
            return true;
        }

        private void report(InstallState state) {
            for (InstallStateUpdatedListener listener : listeners) {
                listener.onStateUpdate(state);
            }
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
            Store s = store;
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            if (s.installStatus != InstallStatus.DOWNLOADED) {
                source.setException(new IllegalStateException("No downloaded update to install"));
            } else {
                s.installedVersionCode = s.versionCode;
                s.installStatus = InstallStatus.UNKNOWN;
                source.setResult(null);
            }
            return source.getTask();
        }
    }
}
