/*
 * A pop-up that shows a chapter's coin price, a "show tip" toggle, a confirm button and up to four
 * batch-purchase buttons. bindData stores the data and fills the title and the batch rows.
 * updateMulityWMLInfo later replaces the batch list on that stored data and redraws only the batch
 * section. refreshView swaps between day and night layouts to match the current setting, reusing a
 * layout it has already inflated and rebinding the holder so its fields point into the new views.
 * Every click goes through the holder's onViewClicked, which reports to the ItemClickListener
 * along with the stored data.
 */
package com.tormelin.content.popupwindow;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.content.response.ContentResponse;

import java.util.ArrayList;

public class BuyChapterTipPopupWindow extends DownUpPopupWindow<BuyChapterTipPopupWindow.ViewHolder> {
    /**
     * Set only by bindData; the confirm and batch callbacks pass it out, so they report null if
     * bindData was never called.
     */
    private ChapterBuyTipData buyTipData;

    private ItemClickListener itemClickListener;
    /**
     * Filled by createContentView and createNightView and reused by refreshView, so switching
     * modes back and forth inflates each layout at most once.
     */
    private View dayView;
    private View nightView;

    @Override
    public void show() {
        // Holder fields stay null until bindView has run, hence the check; when they exist, the
        // toggle is reset to selected each time the window is shown.
        if (getViewHolder().tipCheckView != null) {
            getViewHolder().tipCheckView.setSelected(true);
        }
        setFlags(128);
        super.show();
    }


    public void bindData(ChapterBuyTipData tipData) {
        this.buyTipData = tipData;
        getViewHolder().bindChapter(tipData);
    }

    public void refreshView() {
        boolean isDayMode = SettingContent.getInstance().isDayMode();
        View view = null;
        // A non-null dayFlagView means the holder is bound to a layout that contains day_flag,
        // which is the day layout here; a swap happens only when that disagrees with the setting.
        if (isDayMode && getViewHolder().dayFlagView == null) {
            //将当前需要改变
            view = dayView;
            if (view == null) {
                view = createContentView(context);
            }
            setContentView(view);
        }
        if (!isDayMode && getViewHolder().dayFlagView != null) {
            view = nightView;
            if (view == null) {
                view = createNightView(context);
            }
            setContentView(view);
        }
        // The holder is rebound only after a swap; if the mode already matched, view stays null
        // and the existing references remain valid.
        if (view != null) {
            getViewHolder().bindView(view);
        }
    }

    /**
     * Does nothing until bindData has stored data; otherwise it overwrites the stored list and
     * redraws only the batch rows, leaving the title as it was.
     */
    public void updateMulityWMLInfo(ArrayList<ContentResponse.MulityWMLInfo> arrayList){
        if (buyTipData != null){
            buyTipData.pandaMulityWMLInfoList = arrayList;
            getViewHolder().bindBatchInfo(buyTipData);
        }
    }

    public BuyChapterTipPopupWindow(Context context) {
        super(context);
    }


    /**
     * Inflated with no parent and cached in nightView, so refreshView can reuse it later.
     */
    protected View createNightView(Context context) {
        nightView = LayoutInflater.from(context).inflate(R.layout.night_buy_one_chapter_tip_layout, null);
        return nightView;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected View createContentView(Context context) {
        dayView = LayoutInflater.from(context).inflate(R.layout.buy_one_chapter_tip_layout, null);
        return dayView;
    }

    public class ViewHolder implements com.tormelin.commonlib.common.DownUpPopupWindow.ViewHolder {
        TextView titleView;
        TextView tipCheckView;
        TextView confirmView;
        View lineView;

        /**
         * batchViews[i] and discountViews[i] form slot i+1 (batch_1..batch_4 with
         * discount_1..discount_4), and bindBatchInfo relies on this pairing.
         */
        TextView batch1View,batch2View,batch3View,batch4View;
        TextView discount1View,discount2View,discount3View,discount4View;
        TextView batchTipView;
        LinearLayout batchLayout1,batchLayout2,mainLayout;
        TextView[] batchViews,discountViews;
        View dayFlagView;

        @Override
        public void bindView(View view) {
            titleView = view.findViewById(R.id.title);
            tipCheckView = view.findViewById(R.id.show_tip);
            confirmView = view.findViewById(R.id.confirm);
            lineView = view.findViewById(R.id.line);
            batch1View = (TextView) view.findViewById(R.id.batch_1);
            batch2View = (TextView) view.findViewById(R.id.batch_2);
            batchLayout1 = (LinearLayout) view.findViewById(R.id.batch_ll_1);
            batch3View = (TextView) view.findViewById(R.id.batch_3);
            batch4View = (TextView) view.findViewById(R.id.batch_4);
            batchTipView = (TextView) view.findViewById(R.id.batch_tip);
            discount1View = (TextView) view.findViewById(R.id.discount_1);
            discount2View = (TextView) view.findViewById(R.id.discount_2);
            discount3View = (TextView) view.findViewById(R.id.discount_3);
            discount4View = (TextView) view.findViewById(R.id.discount_4);
            batchLayout2 = (LinearLayout) view.findViewById(R.id.batch_ll_2);
            mainLayout = (LinearLayout) view.findViewById(R.id.main);
            dayFlagView = view.findViewById(R.id.day_flag);
            // The arrays are built after every lookup so they hold the views of the layout just
            // bound, in slot order.
            batchViews = new TextView[]{batch1View, batch2View, batch3View, batch4View};
            discountViews = new TextView[]{discount1View, discount2View, discount3View, discount4View};


            tipCheckView.setSelected(true);
            // A single listener is shared by all buttons; onViewClicked tells them apart by view
            // id.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClicked(v);
                }
            };
            tipCheckView.setOnClickListener(click);
            confirmView.setOnClickListener(click);
            for (TextView batchView : batchViews) {
                batchView.setOnClickListener(click);
            }
        }

        public void bindChapter(ChapterBuyTipData tipData) {
            // tipData.chapter must be non-null; its coin string is inserted into chapter_buy_tip
            // and the result is rendered as HTML.
            String money = tipData.chapter.coin;
            String tip = StringUtils.formatResString(R.string.chapter_buy_tip, money);
            titleView.setText(Html.fromHtml(tip));
            bindBatchInfo(tipData);
        }

        /**
         * The list may hold at most four entries, because index i goes straight into the
         * four-element view arrays; a null or empty list hides the whole batch section.
         */
        public void bindBatchInfo(ChapterBuyTipData tipData) {
            ArrayList<ContentResponse.MulityWMLInfo> mulityWMLInfoList = tipData.pandaMulityWMLInfoList;
            if (mulityWMLInfoList == null || mulityWMLInfoList.isEmpty()) {
                batchTipView.setVisibility(View.GONE);
                batchLayout1.setVisibility(View.GONE);
                batchLayout2.setVisibility(View.GONE);
            } else {
                batchTipView.setVisibility(View.VISIBLE);
                batchLayout1.setVisibility(View.VISIBLE);
                batchLayout2.setVisibility(View.VISIBLE);
                for (int i = 0; i < mulityWMLInfoList.size(); i++) {
                    ContentResponse.MulityWMLInfo mulityWMLInfo = mulityWMLInfoList.get(i);
                    batchViews[i].setVisibility(View.VISIBLE);
                    batchViews[i].setText(mulityWMLInfo.name);
                    // The href kept in the tag is what onViewClicked hands to onBatchClick for
                    // this button.
                    batchViews[i].setTag(mulityWMLInfo.href);
                    // A missing discount or "0" hides the badge; any other value such as "5" is
                    // shown as-is.
                    if (TextUtils.isEmpty(mulityWMLInfo.discount) || "0".equals(mulityWMLInfo.discount)) {
                        discountViews[i].setVisibility(View.GONE);
                    } else {
                        discountViews[i].setVisibility(View.VISIBLE);
                        discountViews[i].setText(mulityWMLInfo.discount);
                    }
                }
                // Slots with no entry are cleared: with 2 entries, slots 3 and 4 become INVISIBLE,
                // so they still take up space in their row, their tags are set to null and their
                // discounts are hidden.
                for (int i = mulityWMLInfoList.size(); i < batchViews.length; i++) {
                    batchViews[i].setVisibility(View.INVISIBLE);
                    batchViews[i].setTag(null);
                    discountViews[i].setVisibility(View.GONE);
                }
            }
        }

        public void onViewClicked(View view) {
            int id = view.getId();
            if (id == R.id.show_tip) {
                // The toggle only flips its selected state; confirm reads that state and passes it
                // as isTip.
                view.setSelected(!view.isSelected());
            } else if (id == R.id.confirm) {
                if (itemClickListener != null) {
                    itemClickListener.onConfirm(buyTipData, tipCheckView.isSelected());
                }
            } else if (id == R.id.batch_1 || id == R.id.batch_2 || id == R.id.batch_3 || id == R.id.batch_4){
                if (itemClickListener != null) {
                    // The tag is the href set by bindBatchInfo, and it is null for a slot that has
                    // no entry.
                    itemClickListener.onBatchClick((String) view.getTag(),buyTipData);
                }
            }
        }
    }

    public interface ItemClickListener {
        void onConfirm(ChapterBuyTipData data, boolean isTip);

        void onBatchClick(String href, ChapterBuyTipData data);
    }
}
