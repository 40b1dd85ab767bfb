package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen ads loaded and shown in another process, with the life of the screen that shows
 * them.
 */
public interface RewardAdvertiseProcessApi {

    List<String> getUnitIds();

    int getPreloadCount(String[] unitIds);

    void preloadAds(ArrayList<String> unitIds);

    void loadAdvertise(List<AdvertiseHelper.Advertise> as, Bundle args);

    void showAdvertise(Activity activity, List<AdvertiseHelper.Advertise> as, Bundle args, RewardVediolAdvertiseListener listener);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void clear();
}
