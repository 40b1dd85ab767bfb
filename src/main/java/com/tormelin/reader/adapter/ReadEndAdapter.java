/*
 * Binds recommended books on a read-end screen into rows with a cover, title and description. A
 * tracking position is taken from each book's online-read link and tagged on the row. An optional
 * item width resizes the cover and text widths.
 */
package com.tormelin.reader.adapter;

import android.view.ViewGroup;

import com.tormelin.beandata.readend.Response_40026_BookInfo;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.StringUtils;

import reader.changdu.com.reader.R;

public class ReadEndAdapter extends BaseAdapter<Response_40026_BookInfo> {

    private int itemWidth;

    public ReadEndAdapter() { super(null, R.layout.read_end_list_item); }

    @Override
    protected void bindItem(BaseHolder holder, Response_40026_BookInfo item, int position) {
        // The link is parsed only when non-empty; a missing link or missing TrackPosition leaves
        // the tag as an empty string or the parsed value.
        NdActionUtils.ActionData readAction = StringUtils.isEmpty(item.readOnlineHref) ? null : NdActionUtils.ActionData.parse(item.readOnlineHref);
        String trackPosition = readAction == null ? "" : readAction.getParam("TrackPosition");
        holder.getItemView().setTag(R.id.display, trackPosition);
        holder.setText(R.id.book_title, item.bookName);
        holder.setText(R.id.book_desc_text, item.extMsg);
        holder.loadImage(R.id.book_cover, R.drawable.book_cover, item.imgUrl);
        // With the default width of 0, the layout's own sizes are kept.
        if (itemWidth > 0) {
            // The cover keeps a 99:132 aspect ratio; for example, a width of 198 gives a height of
            // 198 × 132 / 99 = 264.
            holder.setLayoutParams(R.id.book_cover, new ViewGroup.LayoutParams(itemWidth, itemWidth * 132 / 99));
            holder.setSize(R.id.book_title, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.setSize(R.id.book_desc_text, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

	/**
	 * This takes effect only on rows bound after the call.
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
