/*
 * Reward-video result. showReward is an empty default that subclasses override to show the ad.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;

/**
 * 广告加载结果类（激励视频）
 */
public class AdvertiseRewardResult extends AdvertiseResult{

    public void showReward(Activity activity, Bundle bundle, RewardVediolAdvertiseListener rewardVideoListener){}

}
