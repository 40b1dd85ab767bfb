// Stand-in for Play core app update: told of a flexible update's progress.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
