/*
 * Shows category cards, each with a background, a big and a small book image, a title and a
 * subtitle. The holder takes all its views from the layout's binding once and keeps them as
 * fields. onBind fills the two images from the first two entries of the category's image list and
 * renders the title texts as HTML.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.vip.VipCate;
import com.tormelin.beandata.vip.VipCateImg;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.jr.cdxs.stories.R;

import java.util.ArrayList;

import reader.changdu.com.reader.databinding.GridItemBannerLayoutBinding;

public class VipBannerAdapter extends AbstractAdapter2<VipCate, VipBannerAdapter.ViewHolder> {
    public VipBannerAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflateLayout(R.layout.grid_item_banner_layout);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends AbstractAdapter2.ViewHolder<VipCate> {

        View background;

        ImageView smallBookImage;
        ImageView bigBookImage;

        TextView titleView;
        TextView subTitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The binding is used only here to pick out the views, and the holder keeps the views
            // rather than the binding.
            GridItemBannerLayoutBinding binding = GridItemBannerLayoutBinding.bind(itemView);
            this.background = binding.bg;
            this.smallBookImage = binding.bookSmall;
            this.bigBookImage = binding.bookBig;
            this.titleView = binding.title;
            this.subTitleView = binding.subTitle;
        }

        @Override
        protected void onBind(VipCate item) {
            // cateImgs must be non-null, because size() is called on it directly. The first entry
            // goes to the big image, and an empty list clears both images.
            ArrayList<VipCateImg> cateImgs = item.cateImg;
            if(cateImgs.size() > 0) {
                DrawablePulloverFactory.getDrawablePullover().pullForImageView(cateImgs.get(0).img, bigBookImage);
            } else {
                bigBookImage.setImageDrawable(null);
            }
            // With fewer than two images, the unfilled slot is cleared so a recycled row's
            // earlier image is not shown.
            if(cateImgs.size() > 1) {
                DrawablePulloverFactory.getDrawablePullover().pullForImageView(cateImgs.get(1).img, smallBookImage);
            } else {
                smallBookImage.setImageDrawable(null);
            }
            // Html.fromHtml turns markup in the title and subtitle into styled text, so tags in
            // the data are rendered rather than shown as literal text.
            titleView.setText(Html.fromHtml(item.title));
            subTitleView.setText(Html.fromHtml(item.subTitle));
        }
    }
}
