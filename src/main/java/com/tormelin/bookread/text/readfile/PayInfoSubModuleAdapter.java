/*
 * Shows subscription modules as cards, either as a vertical list or, when isWorkOnPage is set, as
 * ViewPager2 pages with this adapter as the page transformer. The module's style picks one of
 * three holders, and each holder is given the shared update listener, countdown listener and item
 * callback. In page mode every item fills its parent and gets extra right padding except the last;
 * transformPage slides pages on the end side toward the current one.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import callback.ItemListener;

import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.textpanel.TextPanelListener2;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.LayoutDirectionUtils;
import com.tormelin.frame.activity.DarkModeAvailable;

public class PayInfoSubModuleAdapter
        extends AbsRecycleViewAdapter<SubscribeModule, PayInfoSubModuleAdapter.PayInfoSubModuleHolder>
        implements ViewPager2.PageTransformer {
    /**
     * 105dp, exposed through getCardHeight and not used inside this adapter.
     */
    private final int cardHeight = DimenUtil.dpToPx(105.0F);
    private final boolean isWorkOnPage;
    private ChapterPayCallbacks.ViewUpdateListener viewUpdateListener;
    private CountdownView.CountdownListener<CustomCountDowView> countDownListener;
    private final ItemListener<SubscribeModule, PayInfoSubModuleHolder> holderCallback;
    private View.OnClickListener onItemClickListener;
    private int cardStyle = 0;

    public PayInfoSubModuleAdapter(Context context, boolean isWorkOnPage, ChapterPayCallbacks.ViewUpdateListener viewUpdateListener, CountdownView.CountdownListener<CustomCountDowView> listener, ItemListener<SubscribeModule, PayInfoSubModuleHolder> callBack) {
        super(context);
        this.isWorkOnPage = isWorkOnPage;
        this.viewUpdateListener = viewUpdateListener;
        this.countDownListener = listener;
        this.holderCallback = callBack;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public boolean isWorkOnPageMode() {
        return isWorkOnPage;
    }

    /**
     * -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT: pages fill the pager, list rows
     * wrap their content. The existing params are changed in place.
     */
    private void applyItemHeight(PayInfoSubModuleHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = isWorkOnPage ? -1 : -2;
    }

    @Override
    public void onBindViewHolder(PayInfoSubModuleHolder holder, int position) {
        applyItemHeight(holder);
        super.onBindViewHolder(holder, position);

        // Example with 3 pages: positions 0 and 1 get 15dp left and 22dp right padding, and the
        // last gets 15dp on both sides. Outside page mode every item has 15dp each side.
        int maxPos = getItemCount() - 1;
        int padding = 0;
        if (isWorkOnPage && position < maxPos)
            padding += 7;
        holder.itemView.setPadding(DensityUtils.dp2px(15.0f), 0, DensityUtils.dp2px((float) (15. + padding)), 0);
    }

    @NonNull
    @Override
    public PayInfoSubModuleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        PayInfoSubModuleHolder holder;
        boolean dayModeWork = isDayModeWork();
        switch (viewType) {
            // Styles 1, 6 and 7 share the store SVIP layout.
            case 1:
            case 6:
            case 7:
                view = inflateView(R.layout.layout_chapter_sub_module_store_svip, parent);
                holder = new PayInfoSubModuleStoreSVipHolder(view, viewUpdateListener, countDownListener, dayModeWork, holderCallback, this);
                break;
            case 2:
                view = inflateView(R.layout.layout_chapter_sub_module_store_banner, parent);
                holder = new PayInfoSubModuleBannerHolder(view, viewUpdateListener, dayModeWork, holderCallback);
                break;
            default:
                view = inflateView(R.layout.layout_chapter_sub_module_card, parent);
                // onItemClickListener and cardStyle are read here, so they only reach cards
                // created after they are set.
                holder = new PayInfoSubModuleCardHolder(view, viewUpdateListener, countDownListener, dayModeWork, holderCallback, onItemClickListener, this, cardStyle);
                break;
        }
        applyItemHeight(holder);
        return holder;
    }

    public void setCardStyle(int cardStyle) {
        if (this.cardStyle == cardStyle) {
            return;
        }
        this.cardStyle = cardStyle;
    }
    @Override
    public int getItemViewType(int pos) {
        // The module style is the view type directly, so it must match the cases in
        // onCreateViewHolder; any other value gets the card layout.
        return getItem(pos).style;
    }

    /** The cards follow the reader's day/night mode only in a page that reports its mode. */
    private boolean isDayModeWork() {
        return context instanceof DarkModeAvailable;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The holder is read from a view tag; pages without it are left untouched.
        PayInfoSubModuleHolder holder = (PayInfoSubModuleHolder) page.getTag(R.id.style_view_holder);
        if (holder == null)
            return;

        int height = holder.itemView.getHeight();
        int width = holder.itemView.getWidth();

        //x轴偏移

        holder.itemView.setPivotY(height / 2);

        //position   1.0 ~ 0 ~ -1.0
        float radio = position;
        float offsetXd = 0;
        // Pages on the start side (position < 0) are reset to no offset.
        if (position < 0) {
            LayoutDirectionUtils.setRtlTranslationX(page, offsetXd);
            return;
        } else {
            // Pages on the end side are pulled back by 25dp per page of distance. For example,
            // position 0.5 gives -12.5dp and position 1 gives -25dp.
            offsetXd = -DimenUtil.dpToPx(25.0F) * radio;
            LayoutDirectionUtils.setRtlTranslationX(page, offsetXd);
        }
    }

    /**
     * Base holder. Its show, bind and day-mode hooks are empty, and it forwards update requests to
     * the shared listener.
     */
    public static class PayInfoSubModuleHolder extends AbsRecycleViewHolder<SubscribeModule>
            implements TextPanelListener2, AnalyticsListener, ChapterPayCallbacks.ViewUpdateListener {
        protected ChapterPayCallbacks.ViewUpdateListener viewUpdateListener;
        protected boolean dayModeWork;
        protected ItemListener<SubscribeModule, PayInfoSubModuleHolder> holderCallback;

        public PayInfoSubModuleHolder(View itemView, ChapterPayCallbacks.ViewUpdateListener viewUpdateListener, boolean dayModeWork, ItemListener<SubscribeModule, PayInfoSubModuleHolder> callBack) {
            super(itemView);
            this.viewUpdateListener = viewUpdateListener;
            this.dayModeWork = dayModeWork;
            holderCallback = callBack;
        }

        @Override
        public void applyDayMode() {
        }

        @Override
        public void onShow() {

        }

        public int getDefaultPadding() {
            return 0;
        }

        public String getDefaultLabel() {
            return null;
        }

        @Override
        public void onBindData(SubscribeModule data, int position) {

        }

        @Override
        public void onViewUpdate(boolean foreUpdate) {
            // Forwarded only when a listener was supplied.
            if (viewUpdateListener != null) {
                viewUpdateListener.onViewUpdate(foreUpdate);
            }
        }

        @Override
        public void onContentChanged() {
            ItemHelper.notifyContentChanged(this);
        }
    }

}
