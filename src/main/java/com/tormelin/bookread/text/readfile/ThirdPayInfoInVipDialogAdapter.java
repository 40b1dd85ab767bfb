package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.utils.DimenUtils;

/**
 * VIP dialog tabs. Reader style is on only when hosted by TextViewerActivity.
 */
public class ThirdPayInfoInVipDialogAdapter extends ThirdPayInfoAdapter{


    public ThirdPayInfoInVipDialogAdapter(Context context) {
        super(context);
        // This choice picks which color hook the base bind uses: the selected hook in the reader,
        // the unselected hook elsewhere.
        setUseReaderStyle(context instanceof TextViewerActivity);
    }

    @Override
    protected int getSelectedBgColor(boolean isChecked, boolean isDayMode) {
        return isChecked ?  Color.parseColor(isDayMode ? "#998a75" : "#d22a2a") : Color.parseColor(isDayMode ? "#413731" : "#61ffffff");
    }

    @Override
    public void bindViewHolder(PayTabViewHolder holder, ThirdPayInfo item, int position, int layoutPosition) {
        super.bindViewHolder(holder,item,position,layoutPosition);
        boolean isChecked = isSelected(item);
        // The base class only marks checkView as selected. This also marks the whole row, for
        // selector-based layouts.
        holder.itemView.setSelected(isChecked);
    }

    @Override
    protected int getUnselectedBgColor(boolean isChecked) {
        return Color.parseColor(isChecked ? "#998a75" : "#413731");
    }

    @Override
    public int getItemHeight() {
        return DimenUtils.dpToPx(12);
    }

    @Override
    @NonNull
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_tab_vip_dialog));
    }
}
