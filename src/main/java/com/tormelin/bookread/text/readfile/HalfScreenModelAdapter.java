/*
 * Builds RecyclerView rows for half-screen pay models, choosing each row's holder from the item's
 * style and passing one shared click listener into it. onCreateViewHolder maps styles 1 to 7 to
 * holders. Six of those holders wrap a FrameLayout whose constructor adds a ViewStub and keeps a
 * matching pay holder in payPanel. Style 4 instead inflates a layout that holds two ad panels.
 * Every bind pushes the adapter's listener into the holder, which forwards it to its panels, and
 * the holders pass refresh, attach, hide and release calls on to those panels.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ParaCommentReporter;
import com.tormelin.bookread.text.textpanel.TextPanelListener2;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.common.Refreshable;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

public class HalfScreenModelAdapter extends AbsRecycleViewAdapter<HalfScreenModel, HalfScreenModelAdapter.ViewHolder> {

    /**
     * Listener shared by all rows. It is copied into a holder only when that holder binds, so a
     * replacement reaches existing rows on their next bind.
     */
    protected ClickListener payInfoParagraph;

    public HalfScreenModelAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(ViewHolder holder, HalfScreenModel item, int index, int position) {
        super.onBindItem(holder, item, index, position);
        // Runs after the base binding on every bind, so a recycled holder always ends up with the
        // current listener.
        holder.setPayInfo(payInfoParagraph);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the item's style (see getItemViewType). Any other value, such as 0 or 8,
        // gets a plain ViewHolderA with no payPanel, so its binds draw only the empty padded
        // frame.
        switch (viewType) {
            case 1:
                return new AdapterFullBookHolder(new FrameLayout(context));
            case 2: {
                FrameLayout layout = new FrameLayout(context);
                // Only the grid batch row gets explicit params: full parent width and content
                // height.
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new AdapterGridBatchViewHolder(layout);
            }
            case 3:
                return new AdapterCouponViewHolder(new FrameLayout(context));
            case 4:
                // Inflated with the parent's context and a null root, so the XML root's layout
                // attributes are not turned into layout params here.
                return new AdapterWatchAdViewHolder(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_model, null));
            case 5:
                return new AdapterPreViewHolder(new FrameLayout(context));
            case 6:
                return new AdapterBatchAllHolder(new FrameLayout(context));
            case 7:
                return new AdapterUnlockNextViewHolder(new FrameLayout(context));
            default:
                return new ViewHolderA(new FrameLayout(context));
        }
    }

    public void setPayInfoParagraph(ClickListener payInfo) {
        this.payInfoParagraph = payInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at position must be non-null, because its style field is read directly as the
        // view type.
        HalfScreenModel item = getItem(position);
        return item.style;
    }

    public static class AdapterUnlockNextViewHolder extends ViewHolderA {

        public AdapterUnlockNextViewHolder(FrameLayout view) {
            super(view);

            // The stub is added to the container before the pay holder is built, since a ViewStub
            // can only inflate once it has a parent.
            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_auto_unlock);
            addToContainer(viewStub);
            payPanel = new AutoUnlockPayHolder(viewStub);
        }
    }



    public static class AdapterWatchAdViewHolder extends ViewHolder implements WatchAdsPanel.Callback, AdPanelBase.AdPanelListener, AnalyticsListener {

        private WatchAdsPayHolder adPanel;
        private WatchAdsUnEnablePayHolder unenabledAdPanel;
        private BasePayHolder[] panels;

        public AdapterWatchAdViewHolder(View view) {
            super(view);
            // Both stub ids must exist in layout_chapter_pay_model, because findView is cast
            // straight to ViewStub.
            adPanel = new WatchAdsPayHolder((ViewStub) findView(R.id.panel_watch_ads), this);
            unenabledAdPanel = new WatchAdsUnEnablePayHolder((ViewStub) findView(R.id.panel_watch_ads_un_enable_stub),this);
            // Fixed pair that setPayInfo, attachTo, onRecycled, onPause and onDestroy walk in
            // order.
            panels = new BasePayHolder[]{adPanel,unenabledAdPanel};
        }

        @Override
        public void setPayInfo(ClickListener payInfoParagraph) {
            super.setPayInfo(payInfoParagraph);
            for(BasePayHolder payHolder:panels){
                if(payHolder!=null)payHolder.setPayInfoParagraph(payInfoParagraph);
            }
        }

        @Override
        public void attachTo(ViewGroup parent) {
            for(BasePayHolder payHolder:panels){
                if(payHolder!=null)payHolder.addToParent(parent);
            }
        }

        @Override
        public void bindData(HalfScreenModel page,int position) {
            HalfScreenModel model = page;
            if(model != null && model.data != null){
                // Only adPanel is refreshed. This holder is created only for style 4, so the ad
                // object is passed, with null as the fallback for any other style.
                adPanel.refresh(model.style == 4 ? model.data.admobAd : null);
            }
        }

        @Override
        public void onRecycled() {
            for(BasePayHolder payHolder:panels){
                if(payHolder!=null)payHolder.onHide();
            }
        }

        @Override
        public void onPanelHidden() {
            // Forwards the hidden event to ParaCommentReporter with these fixed arguments.
            ParaCommentReporter.report(false, 2);
        }

        @Override
        public void onPause() {
            if(panels != null){
                for(BasePayHolder holder : panels){
                    holder.onPause();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Panels are released after the base onDestroy, which is a no-op in ViewHolder.
            for(BasePayHolder holder : panels){
                if(holder != null) holder.release();
            }
        }
    }

    public static class AdapterBatchAllHolder extends ViewHolderA {

        public AdapterBatchAllHolder(FrameLayout view) {
            super(view);

            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_all_batch_buy);
            addToContainer(viewStub);
            payPanel = new AllBatchBuyHolder(viewStub);
        }
    }

    public static class AdapterPreViewHolder extends ViewHolderA {

        public AdapterPreViewHolder(FrameLayout view) {
            super(view);

            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_preview_unlock);
            addToContainer(viewStub);
            payPanel = new HalfScreenButtonHolder(viewStub);
        }
    }

    public static class AdapterCouponViewHolder extends ViewHolderA {

        public AdapterCouponViewHolder(FrameLayout view) {
            super(view);

            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_coupon);
            addToContainer(viewStub);
            payPanel = new ExclusiveGiftHolder(viewStub);

        }
    }

    public static class AdapterFullBookHolder extends ViewHolderA {

        public AdapterFullBookHolder(FrameLayout view) {
            super(view);

            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_full_buy);
            addToContainer(viewStub);
            payPanel = new HalfScreenBtnView(viewStub);
        }
    }

    /**
     * 批量购买情况下显示
     */
    public static class AdapterGridBatchViewHolder extends ViewHolderA {
        public AdapterGridBatchViewHolder(FrameLayout view) {
            super(view);

            ViewStub viewStub = new ViewStub(view.getContext(), R.layout.layout_chapter_pay_grid_batch_buy);
            addToContainer(viewStub);
            payPanel = new ChapterPayBatchGridViewHolder(viewStub);
        }

        @Override
        protected int getHorizontalPadding() {
            // 9dp instead of the default 16dp. ViewHolderA's constructor reads it, so it applies
            // from construction on.
            return DimenUtil.dpToPx(9.0f);
        }
    }

    public static class ViewHolderA extends ViewHolder {

        private FrameLayout container;
        /**
         * Stays null for a plain ViewHolderA. Subclass constructors assign it only after super
         * returns, which is why every use checks for null.
         */
        BasePayHolder<HalfScreenModel> payPanel;

        public ViewHolderA(FrameLayout view) {
            super(view);
            container = view;
            // With clipping off, panel content can draw into the padding and past the frame's
            // bounds.
            view.setClipChildren(false);
            view.setClipToPadding(false);

            // This call dispatches to subclass overrides before their fields are initialised, so
            // overrides must return values that need no instance state, as the grid holder's
            // constant does.
            int horizontalPadding = getHorizontalPadding();
            view.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        @Override
        public void setPayInfo(ClickListener payInfoParagraph) {
            super.setPayInfo(payInfoParagraph);

            BasePayHolder payPanel = this.payPanel;
            if (payPanel != null)
                payPanel.setPayInfoParagraph(payInfoParagraph);
        }

        @Override
        public void attachTo(ViewGroup parent) {
            super.attachTo(parent);

            BasePayHolder payPanel = this.payPanel;
            if (payPanel != null)
                payPanel.addToParent(parent);
        }

        @Override
        public void bindData(HalfScreenModel page,int position) {
            // Seen as a Refreshable, the panel gets the bound model unchanged.
            Refreshable payPanel = this.payPanel;
            if(payPanel!=null) payPanel.refresh(page);
        }

        @Override
        public void onRecycled() {
            super.onRecycled();

            BasePayHolder payPanel = this.payPanel;
            if (payPanel != null)
                payPanel.onHide();
        }

        // 默认方法，子类可以重写
        protected void addToContainer(View view) {
            // addView without params gives the child default FrameLayout params, so the cast below
            // holds. The CENTER gravity set on the stub then passes to the layout the stub
            // inflates.
            container.addView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }

        // 默认方法，子类可以重写
        protected int getHorizontalPadding() {
            // Default 16dp side padding, applied on both left and right.
            return DimenUtil.dpToPx(16.0f);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Refreshable pp = payPanel;
            if (pp != null) {
                pp.release();
            }
        }
    }

    public abstract static class ViewHolder extends AbsRecycleViewHolder<HalfScreenModel> implements TextPanelListener2 {

        /**
         * Listener stored for subclasses, which forward it to their panels.
         */
        protected ClickListener payInfo;

        public ViewHolder(View layout) {
            super(layout);
        }

        public void setPayInfo(ClickListener payInfo) {
            this.payInfo = payInfo;
        }

        @Override
        public abstract void bindData(HalfScreenModel page,int position);

        /**
         * No-op hook that holders with panels override to add them to the parent.
         */
        public void attachTo(ViewGroup parent) {
        }

        /**
         * No-op hook that subclasses override to hide their panels when the row is recycled.
         */
        public void onRecycled() {
        }

        public void dispose() {
            // Recycles the stored listener through its paragraph type when one is set.
            TxtParagraph paragraph = payInfo;
            if (paragraph != null) {
                paragraph.recycle();
            }
        }

        /**
         * Empty by default. Subclasses call it first and then release their own panels.
         */
        @Override
        public void onDestroy() {

        }
    }
}
