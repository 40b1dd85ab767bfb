/*
 * Shows books as tiles with a cover and a name, built from the shared book layout. The layout's
 * reader-count view is hidden once per holder. Each bind loads the cover, with a default cover
 * drawable as fallback, and sets the name.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.vip.VipBookData;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.Log;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;

public class VipBookAdapter extends AbstractAdapter2<VipBookData, VipBookAdapter.ViewHolder> {

    public VipBookAdapter(Context context) {
        super(context);
    }

    @Override
    protected VipBookAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflateLayout(R.layout.index_book_layout);
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends AbstractAdapter2.ViewHolder<VipBookData> {
        RoundedImageView coverImage;
        TextView nameView;
        TextView readNumView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            nameView = itemView.findViewById(R.id.book_name);
            readNumView = itemView.findViewById(R.id.read_num);
            // This is hidden here rather than in onBind, because no bind ever shows it again.
            readNumView.setVisibility(View.GONE);
        }

        @Override
        protected void onBind(VipBookData item) {
            // Any exception during binding is logged and swallowed. A bad item, such as a null
            // one, then leaves the row partly bound instead of crashing the list.
            try {
                DrawablePulloverFactory.getDrawablePullover().pullForImageView(item.cover, com.fenberen.pay.base.R.drawable.default_book_cover, coverImage);
                nameView.setText(item.name);
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }
}
