/*
 * Shows hot books as cover-only items from one layout, sizing each cover from the screen width and
 * tagging each row with its BookData under StoreIndexAdapter.bookTagKey so a click handler can
 * find the book.
 */
package com.tormelin.reader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.beandata.basedata.BookData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;

import reader.changdu.com.reader.R;

public class StoreIndexHotBookAdapter extends BaseAdapter<BookData> {

    public StoreIndexHotBookAdapter() {
        // Starts with no data; the single layout id is used for every item.
        super(null, R.layout.listitem_store_index_hot_book_item);
    }

    @Override
    public void initItemView(View v) {
        super.initItemView(v);
        ImageView imageView = (ImageView) v.findViewById(R.id.book_cover);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The cover is 146/360 of the screen width with a 146:195 ratio; on a 1080 px screen that
        // gives 438 by 585 px, and the tag layout below is sized to match.
        int imageWidth = v.getResources().getDisplayMetrics().widthPixels * 146 / 360;
        int imageHeight = imageWidth * 195 / 146;
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        imageView.setLayoutParams(layoutParams);

        View tagLayout = v.findViewById(R.id.tagLayout);
        tagLayout.getLayoutParams().height = imageHeight;
        tagLayout.getLayoutParams().width = imageWidth;
    }

    @Override
    protected void convert(BaseHolder holder, final BookData item, int position) {
        holder.getRootView().setTag(StoreIndexAdapter.bookTagKey, item);
        holder.setImageUrl(R.id.book_cover, item.Cover);
    }

}
