/*
 * Looks up the six views of a coin-bundle payment card and gives the buy button a gradient
 * background; bindView must run before any public field is read, since each stays null until then.
 */
package com.tormelin.reader.adapter.viewbind.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.stories.R;

/**
 * 描述:卡片显示样式 - 金币捆绑类型2ViewHolder
 */
public class ChapterPayCoinBundle2ViewHolder {

    public TextView coinsText;
    public TextView buyText;
    public TextView rightTopText;
    public ImageView bgImage;
    public TextView getDailyText;
    public TextView getOnceText;

    public void bindView(View viewRoot) {
        Context context = viewRoot.getContext();
        bgImage = viewRoot.findViewById(R.id.bg);
        rightTopText = viewRoot.findViewById(R.id.right_top_text);
        buyText = viewRoot.findViewById(R.id.buy);
        coinsText = viewRoot.findViewById(R.id.coins);
        getDailyText = viewRoot.findViewById(R.id.get_daily);
        getOnceText = viewRoot.findViewById(R.id.get_once);

        // Builds a three-color left-to-right gradient from the context, with 16dp converted to
        // pixels as the final argument and the two zeros passed through unchanged.
        GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientWithStroke(context, new int [] {Color.parseColor("#ffdc77"), Color.parseColor("#ffe189"), Color.parseColor("#ffe59a") },
                GradientDrawable.Orientation.LEFT_RIGHT, 0 , 0,  DimenUtils.dpToPx(16));
        // ViewCompat applies the drawable as the buy text's background in place of the one the
        // layout set.
        ViewCompat.setBackground(buyText, gradientDrawable);
    }
}
