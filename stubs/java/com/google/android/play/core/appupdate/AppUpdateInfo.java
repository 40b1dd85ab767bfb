// Stand-in for Play core app update: what the store says of a newer version.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;
    private final int[] allowedTypes;

    AppUpdateInfo(int updateAvailability, int installStatus, int... allowedTypes) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.allowedTypes = allowedTypes;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        for (int type : allowedTypes) {
            if (type == appUpdateType) {
                return true;
            }
        }
        return false;
    }
}
