// Stand-in for Play core app update: asks the store for a newer version and runs its update flow.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();

    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, Activity activity, AppUpdateOptions options,
                                     int requestCode) throws IntentSender.SendIntentException;

    void registerListener(InstallStateUpdatedListener listener);

    void unregisterListener(InstallStateUpdatedListener listener);

    Task<Void> completeUpdate();
}
