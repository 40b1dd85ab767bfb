// Stand-in for the shennong monitoring SDK, see SnCommonConfig.
package com.tormelin.shennong.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface IOnAppStatusChangedListener {
    void onForeground(Intent intent);

    void onBackground(Intent intent);

    default void onActivityCreated(Activity activity, Bundle bundle) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
