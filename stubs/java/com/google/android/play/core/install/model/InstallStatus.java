// Stand-in for Play core app update: the states of an update's download and install.
package com.google.android.play.core.install.model;

public class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOADED = 11;
}
