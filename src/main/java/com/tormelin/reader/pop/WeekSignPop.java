/*
 * Shows a week sign-in grid from a Response_6002, with items in three columns and the last item
 * spanning a full row, under a title that counts signed days. Tapping today's unsigned item asks
 * the ISignClick listener to sign. The caller then passes the result to onSignSuccess, which marks
 * today as signed locally and refreshes the grid and the title. The adapter's item list is the
 * state both methods update, and refreshSignDayTip counts it.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.sign.WeekSignAdapter;
import com.tormelin.reader.view.widget.GridItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.WeekSignPopLayoutBinding;

public class WeekSignPop extends CenterPopupWindow<WeekSignPop.WeekSignHolder> {

    private WeekSignAdapter signAdapter;
    private ISignClick signClickListener;
    private Response_6002 signData;

    public WeekSignPop(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The popup is 80% of the screen width.
        setWidth((int) (metrics.widthPixels * 0.8f));

        signAdapter = new WeekSignAdapter();
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last item spans all three columns. With 7 items, positions 0–5 fill two rows
                // of three and position 6 takes a full row.
                if (position == (signAdapter.getItemCount() - 1)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        getViewHolder().weekItemList.setLayoutManager(layoutManager);
        getViewHolder().weekItemList.setAdapter(signAdapter);
        // The transparent decoration only adds spacing: 5 dp horizontal and 8 dp vertical.
        getViewHolder().weekItemList.addItemDecoration(new GridItemDecoration.Builder(context)
                .setColorRes(R.color.transparent)
                .setHorizontalSpan(DimenUtils.dpToPx(5.0F))
                .setVerticalSpan(DimenUtils.dpToPx(8.0F)).build());

        signAdapter.setItemViewClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Item views carry their SignItem as the plain tag. Only today's unsigned item
                // reaches the listener, while other items only have the click tracked.
                Object tag = view.getTag();
                if (tag instanceof Response_6002.SignItem) {
                    Response_6002.SignItem signItem = (Response_6002.SignItem) tag;
                    if (signItem.isToday && !signItem.hasSigned && signClickListener != null) {
                        signClickListener.onSignClick();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Counts the items with hasSigned set. With no adapter or no list it returns early and leaves
     * the title unchanged.
     */
    private void refreshSignDayTip() {
        if (signAdapter == null) {
            return;
        }
        List<Response_6002.SignItem> items = signAdapter.getDataList();
        if (items == null) {
            return;
        }
        int signDay = 0;
        for (Response_6002.SignItem signItem : items) {
            if (signItem.hasSigned) {
                signDay++;
            }
        }
        // Three signed items format sign_days_title with 3, and the text is then colored with one
        // fixed color.
        String signTitle = ResourceExtractor.getFormattedString(R.string.sign_days_title, signDay);
        getViewHolder().setSignTip(SpanViewHelper.createColorSpan(getContentView().getContext(),
                signTitle, Color.parseColor("#fdff7b")));
    }

    public void bindData(Response_6002 signInfo) {
        signData = signInfo;
        // The list is replaced, and the title is recounted from the new list.
        signAdapter.setDataList(signInfo.items);
        refreshSignDayTip();
    }

    public void onSignSuccess(Response_6001 data) {
        if (signAdapter != null) {
            for (Response_6002.SignItem item : signAdapter.getDataList()) {
                // Only today's unsigned item is flipped. With 2 signed items plus today unsigned,
                // the redrawn title then counts 3.
                if (item.isToday && !item.hasSigned) {
                    item.hasSigned = true;
                }
            }
            signAdapter.notifyDataSetChanged();
            refreshSignDayTip();
        }
    }

    @Override
    protected WeekSignHolder createViewHolder() {
        return new WeekSignHolder();
    }

    public void setSignClickListener(ISignClick signClickListener) {
        this.signClickListener = signClickListener;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(com.jr.cdxs.stories.R.layout.week_sign_pop_layout, null);
    }

    public interface ISignClick {
        void onSignClick();

        void onSignMessage(String tip);
    }

    public static class WeekSignHolder implements AbsPopupWindow.ViewHolder {

        RecyclerView weekItemList;
        TextView signDayTip;

        @Override
        public void bindViews(View root) {
            WeekSignPopLayoutBinding binding = WeekSignPopLayoutBinding.bind(root);
            this.signDayTip = binding.signDayTip;
            this.weekItemList = binding.weekItemList;
        }

        public void setSignTip(CharSequence signTip) {
            signDayTip.setText(signTip);
        }

    }
}
