package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.reader.bookstore.StoreBean;

import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.StoreV3S2LayoutBinding;

/** S2: the list's title over a pager of covers; the name and introduction follow the shown book. */
public class StoreS2ViewHolder extends StoreBaseViewHolder {

    private final StoreV3S2LayoutBinding binding;
    private final StoreA6ViewHolder.BookCoverAdapter adapter;
    private List<Response141.BookInfoViewDto> books;

    public StoreS2ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_v3_s2_layout, itemClickListener, moreClickListener, actionClickListener);
        binding = StoreV3S2LayoutBinding.bind(itemView);
        adapter = new StoreA6ViewHolder.BookCoverAdapter(itemClickListener, true);
        binding.bookList.setAdapter(adapter);
        binding.bookList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showBook(position);
            }
        });
    }

    private void showBook(int position) {
        if (books != null && position >= 0 && position < books.size()) {
            binding.name.setText(books.get(position).bookName);
            binding.desc.setText(books.get(position).introduce);
        }
    }

    @Override
    public void bindData(StoreBean item, int position) {
        Response141.BookListViewDto bookList = item.getBookList();
        books = bookList == null ? null : bookList.books;
        binding.titleGroup.title.setText(bookList == null || bookList.header == null ? "" : bookList.header.title);
        adapter.setBooks(books);
        showBook(binding.bookList.getCurrentItem());
    }
}
