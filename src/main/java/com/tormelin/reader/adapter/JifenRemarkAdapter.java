/*
 * Shows a log of credit changes, one row per JiFenLogItem with its title, time and signed amount.
 * getView inflates a row only when no convert view is given, and only then gives its main group a
 * bordered background. It keeps a JifenViewHolder in the tag so recycled rows go straight to bind.
 * The item list and getItem come from AbstractAdapter.
 */
package com.tormelin.reader.adapter;

import com.tormelin.commonlib.adapter.AbstractAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.credit.JiFenLogItem;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewHelper;
import com.jr.cdxs.stories.R;

public class JifenRemarkAdapter extends AbstractAdapter<JiFenLogItem> {

    public JifenRemarkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JifenViewHolder holder;
        if (convertView == null) {
            // context comes from AbstractAdapter, and the row is inflated without a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.jifen_remark_item_layout, null);

            View mainGroupView = convertView.findViewById(R.id.main_group);
            // Layouts without main_group are tolerated. The background is set only at inflation,
            // since recycled rows keep it.
            if (mainGroupView != null) {
                ViewHelper.setBackgroundKeepPadding(mainGroupView, GradientDrawableFactory.createBordered(context,
                        Color.parseColor("#fcfcfc"), Color.parseColor("#eeeeee"),
                        1, DimenUtils.dpToPx(8.0F)));
            }
            holder = new JifenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JifenViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position));

        return convertView;
    }

    public static class JifenViewHolder {
        private TextView titleText;
        private TextView subTitleText;
        private TextView rightText;
        int highlightColor = Color.parseColor("#ff2122");
        int normalColor = Color.parseColor("#999999");

        public JifenViewHolder(View itemView) {
            titleText = itemView.findViewById(androidx.media.R.id.title);
            subTitleText = itemView.findViewById(R.id.sub_title);
            rightText = itemView.findViewById(R.id.right_text);
        }

        public void bind(JiFenLogItem item) {
            titleText.setText(item.logTitle);

            // With the resource flag set, dateTimeStr is reformatted as a friendly time; otherwise
            // it is shown as received.
            if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
                subTitleText.setText(DateTimeUtils.formatFriendlyDateTime(item.dateTimeStr));
            } else {
                subTitleText.setText(item.dateTimeStr);
            }

            // Only positive gains get a plus sign and the highlight colour. For example, 5 shows
            // "+5" highlighted, while 0 shows "0" and -3 shows "-3" in the normal colour, with the
            // minus sign coming from valueOf.
            rightText.setText(item.gainNum > 0 ? "+" + item.gainNum : String.valueOf(item.gainNum));
            rightText.setTextColor(item.gainNum > 0 ? highlightColor : normalColor);
        }
    }
}
