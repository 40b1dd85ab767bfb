package com.tormelin.reader.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.bookstore.Response142;
import com.tormelin.reader.activity.BookDetailActivity;
import com.tormelin.reader.bookstore.ReBindStoreDataTask;
import com.tormelin.reader.bookstore.StoreBaseAdapter;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreDataHelper;
import com.tormelin.store.StoreTabDataRefreshHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.R;

/**
 * A store channel page: the lists of protocol 141 as rows (StoreBaseAdapter), pulled to refresh,
 * more lists on scrolling to the end, and a list's "change" button refreshing its books (142).
 */
public class StoreIndexFragment extends StoreTabBaseFragment<ViewBinding> implements StoreDataHelper.DataListener {

    RecyclerView storeIndexList;
    SmartRefreshLayout refreshGroup;

    private final StoreDataHelper dataHelper = new StoreDataHelper();
    private StoreBaseAdapter adapter;
    private int shownLists;

    @Override
    protected int getLayoutId() {
        return R.layout.store_index_layout;
    }

    @Override
    protected void initViews() {
        new StoreIndexFragment_ViewBinding(this, requireView());
        dataHelper.setChannelDto(getChannelDto());
        dataHelper.setListener(this);
        adapter = new StoreBaseAdapter(getContext());
        adapter.setChannelDto(getChannelDto());
        adapter.setClickListeners(bookClick, moreClick, changeClick);
        storeIndexList.setLayoutManager(new LinearLayoutManager(getContext()));
        storeIndexList.setAdapter(adapter);
        refreshGroup.setOnRefreshListener((RefreshLayout layout) -> load(false, true));
        refreshGroup.setOnLoadMoreListener((RefreshLayout layout) -> load(true, false));
        load(false, false);
    }

    private void load(boolean loadMore, boolean refresh) {
        dataHelper.loadData(getChannelDto(), 0, loadMore, refresh, new StoreDataHelper.DateWrapper() {
            @Override
            public void onResult(BaseData<Response142> data) {
            }

            @Override
            public void onReport(ReportCDData data) {
                Analytics.reportTiming(data.position, data.type, data.time, getReportPage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After reading, the books' shelf and read marks may have changed: they are checked again.
        if (!StoreTabDataRefreshHelper.INSTANCE.getUpToDate() && adapter != null) {
            StoreTabDataRefreshHelper.INSTANCE.setUpToDate(true);
            new ReBindStoreDataTask(adapter, storeIndexList).execute();
        }
    }

    @Override
    public void onDataLoaded(List<StoreBean> storeBeans, boolean loadMore, boolean isRefresh, Response141 response141) {
        if (refreshGroup == null) {
            return;
        }
        adapter.setDataArray(storeBeans);
        int lists = response141 == null || response141.bookList == null ? 0 : response141.bookList.size();
        refreshGroup.finishRefresh();
        if (loadMore && lists == shownLists) {
            refreshGroup.finishLoadMoreWithNoMoreData();
        } else {
            refreshGroup.finishLoadMore();
        }
        if (!loadMore) {
            refreshGroup.resetNoMoreData();
        }
        shownLists = lists;
    }

    @Override
    public void onListReady(List<StoreBean> storeBeans) {
    }

    /** A book: its link if it has one, else its detail page. */
    private final View.OnClickListener bookClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object tag = v.getTag(R.id.style_click_wrap_data);
            if (tag instanceof Response141.BookInfoViewDto) {
                Response141.BookInfoViewDto book = (Response141.BookInfoViewDto) tag;
                if (book.href != null && !book.href.isEmpty()) {
                    openHref(book.href);
                } else {
                    BookDetailActivity.start(getActivity(), String.valueOf(book.bookId));
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /** A list's button: its link if it has one, else other books of the list ("change"). */
    private final View.OnClickListener moreClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object tag = v.getTag(R.id.style_click_wrap_data);
            if (tag instanceof Response141.BookListViewDto && ((Response141.BookListViewDto) tag).header != null) {
                Response141.BookListHeaderInfoDto header = ((Response141.BookListViewDto) tag).header;
                if (header.buttonHref != null && !header.buttonHref.isEmpty()) {
                    openHref(header.buttonHref);
                } else {
                    changeClick.onClick(v);
                    return;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /** A list's "change": other books of the list (142) take its place. */
    private final View.OnClickListener changeClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object tag = v.getTag(R.id.style_click_wrap_data);
            if (tag instanceof Response141.BookListViewDto) {
                Response141.BookListViewDto old = (Response141.BookListViewDto) tag;
                dataHelper.loadBookListBooks(old, new StoreDataHelper.DateWrapper() {
                    @Override
                    public void onResult(BaseData<Response142> data) {
                        if (data != null && data.StatusCode == BaseData.SUCCESS_CODE && data.get() != null && adapter != null) {
                            dataHelper.replaceBookList(old, data.get());
                            adapter.setDataArray(dataHelper.buildStoreBeans());
                        }
                    }

                    @Override
                    public void onReport(ReportCDData data) {
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
