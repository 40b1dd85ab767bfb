/*
 * Keeps direct references to the views of one coin bundle item so callers can fill them. bindViews
 * must run before any field is read, because it sets every field from the given root view. When
 * the layout has a night mask, that view gets a translucent black, rounded background.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.commonlib.common.GradientDrawableFactory;

public class ChapterPayCoinBundle2ViewHolder {

    public View rootView;

    public ImageView bgImage;

    public TextView rightTopText;

    public TextView buyButton;

    public TextView coinsText;

    public TextView getDailyText;

    public TextView getOnceText;

    public View nightMask;

    public void bindViews(View rootView) {
        this.rootView = rootView;

        Context context = rootView.getContext();

        bgImage = rootView.findViewById(R.id.bg);
        rightTopText = rootView.findViewById(R.id.right_top_text);
        buyButton = rootView.findViewById(R.id.buy);
        coinsText = rootView.findViewById(R.id.coins);
        getDailyText = rootView.findViewById(R.id.get_daily);
        getOnceText = rootView.findViewById(R.id.get_once);

        nightMask = rootView.findViewById(R.id.night_mask);
        // The layout may have no night_mask view, so the background is applied only when the
        // lookup finds one.
        if (null != nightMask) {
            ViewCompat.setBackground(nightMask, GradientDrawableFactory.createBordered(context, 0x44000000, 0, Color.TRANSPARENT, Utils.dpToPx(8)));
        }
    }
}
