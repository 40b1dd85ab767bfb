/*
 * Binds a reward entry to one item view of a barrage, the scrolling comment overlay. The
 * constructor looks up the avatar, nickname, amount and background views once and gives the
 * background a grey rounded drawable. The method c overrides the base holder's bind method and
 * refills those views from a RewardItemData each time it runs, so every view it touches is set
 * again on each bind.
 */
package com.tormelin.reader.chapterreward;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orient.tea.barragephoto.adapter.BarrageAdapter;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.reader.R;

public class RewardBarrageViewHolder extends BarrageAdapter.BarrageViewHolder<RewardItemData> {

    UserHeadView headView;
    TextView amountText;
    TextView nickText;
    View backgroundView;

    public RewardBarrageViewHolder(View itemView) {
        super(itemView);
        headView = itemView.findViewById(R.id.headView);
        amountText = itemView.findViewById(R.id.itemText);
        nickText = itemView.findViewById(R.id.nick);
        backgroundView = itemView.findViewById(R.id.content_view);

        // The 15dp corner radius is converted to pixels for the current screen density.
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(itemView.getContext(),
                Color.parseColor("#999999"),
                DensityUtils.dp2px(15f));

        ViewStyleHelper.setBackgroundKeepPadding(backgroundView, drawable);
    }

    @Override
    protected void c(RewardItemData data) {
        // A null or empty nickname becomes "", so the later checks and setText never receive null.
        String nick = TextUtils.isEmpty(data.reward.nick) ? "" : data.reward.nick;

        boolean hideNick = BookIdUtil.isEmpty(nick);
        // GONE rather than INVISIBLE, so a hidden nickname takes up no space in the row.
        nickText.setVisibility(!hideNick ? View.VISIBLE : View.GONE);
        if (!hideNick) {
            nickText.setText(nick);
        }

        // Explicit text takes priority; only when it is null or empty is the reward amount
        // formatted through chapter_reward_amount.
        if (TextUtils.isEmpty(data.text)) {
            amountText.setText(ResourceUtils.formatString(R.string.chapter_reward_amount, data.reward.rewardAmount));
        } else {
            amountText.setText(data.text);
        }

        headView.setHeadUrl(data.reward.headImg);
    }
}
