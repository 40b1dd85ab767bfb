/*
 * Holds a book card's cover, name, author and introduction views, found once in the constructor,
 * and fills them from a BookData on each bind call so a recycled item view is rebound without new
 * lookups.
 */
package com.tormelin.reader.adapter.viewbind.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.adapter.StoreIndexAdapter;
import com.jr.cdxs.stories.R;

/**
 * 描述:类型4ViewHolder
 */
public class Type4ViewHolder {

    private View itemView;
    IImageLoader imageLoader;
    ImageView cover;
    TextView bookName;
    TextView author;
    TextView introduce ;

    public Type4ViewHolder(View itemView, IImageLoader imageLoader) {
        this.itemView = itemView;
        this.imageLoader = imageLoader;
        cover = (ImageView) itemView.findViewById(R.id.cover);
        bookName = (TextView) itemView.findViewById(R.id.book_name);
        author = (TextView) itemView.findViewById(R.id.author);
        introduce = (TextView) itemView.findViewById(R.id.introduce);

    }

    public void bind(BookData bookData) {
        // Stores the bound book on the item view under the adapter's key so code holding only the
        // view can read the book back.
        itemView.setTag(StoreIndexAdapter.bookTagKey, bookData);
        imageLoader.pullForImageView(bookData.Cover, com.fenberen.pay.base.R.drawable.default_book_cover, cover);
        bookName.setText(bookData.Name);
        // The author goes through a formatted string resource with the author name as its
        // argument, not as raw text.
        author.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.book_detail_author, bookData.Author));
        introduce.setText(bookData.Introduction);
    }
}
