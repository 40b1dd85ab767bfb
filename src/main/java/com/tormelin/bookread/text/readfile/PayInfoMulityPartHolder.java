/*
 * Manages the batch-purchase panel of a chapter pay view, which stays an unexpanded ViewStub until
 * updatePanel is first asked to show it. On that first call initContent inflates the stub, looks
 * up its child views, tints them from the reader's text colour and wires up the grid adapter and
 * the check box. Later calls reuse the inflated views. updatePanel reports the item hrefs to
 * analytics and then hands the list and check state to updateList. Grid clicks and check-box
 * toggles go to the owning PayInfoView, and applyTheme recolours the panel only once it exists.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookService;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class PayInfoMulityPartHolder {
    /**
     * Stays null until the stub is inflated, so it also marks whether initContent has run.
     */
    View contentView;
    ViewStub unlockStub;
    TextView chapterSaleView;
    View dividerView;
    View checkHintPanel;
    ImageView checkImage;
    TextView checkHintView;
    ExpandableHeightGridView batchGrid;

    MulityWMLInfoAdapter adapter;
    private Context context;
    private PayInfoView payInfoView;

    public PayInfoMulityPartHolder(View itemView, final PayInfoView payInfoView) {
        context = itemView.getContext();
        unlockStub = (ViewStub) itemView.findViewById(R.id.panel_unlock_stub);
        this.payInfoView = payInfoView;
    }

    /**
     * 更新批量购买
     *
     * @param batchSelectState  0: 未勾选  1: 已勾选  2: 不可见
     */
    public void updateList(boolean vipSpeedUpShow, List<MulityWMLInfo> mulityWMLInfos, int batchSelectState) {
        int headColor = SettingContent.getInstance().getTextColor();
        // Keeps the RGB of the current text colour but sets alpha to 97 of 255, so the headings
        // draw in a translucent form of the body text colour.
        headColor = Color.argb(97, Color.red(headColor), Color.green(headColor), Color.blue(headColor));
        chapterSaleView.setTextColor(headColor);
        checkHintView.setTextColor(headColor);

        checkHintPanel.setVisibility(vipSpeedUpShow ? View.GONE : View.VISIBLE);
        batchGrid.setVisibility(vipSpeedUpShow ? View.GONE : View.VISIBLE);
        chapterSaleView.setVisibility(vipSpeedUpShow ? View.GONE : View.VISIBLE);
        // Returning here leaves the adapter with whatever items it held before, and the check
        // image is not updated.
        if(vipSpeedUpShow)
            return;

        // A null list becomes empty and a non-null one is copied, so the adapter never shares the
        // caller's list.
        List<MulityWMLInfo> listData = mulityWMLInfos == null ? new ArrayList<>() : new ArrayList<>(mulityWMLInfos);
        adapter.setItems(listData);
        checkImage.setSelected(batchSelectState == 1);
        // With state 2 the image is hidden and also left unselected, since 2 is not 1.
        checkImage.setVisibility(batchSelectState == 2 ? View.GONE : View.VISIBLE);
    }

    public void updatePanel(boolean showUnlock, boolean vipSpeedUpShow, List<MulityWMLInfo> dataList, int batchSelectState) {
        // Hiding inflates nothing; if the panel was never shown, the call has no effect.
        if (!showUnlock) {
            if (contentView != null) contentView.setVisibility(View.GONE);
            return;
        }

        if (contentView == null) {
            // A ViewStub can be inflated only once, so the inflated root is kept in contentView
            // and reused on later calls.
            initContent(contentView = unlockStub.inflate());
        }

        ArrayList<String> hrefs = new ArrayList<>();
        if (dataList != null) {
            for (MulityWMLInfo data : dataList) {
                hrefs.add(data.href);
            }
        }
        // Exposure is tracked every time the panel is shown, before the VIP branch in updateList
        // can hide the grid; a null list reports an empty href list.
        AnalyticsSa.trackPositionItems(50200000L, hrefs);

        updateList(vipSpeedUpShow, dataList, batchSelectState);
    }

    public void initContent(final View contentView) {
        int textColor = SettingContent.getInstance().getTextColor();
        int headColor = Color.argb(97, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        batchGrid = (ExpandableHeightGridView) contentView.findViewById(R.id.batch_grid);
        chapterSaleView = (TextView) contentView.findViewById(R.id.msg_chapter_sale);
        chapterSaleView.setTextColor(headColor);
        checkHintView = (TextView) contentView.findViewById(R.id.mulity_check_hint);
        checkHintView.setTextColor(headColor);
        dividerView = contentView.findViewById(R.id.mulity_divider);
        // The divider is coloured from the text colour through withAlpha with 0.1 and starts
        // hidden; nothing else in this holder makes it visible.
        dividerView.setBackgroundColor(ColorStateListFactory.withAlpha(textColor, .1f));
        dividerView.setVisibility(View.GONE);
        checkHintPanel = contentView.findViewById(R.id.panel_mulity_check_hint);
        checkImage = (ImageView) contentView.findViewById(R.id.img_mulity_check_hint);
        // 批量购买
        adapter = new MulityWMLInfoAdapter(context);
        batchGrid.setExpanded(true);
        batchGrid.setTouchable(false);
        // The column count comes from an integer resource, so it can vary with the resource
        // configuration.
        batchGrid.setNumColumns(context.getResources().getInteger(R.integer.batch_pay_grid_col_num));
        batchGrid.setAdapter(adapter);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is acted on only when FrameUtils.isActionAllowed returns true for this
                // view's hash within a 1000 ms window.
                if (!FrameUtils.isActionAllowed(v.hashCode(), 1000)) {
                    return;
                }
                // Each item view's tag must be the adapter's ViewHolder, whose data supplies the
                // option's href and value.
                AbstractAdapter2.ViewHolder holder = (AbstractAdapter2.ViewHolder) v.getTag();
                MulityWMLInfo info = (MulityWMLInfo) holder.getData();
                HalfScreenAction action = new HalfScreenAction();
                // The action carries the option href as its text and the option value inside a
                // BatchBuyInfo with showConfirm set; PayInfoView.handleAction decides what
                // follows.
                action.actionType = 2;
                action.url = "";
                action.text = info.href;
                BookService.BatchBuyInfo batchBuyInfo = new BookService.BatchBuyInfo();
                action.batchBuyInfo = batchBuyInfo;
                batchBuyInfo.typeValue = info.value;
                batchBuyInfo.showConfirm = true;
                payInfoView.handleAction(action);
            }
        });
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is checkImage itself, so after the toggle v.isSelected() gives the new state,
                // which is written back as 1 or 0.
                checkImage.setSelected(!checkImage.isSelected());
                Activity activity = AndroidCompatUtils.getActivity(v);
                // The state is stored only when the hosting activity is a TextViewerActivity; the
                // PayInfoView is notified in every case.
                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).setBatchSelectState(v.isSelected() ? 1 : 0);
                }
                payInfoView.onBatchSelectChanged();
            }
        });
    }

    public void applyTheme() {
        if(contentView == null)
            return;

        int textColor = SettingContent.getInstance().getTextColor();
        int headColor = Color.argb(97, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        dividerView.setBackgroundColor(ColorStateListFactory.withAlpha(textColor, .1f));
        chapterSaleView.setTextColor(headColor);
        checkHintView.setTextColor(headColor);

        // Only the child views the grid currently holds are refreshed, and each child's tag must
        // be a ViewHolder.
        for (int i = 0; i < batchGrid.getChildCount(); i++) {
            AbstractAdapter2.ViewHolder holder = (AbstractAdapter2.ViewHolder) batchGrid.getChildAt(i).getTag();
            holder.refresh();
        }

        checkImage.setImageResource(SettingContent.getInstance().isDayMode() ?
                R.drawable.pay_view_checkbox_selector : R.drawable.pay_view_checkbox_selector_night);
    }
}
