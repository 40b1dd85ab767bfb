/*
 * Turns a list of JSON objects into reply tags, each showing an icon and a name. Each holder keeps
 * a reference to the adapter so that onBind can ask whether its object is selected. That answer
 * chooses which icon URL to load, and it sets the name view's selected state, which switches the
 * text colour through the state list built in the constructor. The bound object is also stored on
 * the row view under the style_click_wrap_data tag key.
 */
package com.tormelin.reader.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.jr.cdxs.stories.R;

import org.json.JSONObject;

public class MessageReplyTagAdapter extends AbstractAdapter2<JSONObject, MessageReplyTagAdapter.ViewHolder> {

    public MessageReplyTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(R.layout.item_message_reply_tag), this);
    }

    public static class ViewHolder extends AbstractAdapter2.ViewHolder<JSONObject> {

        TextView nameView;
        ImageView iconView;
        private AbstractAdapter2 adapter;

        public ViewHolder(View itemView, AbstractAdapter2 adapter) {
            super(itemView);
            nameView = itemView.findViewById(androidx.media.R.id.text);
            // The name is #666666 in one selection state and the app's main_color in the other.
            nameView.setTextColor(ColorStateListFactory.selectedStateList(Color.parseColor("#666666"), ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.main_color)));
            iconView = itemView.findViewById(androidx.media.R.id.icon);
            this.adapter = adapter;
        }

        @Override
        protected void onBind(JSONObject obj) {
            boolean selected = adapter.isSelected(obj);
            // A selected tag loads HoverIconUrl and an unselected one loads IconUrl. optString
            // returns an empty string when the key is absent.
            DrawablePulloverFactory.getInstance().pullForImageView(obj.optString(selected ? "HoverIconUrl" : "IconUrl"), iconView);
            nameView.setText(obj.optString("Name"));
            nameView.setSelected(selected);
            itemView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, obj);
        }
    }
}
