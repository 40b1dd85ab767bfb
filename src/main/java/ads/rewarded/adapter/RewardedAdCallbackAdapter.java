/*
 * Forwards Yandex rewarded-ad events to a Google mediation rewarded callback, with one or two
 * Google calls per event. Each listener method translates its event as it arrives and keeps no
 * state beyond the two final fields. A reward is wrapped in RewardWrapper so the Google side reads
 * its amount and type straight from the Yandex object.
 */
package ads.rewarded.adapter;

import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import errors.AdErrorMapper;
import errors.ErrorCodes;

public final class RewardedAdCallbackAdapter implements RewardedAdEventListener {
    public final MediationRewardedAdCallback callback;
    public final AdErrorMapper errorMapper;

    @Override
    public void onRewarded(Reward reward) {
        // Wrapping rather than copying means getAmount and getType are read from the Yandex reward
        // when the Google side asks for them.
        RewardItem rewardItem = new RewardWrapper(reward);
        this.callback.onUserEarnedReward(rewardItem);
    }

    @Override
    public void onAdShown() {
        // One shown event covers both notifications, so opened is reported first and video start
        // second.
        callback.onAdOpened();
        callback.onVideoStart();
    }

    @Override
    public void onAdFailedToShow(AdError adError) {
        // The Google error gets its code from ErrorCodes.toErrorCode(null), its message from the
        // Yandex description, and the Yandex SDK package as its domain.
        this.callback.onAdFailedToShow(new com.google.android.gms.ads.AdError(ErrorCodes.toErrorCode(null),
                adError.getDescription(), "com.yandex.mobile.ads"));
    }

    @Override
    public void onAdDismissed() {
        this.callback.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        this.callback.reportAdClicked();
    }

    @Override
    public void onAdImpression(ImpressionData impressionData) {
        this.callback.reportAdImpression();
    }

    public RewardedAdCallbackAdapter(MediationRewardedAdCallback callback, AdErrorMapper errorMapper) {
        super();
        this.callback = callback;
        this.errorMapper = errorMapper;
    }
}
