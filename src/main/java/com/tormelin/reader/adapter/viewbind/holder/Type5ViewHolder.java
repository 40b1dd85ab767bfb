/*
 * Holds a book card's cover, name and read-count views, looked up once in the constructor, and
 * refills them from a BookData each time bind is called.
 */
package com.tormelin.reader.adapter.viewbind.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.reader.adapter.StoreIndexAdapter;
import com.jr.cdxs.stories.R;

/**
 * 描述:类型5ViewHolder
 */
public class Type5ViewHolder {

    ImageView cover;
    TextView bookName;
    TextView readNum;

    private View itemView;
    IImageLoader imageLoader;

    public Type5ViewHolder(View itemView, IImageLoader imageLoader) {
        this.itemView = itemView;
        this.imageLoader = imageLoader;
        cover = (ImageView) itemView.findViewById(R.id.cover);
        bookName = (TextView) itemView.findViewById(R.id.book_name);
        readNum = (TextView) itemView.findViewById(R.id.read_num);
    }

    public void bind(BookData bookData) {
        // Tags the item view with the book under the adapter's key, letting code that only has the
        // view recover the bound data.
        itemView.setTag(StoreIndexAdapter.bookTagKey, bookData);
        imageLoader.pullForImageView(bookData.Cover, com.fenberen.pay.base.R.drawable.default_book_cover, cover);
        bookName.setText(bookData.Name);
        readNum.setText(bookData.readNumText);
    }
}
