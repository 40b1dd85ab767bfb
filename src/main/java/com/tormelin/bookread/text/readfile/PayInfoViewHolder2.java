/*
 * Looks up and keeps references to the children of a pay-info layout. bindViews must run before
 * any field is read, since every field starts null. When the layout has a night mask, it gets a
 * round drawable in a fixed colour with 8dp corners.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.DimensionUtils;
import com.tormelin.commonlib.common.DrawableUtils;

public class PayInfoViewHolder2 {

    public View root;

    public TextView rightTopText;

    public ImageView bgImage;

    public TextView buyText;

    public TextView coinsText;

    public TextView getDailyText;

    public TextView getOnceText;

    public View nightMask;

    public void bindViews(View v) {
        root = v;
        Context context = v.getContext();
        bgImage = v.findViewById(R.id.bg);
        rightTopText = v.findViewById(R.id.right_top_text);
        buyText = v.findViewById(R.id.buy);
        coinsText = v.findViewById(R.id.coins);
        getDailyText = v.findViewById(R.id.get_daily);
        getOnceText = v.findViewById(R.id.get_once);

        nightMask = v.findViewById(R.id.night_mask);
        // Layouts without a night_mask view skip the background.
        if (nightMask != null)
            ViewCompat.setBackground(nightMask, DrawableUtils.createRoundDrawable(context, Color.parseColor("#44000000"), 0, 0, DimensionUtils.dp2px(8f)));
    }
}
