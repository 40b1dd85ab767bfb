/*
 * Lists credit tasks. Each row shows a title, an HTML description and progress, an image loaded
 * from a URL, and an action button whose label, tint and text colour follow the task's state. The
 * state comes from two flags checked in order: hasGetReward first, then hasFinished, and neither
 * set means the task is still to do. The button's click listener is shared and set when a holder
 * is created. onBind stores the task on the button as a tag so that the listener can tell which
 * task was tapped.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.credit.JiFenTaskItem;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.view.ViewHelper;
import com.jr.cdxs.stories.R;

public class CreditTaskListAdapter extends AbstractAdapter2<JiFenTaskItem, CreditTaskListAdapter.CreditTaskViewHolder> {

    /**
     * Applied only when holders are created, so setActionListener must be called before rows are
     * built. Holders created while it was null keep no listener.
     */
    private View.OnClickListener actionListener;

    @Override
    protected CreditTaskViewHolder createViewHolder(ViewGroup parent, int pos) {
        int layoutId = R.layout.list_item_credit_task;
        View layout = inflateLayout(layoutId);

        CreditTaskViewHolder holder = new CreditTaskViewHolder(layout);
        if (actionListener != null) {
            holder.actionText.setOnClickListener(actionListener);
        }

        return holder;
    }

    public CreditTaskListAdapter(Context context) {
        super(context);
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public static class CreditTaskViewHolder extends AbstractAdapter2.ViewHolder<JiFenTaskItem> {
        ImageView imageView;
        TextView titleText;
        TextView subTitleText;
        TextView actionText;
        TextView progressText;

        /**
         * Colours parsed from six hex digits are opaque, so none of them is 0, which is the value
         * onBind uses to mean no tint.
         */
        int grayColor = Color.parseColor("#e5e5e5");
        int orangeColor = Color.parseColor("#ff834c");
        int blueColor = Color.parseColor("#3399ff");
        int whiteColor = Color.parseColor("#ffffff");
        int lightGrayColor = Color.parseColor("#b9b9b9");

        public CreditTaskViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(androidx.media.R.id.text);
            subTitleText = itemView.findViewById(R.id.sub_title);
            actionText = itemView.findViewById(R.id.action);
            progressText = itemView.findViewById(R.id.progress);
            imageView = itemView.findViewById(R.id.imageView);
        }

        @Override
        protected void onBind(JiFenTaskItem data) {
            titleText.setText(data.name);
            subTitleText.setText(Html.fromHtml(data.description));
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(data.imgUrl, imageView);
            // A claimed reward takes precedence over finished: hasGetReward true with hasFinished
            // true still reads completed. hasFinished alone gives can_send, and neither flag gives
            // to_complete.
            actionText.setText(ResourceExtractor.getString2(data.hasGetReward ? com.fenberen.pay.base.R.string.title_completed :
                    (data.hasFinished ? com.fenberen.pay.base.R.string.can_send : com.fenberen.pay.base.R.string.title_to_complete)));
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(Html.fromHtml(data.progress));
            // The shared action listener reads the task back from this tag.
            actionText.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
            Drawable drawable = null;
            // 0 means no tint, so an unfinished task keeps the drawable's own colour.
            int color = 0;
            if (data.hasGetReward) {
                color = grayColor;
            } else if (data.hasFinished) {
                color = orangeColor;
            }

            if (color != 0) {
                drawable = ResourceExtractor.tintDrawable(color, com.fenberen.pay.base.R.drawable.bind_phone_confirm_bg);
            } else {
                drawable = ResourceExtractor.getDrawable4(com.fenberen.pay.base.R.drawable.bind_phone_confirm_bg);
            }

            // Keeps the button's padding when its background is replaced.
            ViewHelper.setBackgroundKeepPadding(actionText, drawable);

            // Only claimed tasks get the light grey text, alongside the grey button.
            actionText.setTextColor(data.hasGetReward ? lightGrayColor : whiteColor);
        }
    }
}
