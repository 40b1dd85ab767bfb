package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.StoreV3S5LayoutBinding;

/** S5: a pager of covers with a row of small covers beneath; the shown book's cover is selected. */
public class StoreS5ViewHolder extends StoreBaseViewHolder {

    private final StoreV3S5LayoutBinding binding;
    private final StoreA6ViewHolder.BookCoverAdapter pageAdapter;
    private final StoreA6ViewHolder.BookCoverAdapter indicatorAdapter;

    public StoreS5ViewHolder(Context context, ViewGroup parent, View.OnClickListener itemClickListener,
                             View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(context, parent, R.layout.store_v3_s5_layout, itemClickListener, moreClickListener, actionClickListener);
        binding = StoreV3S5LayoutBinding.bind(itemView);
        pageAdapter = new StoreA6ViewHolder.BookCoverAdapter(itemClickListener, true);
        binding.bookList.setAdapter(pageAdapter);
        indicatorAdapter = new StoreA6ViewHolder.BookCoverAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = binding.indicator.getChildAdapterPosition(v);
                if (index >= 0) {
                    binding.bookList.setCurrentItem(index);
                }
            }
        }, false);
        binding.indicator.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false));
        binding.indicator.setAdapter(indicatorAdapter);
        binding.bookList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < binding.indicator.getChildCount(); i++) {
                    View child = binding.indicator.getChildAt(i);
                    child.setSelected(binding.indicator.getChildAdapterPosition(child) == position);
                }
            }
        });
        binding.indicator.addOnChildAttachStateChangeListener(new androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setSelected(binding.indicator.getChildAdapterPosition(view) == binding.bookList.getCurrentItem());
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        binding.indicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int current = binding.bookList.getCurrentItem();
                for (int i = 0; i < binding.indicator.getChildCount(); i++) {
                    View child = binding.indicator.getChildAt(i);
                    child.setSelected(binding.indicator.getChildAdapterPosition(child) == current);
                }
            }
        });
    }

    @Override
    public void bindData(StoreBean item, int position) {
        Response141.BookListViewDto bookList = item.getBookList();
        pageAdapter.setBooks(bookList == null ? null : bookList.books);
        indicatorAdapter.setBooks(bookList == null ? null : bookList.books);
    }
}
