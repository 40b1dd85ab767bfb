package com.tormelin.reader.ndaction;

import android.app.Activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Run on the main thread (where lifecycle observers are added): the permission launcher a
 * SaveImageTask registered is unregistered when its activity is destroyed.
 */
class LauncherRelease implements Runnable {
    final SaveImageTask task;
    final ActivityResultLauncher<String> launcher;

    LauncherRelease(SaveImageTask task, ActivityResultLauncher<String> launcher) {
        this.task = task;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        Activity activity = task.action.getActivity();
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcher.unregister();
                }
            });
        }
    }
}
