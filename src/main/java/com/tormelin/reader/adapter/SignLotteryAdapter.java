/*
 * Shows lottery grid items, each an image whose selected state follows the adapter's selection.
 * Each holder keeps the adapter that created it, so that onBind can ask whether its item is the
 * selected one.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.beandata.credit.Response_40048_Items;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.jr.cdxs.stories.R;

public class SignLotteryAdapter extends AbstractAdapter2<Response_40048_Items, SignLotteryAdapter.ViewHolder> {

    public SignLotteryAdapter(Context context) {
        super(context);
    }

    @Override
    protected SignLotteryAdapter.ViewHolder createViewHolder(ViewGroup viewGroup, int position) {
        return new ViewHolder(inflateLayout(R.layout.grid_item_lottery), this);
    }

    public static class ViewHolder extends AbstractAdapter2.ViewHolder<Response_40048_Items>{

        private final SignLotteryAdapter adapter;
        public ImageView itemImage;

        public ViewHolder(View itemView, SignLotteryAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            itemImage = itemView.findViewById(R.id.item);
        }

        @Override
        protected void onBind(Response_40048_Items item) {
            // The selected flag is set on every bind, not only when it is true, so a recycled cell
            // never keeps an earlier cell's selection.
            boolean isSelected = adapter.isSelected(item);
            itemImage.setSelected(isSelected);
            DrawablePulloverFactory.getDrawablePullover().pullForImageView(item.imgSrc,itemImage);

        }
    }
}
