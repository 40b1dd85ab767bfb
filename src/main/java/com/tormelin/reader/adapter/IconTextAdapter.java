/*
 * Fills a grid of icon-and-label cells; each cell loads its icon from the item's URL into the
 * image view and renders the item's text as HTML.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.vip.IconTextItem;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.jr.cdxs.stories.R;

public class IconTextAdapter extends AbstractAdapter2<IconTextItem, IconTextAdapter.ViewHolder> {
    public IconTextAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int pos) {
        int layoutId = R.layout.grid_item_icon_text;
        View layout = inflateView(layoutId);
        return new ViewHolder(layout);
    }

    public static class ViewHolder extends AbstractAdapter2.ViewHolder<IconTextItem> {
        TextView textView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(androidx.media.R.id.text);
            iconView = itemView.findViewById(androidx.media.R.id.icon);
        }

        @Override
        protected void onBind(IconTextItem data) {

            DrawablePulloverFactory.createDrawablePullover().pullForImageView(data.iconUrl, iconView);

            // fromHtml renders tags in text as formatting instead of showing them literally.
            textView.setText(Html.fromHtml(data.text));
        }
    }
}
