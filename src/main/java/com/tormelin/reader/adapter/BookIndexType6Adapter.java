package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.basedata.BookData;
import com.tormelin.commonlib.adapter.AbstractAdapter;
import com.tormelin.reader.glideimageload.GlideLoader;

import reader.changdu.com.reader.R;

/**
 * The books of a grid card (card type 6): cover and name; a click goes to the card's listener with
 * the book under StoreIndexAdapter.bookTagKey, as the other store rows do.
 */
public class BookIndexType6Adapter extends AbstractAdapter<BookData> {
    private final View.OnClickListener onClickListener;

    public BookIndexType6Adapter(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateViewInGroup(R.layout.store_index_grid_book_layout, parent);
        }
        BookData book = getItem(position);
        convertView.setTag(StoreIndexAdapter.bookTagKey, book);
        convertView.setTag(R.id.key_track_item_position, book.trackPosition);
        convertView.setOnClickListener(onClickListener);
        ((TextView) convertView.findViewById(R.id.book_name)).setText(book.Name);
        GlideLoader.getInstance().pullForImageView(book.Cover, R.drawable.default_book_cover,
                (ImageView) convertView.findViewById(R.id.book_cover));
        return convertView;
    }
}
