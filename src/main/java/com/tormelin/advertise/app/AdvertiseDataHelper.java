/*
 * Static fields that hold shared reward-ad state: a request code, two Bundle key names, and the
 * latest result, listener and extras.
 */
package com.tormelin.advertise.app;

import android.os.Bundle;

import com.tormelin.advertise.AdvertiseRewardResult;
import com.tormelin.advertise.RewardVediolAdvertiseListener;

public class AdvertiseDataHelper {

    public static  int requestCode=0;

    public static String actHashCodeKey="act_hash_code";

    public static String posKey="pos_key";
    public static AdvertiseRewardResult rewardResult;
    public static RewardVediolAdvertiseListener rewardListener;
    public static Bundle extras;

}
