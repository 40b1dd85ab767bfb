package com.tormelin.reader.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.ReadingHistoryItem;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.adapter.ShelfAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.BookShelfViewModel;
import com.tormelin.reader.viewmodel.ReadHistoryViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/**
 * The shelf tab: the books on the shelf (SHELF_LIST), or, after the manager button, the books
 * read (8102) with an "add to shelf" button.
 * A tap opens the book in the reader.
 */
public class ShelfFragment extends BaseFragment<ViewBinding> {

    RecyclerView recyclerView;
    ImageView managerBtnBlack;
    RelativeLayout title;

    private ShelfAdapter adapter;
    private boolean showHistory;

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_layout;
    }

    @Override
    protected boolean isMainPage() {
        return true;
    }

    @Override
    protected void initView() {
        new ShelfFragment_ViewBinding(this, requireView());
        adapter = new ShelfAdapter(getContext());
        adapter.setItemClickListener(openBook);
        adapter.setActionListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ReadingHistoryItem item = (ReadingHistoryItem) v.getTag(R.id.style_click_wrap_data);
                getViewModel(ReadHistoryViewModel.class).addToBookshelf(item, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        item.isInShelf = true;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        managerBtnBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showHistory(!showHistory);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getViewModel(BookShelfViewModel.class).getShelfLiveData().observe(getViewLifecycleOwner(), list -> {
            if (!showHistory) {
                showShelf(list);
            }
        });
        getViewModel(ReadHistoryViewModel.class).getHistoryLiveData().observe(getViewLifecycleOwner(), list -> {
            if (showHistory) {
                adapter.setItems(list);
            }
        });
        showHistory(false);
    }

    private void showShelf(List<ShelfDataWrapper> list) {
        List<BookShelfData> books = new ArrayList<>();
        if (list != null) {
            for (ShelfDataWrapper wrapper : list) {
                if (wrapper.bookShelfData != null) {
                    books.add(wrapper.bookShelfData);
                }
            }
        }
        adapter.setItems(books);
    }

    /** Switches between the shelf and the history; the shown list is loaded again. */
    public void showHistory(boolean history) {
        showHistory = history;
        managerBtnBlack.setSelected(history);
        ((TextView) title.findViewById(R.id.shelf_title_text)).setText(ResourceExtractor.getString2(history ? R.string.read_history : com.fenberen.pay.base.R.string.book_shelf));
        if (history) {
            ReadHistoryViewModel viewModel = getViewModel(ReadHistoryViewModel.class);
            viewModel.getHistoryLiveData().setValue(null);
            viewModel.loadHistory();
        } else {
            showShelf(getViewModel(BookShelfViewModel.class).getShelfLiveData().getValue());
            getViewModel(BookShelfViewModel.class).refreshShelf();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!showHistory) {
            getViewModel(BookShelfViewModel.class).refreshShelf();
        }
    }

    private final View.OnClickListener openBook = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object item = v.getTag(R.id.style_click_wrap_data);
            String bookId = item instanceof BookShelfData ? ((BookShelfData) item).BookId
                    : item instanceof ReadingHistoryItem ? String.valueOf(((ReadingHistoryItem) item).bookId) : null;
            if (bookId != null) {
                ActionFactory.startActionFromView(v, "ndaction:readonline(bookid=" + bookId + ")");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public CharSequence getTitle() {
        return ResourceExtractor.getString2(com.fenberen.pay.base.R.string.book_shelf);
    }
}
