/*
 * Fills a ListView-style list of search suggestions, each row an icon and a text. getView reuses a
 * recycled row when it is given one. It keeps the holder in the view's tag, so the view lookups
 * happen only once per row.
 */
package com.tormelin.reader.adapter;

import com.tormelin.commonlib.adapter.AbstractAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.jr.cdxs.stories.R;

public class SearchTipAdapter extends AbstractAdapter<SearchTipAdapter.SearchTip> {

    public static class SearchTip {
        public CharSequence text;
        public String imageUrl;

        public String linkUrl;
        public String subtitle;
    }

    public SearchTipAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = createView();

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row comes back with the holder that was stored in its tag when it was
            // first inflated in the branch above.
            holder = (ViewHolder)convertView.getTag();
        }
        holder.bindTip(getItem(position));

        return convertView;
    }

    static class ViewHolder {
        private View rootView;
        private ImageView iconView;
        private TextView textView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            textView = rootView.findViewById(androidx.media.R.id.text);
            iconView = rootView.findViewById(androidx.media.R.id.icon);

        }

        /**
         * Only the text and the image URL are shown. The item must be non-null, because its fields
         * are read directly.
         */
        public void bindTip(SearchTip data) {
            textView.setText(data.text);
            DrawablePulloverFactory.getDrawablePullover().pullForImageView(data.imageUrl, iconView);
        }
    }

    private View createView() {
        return inflateView(R.layout.layout_search_tip);
    }
}
