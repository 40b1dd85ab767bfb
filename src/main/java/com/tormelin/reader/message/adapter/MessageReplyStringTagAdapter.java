/*
 * Turns a list of plain strings into selectable reply tags. createViewHolder inflates the tag
 * layout and passes this adapter to each holder. On each bind, the holder asks the adapter whether
 * its string is selected and sets the view's selected state to match. The text colour and the
 * bordered background are both state lists keyed on selection and built once per holder, so
 * selecting a tag only flips setSelected and does not restyle the view.
 */
package com.tormelin.reader.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.stories.R;

public class MessageReplyStringTagAdapter extends AbstractAdapter2<String, MessageReplyStringTagAdapter.ViewHolder> {

    public MessageReplyStringTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(R.layout.item_message_reply_string_tag), this);
    }

    public static class ViewHolder extends AbstractAdapter2.ViewHolder<String> {

        private AbstractAdapter2 adapter;
        TextView tagView;

        public ViewHolder(View itemView, AbstractAdapter2 adapter) {
            super(itemView);
            tagView = itemView.findViewById(androidx.media.R.id.text);
            // The two selection states use grey #999999 and blue #3399ff for the text.
            tagView.setTextColor(ColorStateListFactory.selectedStateList(Color.parseColor("#999999"), Color.parseColor("#3399ff")));

            // The two backgrounds differ only in border colour, blue #3399ff here and light grey
            // #e5e5e5 below. The other arguments are the same: 0, 1 dp and 3 dp.
            GradientDrawable drawable = GradientDrawableFactory.createBordered(getContext3(), 0, Color.parseColor("#3399ff"), DimenUtils.dpToPx(1.0F), DimenUtils.dpToPx(3.0F));
            GradientDrawable drawable2 = GradientDrawableFactory.createBordered(getContext3(), 0, Color.parseColor("#e5e5e5"), DimenUtils.dpToPx(1.0F), DimenUtils.dpToPx(3.0F));
            ViewCompat.setBackground(tagView, GradientDrawableFactory.createSelectedState(drawable2, drawable));
            this.adapter = adapter;
        }

        @Override
        protected void onBind(String obj) {
            boolean selected = adapter.isSelected(obj);
            tagView.setText(obj);
            tagView.setSelected(selected);
        }
    }
}
