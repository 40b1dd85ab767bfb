/*
 * Adapts a com.yandex Reward to the Google RewardItem interface. Each getter forwards to the
 * wrapped reward on every call, so nothing is cached.
 */
package ads.rewarded.adapter;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.yandex.mobile.ads.rewarded.Reward;

public final class RewardWrapper implements RewardItem {
    public final Reward reward;

    @Override
    public final int getAmount() {
        return this.reward.getAmount();
    }

    @Override
    public final String getType() {
        return this.reward.getType();
    }

    public RewardWrapper(Reward reward) {
        super();
        this.reward = reward;
    }
}
