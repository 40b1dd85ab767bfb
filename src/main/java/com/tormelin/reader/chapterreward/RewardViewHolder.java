/*
 * Binds a ChapterDMData to one barrage row. The constructor finds the avatar, nickname, content
 * and root views, then gives the root a grey rounded background. Method c fills these views from
 * the item's reward and content each time a row is bound.
 */
package com.tormelin.reader.chapterreward;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewHelper;
import com.jr.cdxs.stories.R;
import com.orient.tea.barragephoto.adapter.BarrageAdapter;

public class RewardViewHolder extends BarrageAdapter.BarrageViewHolder<ChapterDMData> {


    UserHeadView headView;
    TextView contentView;
    TextView nickNameView;
    View rootView;

    public RewardViewHolder(View itemView) {
        super(itemView);

        headView = itemView.findViewById(R.id.header);
        contentView = itemView.findViewById(com.airbnb.lottie.R.id.content);
        nickNameView = itemView.findViewById(R.id.nick_name);
        rootView = itemView.findViewById(R.id.main_root);

        // Solid #999999 fill with a 15dp corner radius. setBackgroundKeepPadding is used so that
        // replacing the background does not reset the root's padding.
        GradientDrawable normalDrawable = GradientDrawableFactory.createSolid(
                itemView.getContext(),
                Color.parseColor("#999999"),
                DimenUtils.dpToPx(15f)
        );

        ViewHelper.setBackgroundKeepPadding(rootView, normalDrawable);

    }

    @Override
    protected void c(ChapterDMData data) {
        String nickName = "";
        // A null or empty nick leaves nickName empty, which hides the nickname view instead of
        // showing blank text.
        if (!TextUtils.isEmpty(data.reward.nick)) {
            nickName = data.reward.nick;
        }

        boolean showNickName = !StringUtil.isEmpty(nickName);
        nickNameView.setVisibility(showNickName ? View.VISIBLE : View.GONE);
        if (showNickName) {
            nickNameView.setText(nickName);
        }

        // With no custom content, the row falls back to the bonusChap_count_info string formatted
        // with the reward amount.
        if (TextUtils.isEmpty(data.content)) {
            contentView.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.bonusChap_count_info, data.reward.rewardAmount));
        } else {
            contentView.setText(data.content);
        }

        headView.setHeadUrl(data.reward.headImg);
    }
}
