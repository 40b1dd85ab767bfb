package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.ReadingHistoryItem;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

import reader.changdu.com.reader.R;
import ui.image.ImageLoaderHolder;

/**
 * Rows of the shelf page: books on the shelf (BookShelfData) or read books (ReadingHistoryItem).
 * A read book not on the shelf shows an "add" button, which goes to actionListener with the item
 * as the view's style_click_wrap_data tag.
 */
public class ShelfAdapter extends AbsRecycleViewAdapter<Object, ShelfAdapter.BookHolder> {

    private View.OnClickListener actionListener;

    public ShelfAdapter(Context context) {
        super(context);
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookHolder(inflateView(R.layout.shelf_book_item, parent));
    }

    public class BookHolder extends AbsRecycleViewHolder<Object> {
        final ImageView cover;
        final TextView name;
        final TextView desc;
        final TextView action;

        BookHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.desc);
            action = itemView.findViewById(R.id.action);
        }

        @Override
        public void bindData(Object item, int position) {
            String img;
            if (item instanceof BookShelfData) {
                BookShelfData book = (BookShelfData) item;
                img = book.Cover;
                name.setText(book.Name);
                desc.setText(book.Author);
                action.setVisibility(View.GONE);
            } else {
                ReadingHistoryItem book = (ReadingHistoryItem) item;
                img = book.imgUrl;
                name.setText(book.bookName);
                desc.setText(book.chapterName);
                action.setVisibility(book.isInShelf ? View.GONE : View.VISIBLE);
                action.setTag(R.id.style_click_wrap_data, item);
                action.setOnClickListener(actionListener);
            }
            ImageLoaderHolder.getImageLoader().pullForImageView(img, R.drawable.default_book_cover, cover);
        }
    }
}
