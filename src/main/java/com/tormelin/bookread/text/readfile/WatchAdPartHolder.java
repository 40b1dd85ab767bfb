package com.tormelin.bookread.text.readfile;

public class WatchAdPartHolder {

    /**
     * Callback fired when the user chooses to watch an ad.
     */
    public interface WatchAdListener{
        void onWatchAd();
    }
}
