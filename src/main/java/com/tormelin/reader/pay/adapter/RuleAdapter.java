/*
 * Supplies list rows that show a rule's title and its content. Escaped line breaks in the content
 * become real ones, and the content is styled by SpanViewHelper with a fixed red link color. Rows
 * are recycled through a ViewHolder kept in each view's tag. An optional text color set through
 * setContentColor is applied as new rows are inflated.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.pay.Response_1030;
import com.tormelin.commonlib.adapter.AbstractAdapter;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.jr.cdxs.stories.R;

public class RuleAdapter extends AbstractAdapter<Response_1030.Response_1030_Rule> {

    public RuleAdapter(Context context) {
        super(context);
    }

    /**
     * Zero means no color was set, so the layout's own text color is kept.
     */
    private int contentColor;

    public void setContentColor(int ruleColor) {
        this.contentColor = ruleColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.card_rule_item, null);
            viewHolder = new ViewHolder(convertView);
            // The color is applied only when a row is first inflated, so rows created earlier keep
            // the color they had then.
            if (contentColor != 0)
                viewHolder.setContentColor(contentColor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Response_1030.Response_1030_Rule rule = getItem(position);
        viewHolder.bind(rule);

        return convertView;
    }

    /**
     * Turns the literal sequences backslash-r-backslash-n and backslash-n into real line breaks.
     * The pair is replaced first so that "a\r\nb" becomes a, CRLF, b and no stray backslash-r is
     * left behind. Null passes through unchanged.
     */
    public String formatContent(String content) {
        return content != null ? content.replace("\\r\\n", "\r\n").replace("\\n", "\n") : content;
    }

    class ViewHolder {
        TextView titleView;
        TextView contentView;

        ViewHolder(View itemView) {
            titleView = itemView.findViewById(androidx.media.R.id.title);
            contentView = itemView.findViewById(com.airbnb.lottie.R.id.content);
        }

        public void bind(Response_1030.Response_1030_Rule rule) {
            titleView.setText(rule.Title);
            contentView.setText(formatContent(rule.Content));
            contentView.setText(SpanViewHelper.buildColoredLinkSpannable(context, formatContent(rule.Content), null, Color.parseColor("#ff2122")));
        }

        public void setContentColor(int color) {
            contentView.setTextColor(color);
        }
    }


}
