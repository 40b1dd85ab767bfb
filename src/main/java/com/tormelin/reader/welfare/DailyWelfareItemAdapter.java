/*
 * Adapter for the daily welfare grid: createViewHolder inflates grid_item_welfare_daily_item for
 * each cell, and each holder shows a WelfareInfoList entry's title and remotely loaded image on a
 * rounded pale background.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.newwelfare.WelfareInfoList;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;

/**
 * 福利中心（每日福利）
 **/
public class DailyWelfareItemAdapter extends AbstractAdapter2<WelfareInfoList, DailyWelfareItemAdapter.DailyItemViewHolder> {

    public DailyWelfareItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected DailyItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new DailyItemViewHolder(inflateLayout(R.layout.grid_item_welfare_daily_item));
    }

    /**
     * Holds the views of one cell; the background is set once in the constructor, so rebinding a
     * recycled holder only changes text, image and visibility.
     */
    public static class DailyItemViewHolder extends ViewHolder<WelfareInfoList> {
        public RoundedImageView imageView;
        public TextView titleView;
        private View rootView;

        public DailyItemViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(com.airbnb.lottie.R.id.image);
            titleView = itemView.findViewById(androidx.media.R.id.text);
            rootView = itemView;

            // Solid fill with 11 dp corners, converted to pixels for the current screen.
            ViewCompat.setBackground(itemView,
                    GradientDrawableFactory.createSolid(itemView.getContext()
                            , Color.parseColor("#feefe4"),
                            DimenUtils.dpToPx(11.0f)));
        }

        @Override
        public void onBind(WelfareInfoList data) {

            // A null entry keeps the cell's space in the grid but hides it; the early return
            // leaves the previous title and image in place, hidden.
            rootView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);

            if (data == null)
                return;

            titleView.setText(data.title);
            // The image goes through DrawablePulloverFactory with only a URL and a target view,
            // without the default drawable id that WelfareItemAdapter passes.
            DrawablePulloverFactory.getInstance().pullForImageView(data.imgUrl, imageView);
        }
    }

}
