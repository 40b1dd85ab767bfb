/*
 * Shows the newer chapter-purchase panel and adapts either of two server response types into one
 * form model that feeds a list of purchase options, a balance panel and an auto-subscribe panel.
 * The panel view, list and both sub-holders are only created in onInflated, so onShow and
 * onParentAttached return early until inflation has happened. onBind converts the chapter's
 * response, sets the optional hint text and hands the data to the adapter and sub-holders.
 * Lifecycle calls (onShow, expose, onRebind, onParentAttached) are passed on to the sub-holders
 * and to the list rows that are currently attached.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.bookread.util.TypeFaceManager;
import com.tormelin.common.LinearVerticalLayoutManager;
import com.tormelin.common.ViewStubHolder;
import com.tormelin.commonlib.view.AbsRecycleViewHelper;
import com.tormelin.content.response.BuyResponse;

public class NewPayInfoViewHolder extends PayInfoViewHolder<BookChapterInfo> implements WatchMultiAdPartAbsHolder.WatchMultiAdListener, WatchAdPartHolder.WatchAdListener, ChapterPayBalanceViewHolder.RefreshListener {
    private NewPayInfoView payInfoView;
    RecyclerView recyclerView;
    HalfScreenModelAdapter adapter;

    ChapterPayMultiAutoViewHolder multiAutoViewHolder;
    ChapterPayBalanceViewHolder balanceViewHolder;

    TextView hintView;

    public NewPayInfoViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void onInflated(View view) {
        // Builds the panel's parts from the inflated view. Each sub-holder receives the same
        // paragraph as this holder, so the parts act on one paragraph. The balance panel is given
        // this holder as its RefreshListener, so its refresh requests end in refresh() below.
        NewPayInfoView payInfoView = (NewPayInfoView) view;
        this.payInfoView = payInfoView;
        payInfoView.setTxtParagraph(paragraph);

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.model);
        adapter = new HalfScreenModelAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearVerticalLayoutManager(context));

        hintView = view.findViewById(R.id.unlock_hint);
        // The unlock hint always uses the italic typeface from TypeFaceManager, whatever text
        // onBind later puts in it.
        hintView.setTypeface(TypeFaceManager.getVolkhovItalic(view.getContext()));

        balanceViewHolder = new ChapterPayBalanceViewHolder((ViewStub) findView(R.id.panel_balance), this);
        balanceViewHolder.setParagraph(paragraph);
        multiAutoViewHolder = new ChapterPayMultiAutoViewHolder((ViewStub) findView(R.id.panel_multi_auto));
        multiAutoViewHolder.setParagraph(paragraph);

        // Top spacing between list rows comes from ModelItemDecorator, which reads the adapter's
        // items to decide the gap.
        recyclerView.addItemDecoration(new ModelItemDecorator(adapter));
    }

    /**
     * 原始API返回的数据结构转用当前所需格式
     */
    private PayParaView.NewPayFormData toFormData(BookChapterInfo chapterInfo) {
        // Copies the same seven fields from either response type. For any other response type, or
        // a null response, the form keeps its default values, and onBind then stops because
        // halfScreenInfo is null. A BuyResponse always gives moneyEnough false; only the other
        // response type carries its own flag.
        PayParaView.NewPayFormData formData = new PayParaView.NewPayFormData();

        if (chapterInfo.response instanceof Action_20018_Response) {
            Action_20018_Response action20018Response = (Action_20018_Response) chapterInfo.response;
            formData.speedDescription = action20018Response.speedDescriptionNew;
            formData.halfScreenInfo = action20018Response.halfScreenItem;
            formData.wholeBookBuyInfo = action20018Response.wholeBookBuyInfo;
            formData.money = action20018Response.money;
            formData.giftMoney = action20018Response.giftMoney;
            formData.userGroup = action20018Response.userGroup;
            formData.moneyEnough = action20018Response.isMoneyEnough;
        } else if (chapterInfo.response instanceof BuyResponse) {
            BuyResponse buyResponse = (BuyResponse) chapterInfo.response;
            formData.speedDescription = buyResponse.speedDescriptionNew;
            formData.halfScreenInfo = buyResponse.halfScreenItem;
            formData.wholeBookBuyInfo = buyResponse.wholeBookBuyInfo;
            formData.money = buyResponse.money;
            formData.giftMoney = buyResponse.giftMoney;
            formData.userGroup = buyResponse.userGroup;
            formData.moneyEnough = false;
        }
        return formData;
    }

    @Override
    public void stopParagraphDefault() {
        super.stopParagraph(false);
    }

    @Override
    protected void onBind(View view, BookChapterInfo chapterInfo) {
        // Nothing is bound unless halfScreenInfo is present, because the list, balance and
        // auto-subscribe parts all read from it.
        PayParaView.NewPayFormData formData = toFormData(chapterInfo);
        if (null == formData || null == formData.halfScreenInfo) {
            return;
        }

        String separator = "";
        if (null != formData.halfScreenInfo && !StringUtil.isEmpty(formData.halfScreenInfo.separator)) {
            separator = formData.halfScreenInfo.separator;
        }

        // The hint is shown only when the separator is non-empty and is hidden with GONE
        // otherwise, so it takes no space. For example, a null or empty separator hides it and a
        // text of "or" shows it.
        boolean hasSeparator = !StringUtil.isEmpty(separator);
        hintView.setVisibility(hasSeparator ? View.VISIBLE : View.GONE);

        if (hasSeparator) {
            hintView.setText(separator);
        }

        // The paragraph is passed to the adapter before the data source is set.
        adapter.setParagraph(paragraph);
        adapter.setDataSource(formData.halfScreenInfo.halfScreenItemList);

        balanceViewHolder.bind(formData);
        // The auto-subscribe panel gets only the autoSubscribeNext value from halfScreenInfo, not
        // the whole form.
        multiAutoViewHolder.bind(formData.halfScreenInfo.autoSubscribeNext);

        reportPositionDefault(50500000L);
    }

    @Override
    public boolean canInterrupt() {
        return false;
    }

    @Override
    public void onShow() {
        // Sub-holders and the list exist only after inflation, so nothing is forwarded before
        // that.
        if (!isInflated()) {
            return;
        }

        PayInfoViewHolder holder = multiAutoViewHolder;
        if (holder != null) {
            holder.onShow();
        }

        holder = balanceViewHolder;
        if (holder != null) {
            holder.onShow();
        }

        if (null == recyclerView) {
            return;
        }

        // Only rows that are currently attached to the RecyclerView are told they are shown. Rows
        // bound later do not get this call from here.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof HalfScreenModelAdapter.ViewHolder) {
                ((HalfScreenModelAdapter.ViewHolder) viewHolder).onShow();
            }
        }
    }

    @Override
    public void expose() {
        super.expose();

        // List rows are exposed first, then the panel view, then the balance and auto-subscribe
        // sub-holders.
        AbsRecycleViewHelper.exposeRecyclerViewChildren(recyclerView);

        if (payInfoView != null) {
            payInfoView.expose();
        }

        ViewStubHolder viewStubHolder = balanceViewHolder;
        if (viewStubHolder != null) {
            viewStubHolder.expose();
        }

        viewStubHolder = multiAutoViewHolder;
        if (viewStubHolder != null) {
            viewStubHolder.expose();
        }
    }

    @Override
    public void onRebind() {
        // Unlike onShow, this does not check isInflated; each sub-holder is only checked for null.
        AbsRecycleViewHelper.rebindRecyclerViewChildren(recyclerView);
        ViewStubHolder viewStubHolder = balanceViewHolder;
        if (viewStubHolder != null) {
            viewStubHolder.rebind();
        }

        viewStubHolder = multiAutoViewHolder;
        if (viewStubHolder != null) {
            viewStubHolder.rebind();
        }
    }

    @Override
    public void onParentAttached(ViewGroup parent) {
        if (!isInflated()) {
            return;
        }

        // The forwarding order matches onShow: auto-subscribe panel, then balance panel, then the
        // attached list rows.
        PayInfoViewHolder holder = multiAutoViewHolder;
        if (holder != null) {
            holder.onParentAttached(parent);
        }

        holder = balanceViewHolder;
        if (holder != null) {
            holder.onParentAttached(parent);
        }

        if (null == recyclerView) {
            return;
        }

        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof HalfScreenModelAdapter.ViewHolder) {
                ((HalfScreenModelAdapter.ViewHolder) viewHolder).onParentAttached(parent);
            }
        }
    }

    @Override
    public void onWatchAd() {

    }

    @Override
    public void refresh() {
        // Reached when the balance panel calls back through RefreshListener; it sends a
        // reader-wide refresh broadcast with a hint.
        BookReadReceiver.sendRefreshWithHint(true, 2);
    }

    /**
     * 半屏子项样式
     */
    private class ModelItemDecorator extends RecyclerView.ItemDecoration {
        private HalfScreenModelAdapter adapter;

        public ModelItemDecorator(HalfScreenModelAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Sets only the top gap of each row; the bottom is always 0. Rules are tried in order for
         * styles 1 to 6: both this row and the previous one are header styles gives 15dp; this or
         * the previous row is style 2 gives 17dp; the previous row is style 7 gives 16dp;
         * otherwise 24dp. Any other style gets 10dp. For example, style 4 after style 1 gives
         * 15dp, style 5 after style 2 gives 17dp, style 5 after style 7 gives 16dp, and the first
         * row with style 5 gives 24dp.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // 当前项
            HalfScreenModel currentData = adapter.getItem(position);
            // 前项
            HalfScreenModel preData = position == 0 ? null : adapter.getItem(position - 1);

            if (null == currentData) {
                return;
            }

            int topDiff = 0;
            switch (currentData.style) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (isHeaderStyle(preData) && isHeaderStyle(currentData)) {
                        topDiff = BookReadUtils.dpToPx(15F);
                    } else if (currentData.style == 2 || (preData != null && preData.style == 2)) {
                        topDiff = BookReadUtils.dpToPx(17F);
                    } else if (preData != null && preData.style == 7) {
                        topDiff = BookReadUtils.dpToPx(16F);
                    } else {
                        topDiff = BookReadUtils.dpToPx(24F);
                    }
                    break;
                default:
                    topDiff = BookReadUtils.dpToPx(10F);
                    break;
            }
            outRect.top = topDiff;
            outRect.bottom = 0;
        }

        /**
         * Header styles are 1, 3, 4 and 6. A null row, such as the missing row before position 0,
         * is never a header.
         */
        private boolean isHeaderStyle(HalfScreenModel data) {
            if (data == null) {
                return false;
            }
            switch (data.style) {
                case 1:
                case 6:
                case 3:
                case 4:
                    return true;
            }
            return false;
        }
    }
}
