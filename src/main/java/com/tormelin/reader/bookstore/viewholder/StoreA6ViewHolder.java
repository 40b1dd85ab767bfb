package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.reader.bookstore.StoreBean;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/** A6: a whole list in one row, its books as covers side by side. */
public class StoreA6ViewHolder extends StoreBaseViewHolder {

    protected final BookCoverAdapter coverAdapter;

    public StoreA6ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        this(context, parent, R.layout.store_book_list, itemClickListener, moreClickListener, actionClickListener);
    }

    protected StoreA6ViewHolder(Context context, ViewGroup parent, int layoutId, View.OnClickListener itemClickListener,
                                View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, layoutId, itemClickListener, moreClickListener, actionClickListener);
        coverAdapter = new BookCoverAdapter(itemClickListener, false);
        RecyclerView list = itemView.findViewById(R.id.book_list);
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            list.setAdapter(coverAdapter);
        }
    }

    @Override
    public void bindData(StoreBean item, int position) {
        Response141.BookListViewDto bookList = item.getBookList();
        coverAdapter.setBooks(bookList == null ? null : bookList.books);
    }

    /** Book covers with their names; fillPage makes each item fill its parent (for a ViewPager2). */
    public static class BookCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Response141.BookInfoViewDto> books = new ArrayList<>();
        private final View.OnClickListener clickListener;
        private final boolean fillPage;

        public BookCoverAdapter(View.OnClickListener clickListener, boolean fillPage) {
            this.clickListener = clickListener;
            this.fillPage = fillPage;
        }

        public void setBooks(List<Response141.BookInfoViewDto> list) {
            books.clear();
            if (list != null) {
                books.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_book_cover_item, parent, false);
            if (fillPage) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindBook(holder.itemView, books.get(position), clickListener);
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
