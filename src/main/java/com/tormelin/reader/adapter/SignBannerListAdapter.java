/*
 * Shows a list of banners as rounded images, loading each banner's image URL into the row's image
 * view on bind.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.credit.Banner;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;

public class SignBannerListAdapter extends AbstractAdapter2<Banner, SignBannerListAdapter.SignBannerViewHolder> {

    public SignBannerListAdapter(Context context) {
        super(context);
    }

    @Override
    protected SignBannerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the layout's root element are ignored,
        // because no parent is given to build layout params from.
        View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sign_banner, null);
        return new SignBannerViewHolder(bannerView);
    }

    public static class SignBannerViewHolder extends ViewHolder<Banner>{

        RoundedImageView bannerImage;

        /**
         * The image view is looked up once per holder, so each bind only has to load the URL.
         */
        public SignBannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(com.airbnb.lottie.R.id.image);
        }

        @Override
        protected void onBind(Banner banner) {
            DrawablePulloverFactory.getDrawablePullover().pullForImageView(banner.imgUrl, bannerImage);
        }
    }
}
