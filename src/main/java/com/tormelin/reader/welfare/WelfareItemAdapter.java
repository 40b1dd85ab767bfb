/*
 * Grid adapter for welfare entries: each cell inflates grid_item_welfare_item and shows a
 * WelfareInfoList title with its image cropped to an oval.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.newwelfare.WelfareInfoList;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;

public class WelfareItemAdapter extends AbstractAdapter2<WelfareInfoList, WelfareItemAdapter.ItemViewHolder> {

    public WelfareItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflateLayout(R.layout.grid_item_welfare_item));
    }

    public static class ItemViewHolder extends ViewHolder<WelfareInfoList> {
        public RoundedImageView imageView;
        public TextView titleView;
        private View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(com.airbnb.lottie.R.id.image);
            // setOval is applied once at construction, so every recycled holder keeps the oval
            // shape.
            imageView.setOval(true);

            titleView = itemView.findViewById(androidx.media.R.id.text);
            rootView = itemView;
        }

        @Override
        public void onBind(WelfareInfoList data) {

            // Null entries render as invisible cells that still take up grid space; the early
            // return leaves the previous text and image in place.
            rootView.setVisibility(data == null ? View.INVISIBLE : View.VISIBLE);

            if (data == null)
                return;

            titleView.setText(data.title);
            // Passes the default_mall_topic_cover drawable id to the loader together with the URL
            // and the target view.
            DrawablePulloverFactory.getInstance()
                    .pullForImageView(data.imgUrl, R.drawable.default_mall_topic_cover, imageView);
        }
    }
}
