/*
 * Renders a bookstore index as a RecyclerView list of cards, where each LocalCardData's type picks
 * both the layout and how the card is bound. Views are sized and styled once per view type when
 * they are created. Each position is then filled by IndexViewHelper.bindCard with the shared
 * clickListener, and type 0 cards also get an auto-paging ConvenientBanner built from the card's
 * book list. Clicks on card views and banner pages go to the single OnIndexClickListener set
 * through setIndexClickListener. When no listener is set, card clicks are still tracked but
 * nothing else happens.
 */
package com.tormelin.reader.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.EventParams;
import com.tormelin.analytics.EventTracker;
import com.tormelin.analytics.ScrollReporter;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.basedata.CardData;
import com.tormelin.beandata.basedata.LocalCardData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.reader.adapter.viewbind.IndexViewHelper;
import com.tormelin.reader.glideimageload.GlideLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import imageloader.ImageLoader;
import reader.changdu.com.reader.R;

public class StoreIndexAdapter extends BaseAdapter<LocalCardData> {
    /**
     * View-tag key under which bound views carry their BookData or CardData;
     * StoreIndexHotBookAdapter and StoreRankAdapter store their books under the same key, so the
     * click handlers here and there can read them back.
     */
    public static int bookTagKey = 811370077;
    /**
     * Created on the first banner bind and reused for every later banner, so all banners page
     * through BannerHolder with the same page layout.
     */
    private CBViewHolderCreator bannerHolderCreator = null;
    private OnIndexClickListener indexClickListener;
    /**
     * Handed to each BannerHolder the creator builds, so all banner pages load images through the
     * same loader.
     */
    private ImageLoader imageLoader = GlideLoader.getInstance();

    public StoreIndexAdapter(List<LocalCardData> data, int[] layoutIds) {
        super(data, layoutIds);
    }

    @Override
    public int getItemViewType(int position) {
        // The card's type doubles as the RecyclerView view type, so it must be one the base
        // adapter maps to a layout; initItemViewByType and convert branch on the same values.
        return dataList.get(position).type;
    }

    @Override
    public void initItemViewByType(View v, int itemViewType) {
        super.initItemViewByType(v, itemViewType);
        if (itemViewType == 3) {
            View picRel = v.findViewById(R.id.pic);
            final int w = v.getContext().getResources().getDisplayMetrics().widthPixels;
            // The type 3 picture spans the full screen width at a 450:482 ratio; on a 1080 px wide
            // screen the height is (1080 / 450) * 482 = 1156.8, truncated to 1156, plus 1 gives
            // 1157 px.
            picRel.getLayoutParams().width = w;
            picRel.getLayoutParams().height = (int) ((w / 450F) * 482) + 1;
        }
        // Types 1, 4 and 6 get a rounded typeLayout background with 10 dp corners in one color,
        // and type 3 gets one in another color; setBackgroundKeepPadding is used so the layout
        // keeps its padding after the background is replaced.
        if (itemViewType == 1 || itemViewType == 4 || itemViewType == 6) {
            View typeLayout = v.findViewById(R.id.typeLayout);
            Drawable typeBg = DrawableUtils.createRoundedDrawable(v.getContext(), Color.parseColor("#fff4f4"), DensityUtils.dpToPx(10.0F));
            ViewStyleHelper.setBackgroundKeepPadding(typeLayout, typeBg);
        }
        if (itemViewType == 3) {
            View typeLayout = v.findViewById(R.id.typeLayout);
            Drawable typeBg = DrawableUtils.createRoundedDrawable(v.getContext(), Color.parseColor("#1aff2122"), DensityUtils.dpToPx(10.0F));
            ViewStyleHelper.setBackgroundKeepPadding(typeLayout, typeBg);
        }
    }

    /**
     * Callbacks the host implements. onMoreClick and onBookClick come only from clickListener;
     * onBannerClick comes both from a header that carries a CardData and from banner page clicks.
     */
    public interface OnIndexClickListener {
        void onMoreClick();

        void onBookClick(BookData bookData);

        void onBannerClick(BookData bookData);
    }

    /**
     * Shared by every card view bound in convert; it picks the action from the clicked view's id
     * and from the object stored under bookTagKey.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // A tracking key tagged on the view is reported before any routing, so the click is
            // counted even when no listener is set.
            String trackKey = (String) v.getTag(R.id.key_track_item_position);
            if (!StringUtils.isEmpty(trackKey)) {
                Analytics.trackClick(trackKey);
            }


            switch (v.getId()) {
                // typeLayout is the card header. If it carries a CardData, the card's more text
                // and more URL are wrapped into a new BookData and sent as a banner click;
                // otherwise the plain more action fires.
                case R.id.typeLayout:// Banner和更多
                    if (v.getTag(bookTagKey) instanceof CardData) {
                        CardData cardData = (CardData) v.getTag(bookTagKey);
                        if (indexClickListener != null) {
                            BookData bookData = new BookData();
                            bookData.Title = cardData.MoreText;
                            bookData.Url = cardData.moreUrl;
                            indexClickListener.onBannerClick(bookData);
                        }
                    } else {
                        if (indexClickListener != null) {
                            indexClickListener.onMoreClick();
                        }
                    }
                    break;
                // Any other view id is treated as a book click, but only when a BookData is stored
                // under bookTagKey; views without one do nothing here.
                default: {
                    if (indexClickListener != null) {
                        BookData bookData = null;
                        if (v.getTag(bookTagKey) instanceof BookData)
                            bookData = (BookData) v.getTag(bookTagKey);

                        if (bookData != null) {
                            indexClickListener.onBookClick(bookData);
                            // Finds the first card whose book list contains the clicked book,
                            // matching through contains and so through BookData's equals, reads
                            // its title and stops there.
                            for (LocalCardData cardData : dataList) {
                                if (cardData.data != null && cardData.data.Data != null && cardData.data.Data.contains(bookData)) {
                                    String parSection = cardData.data.Title;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Reached on every path through the switch, including clicks that found no listener or
            // no tagged data.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void convert(BaseHolder holder, LocalCardData item, int position) {
        // bindCard fills the common content for every card type; only type 0 needs the extra
        // banner setup below.
        IndexViewHelper.bindCard(getItemViewType(position), holder, item.data, clickListener);

        switch (getItemViewType(position)) {
            case 0:
                bindBanner(holder, item.data);
            default:
                break;
        }
    }

    private void bindBanner(BaseHolder holder, CardData item) {
        ConvenientBanner convenientBanner = (ConvenientBanner) holder.getView(R.id.convenientBanner);

        // The page listener and the pages are replaced on every bind, so the banner always shows
        // the current card's book list.
        OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //当banner滑动停止时 判断这时banner是否在滑动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reports the banner's scroll state once a swipe comes to rest; intermediate
                    // scroll states are ignored.
                    ScrollReporter.reportScrollState(recyclerView, EventParams.create(30010100L, "Banner"));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        };
        convenientBanner.setOnPageChangeListener(pageChangeListener);

        if (bannerHolderCreator == null) {
            bannerHolderCreator = new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new BannerHolder(itemView, imageLoader);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.listitem_store_index_banner_item;
                }
            };
        }
        // Page clicks index into the same item.Data list given to setPages, so a click on page p
        // forwards and tracks the p-th book; with no listener set the click does nothing.
        convenientBanner.setPages(bannerHolderCreator, item.Data)
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        if (indexClickListener != null) {
                            indexClickListener.onBannerClick(item.Data.get(position));
                            EventTracker.track("ShowAd", item.Data.get(position).Url, "10030101");
                        }
                    }
                })
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.slider_point_gray, R.drawable.slider_point_orange});
        // Starts paging every 3000 ms only when the banner is not already turning, so a rebind
        // does not restart the timer.
        if (!convenientBanner.isTurning())
            convenientBanner.startTurning(3000L);

        // With zero or one page there is nothing to cycle, so looping, the indicator dots and the
        // timer started just above are all turned off.
        if (item.Data.size() <= 1)
            convenientBanner
                    .setCanLoop(false)
                    .setPointViewVisible(false)
                    .stopTurning();

        // The holder is kept out of the recycled pool, so this banner view stays with its card
        // instead of being handed to another position.
        holder.setIsRecyclable(false);
    }

    /**
     * 网络图片加载例子
     */
    public static class BannerHolder extends Holder<BookData> {
        /**
         * One banner page: it loads the book's image and, when the book's Url parses as an action
         * carrying a TrackPosition parameter, tags the image view with that key under
         * key_track_item_position.
         */
        private ImageView imageView;
        private ImageLoader imageLoader;

        public BannerHolder(View itemView, ImageLoader imageLoader) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.sivImageView);
            this.imageLoader = imageLoader;
        }

        @Override
        protected void initView(View itemView) {

        }

        @Override
        public void updateUI(BookData data) {
            // Image load failures are logged and swallowed, so the tracking tag below is still
            // set.
            try {
                imageLoader.pullForImageView(data.Img, imageView);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }

            NdActionUtils.NdAction ndAction = NdActionUtils.NdAction.parse(data.Url);
            // If the Url does not parse or has no TrackPosition value, no tag is set, and a tag
            // from a book earlier bound to this view is left as it was.
            if (ndAction != null) {
                String trackKey = ndAction.getParam("TrackPosition");
                if (!StringUtils.isEmpty(trackKey)) {
                    imageView.setTag(R.id.key_track_item_position, trackKey);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; with null, clicks are still tracked but no callback runs.
     */
    public void setIndexClickListener(OnIndexClickListener indexClickListener) {
        this.indexClickListener = indexClickListener;
    }


    /**
     * Replaces the card at index and redraws only that row; the index must already be in the list
     * or List.set throws, and nothing happens while the list is null.
     */
    public void updateItem(int index, LocalCardData data) {
        List<LocalCardData> dataList = this.dataList;
        if (dataList != null) {
            dataList.set(index, data);
            notifyItemChanged(index);
        }
    }
}
