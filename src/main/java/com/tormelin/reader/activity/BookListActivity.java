package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.adapter.StoreRankAdapter;
import com.tormelin.reader.common.ActivityNumManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/**
 * The whole of one rank or category list (144: id, type, channel, page by page); a book opens
 * its page or its link.
 */
public class BookListActivity extends BaseActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHANNEL = "channel";

    NavigationBar navigationBar;
    RecyclerView bookListView;
    SmartRefreshLayout refreshGroup;
    View noData;

    private final HttpHelper httpHelper = HttpHelper.Companion.getInstance();
    private StoreRankAdapter adapter;
    private int pageIndex;
    private final List<BookData> books = new ArrayList<>();

    public static Intent newIntent(Context context, String title, String id, String type, int channel, boolean vipArea,
                                   String s1, long refTag, String url) {
        return new Intent(context, BookListActivity.class).putExtra(KEY_TITLE, title).putExtra(KEY_ID, id)
                .putExtra(KEY_TYPE, type).putExtra(KEY_CHANNEL, String.valueOf(channel));
    }

    public static void start(Fragment fragment, String title, String id, String type, String channel) {
        fragment.startActivity(new Intent(fragment.getActivity(), BookListActivity.class).putExtra(KEY_TITLE, title)
                .putExtra(KEY_ID, id).putExtra(KEY_TYPE, type).putExtra(KEY_CHANNEL, channel));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_list_layout);
        new BookListActivity_ViewBinding(this);
        navigationBar.setTitle(getIntent().getStringExtra(KEY_TITLE));
        adapter = new StoreRankAdapter(null, new int[]{R.layout.store_rank_item});
        adapter.setRankClickListener(new StoreRankAdapter.RankItemClickListener() {
            @Override
            public void onTagClick(String bookId) {
                BookDetailActivity.start(BookListActivity.this, bookId);
            }

            @Override
            public void onRankItemClick(RankData item) {
                if (!TextUtils.isEmpty(item.href)) {
                    ActionFactory.startAction(BookListActivity.this, item.href);
                }
            }
        });
        bookListView.setLayoutManager(new LinearLayoutManager(this));
        bookListView.setAdapter(adapter);
        refreshGroup.setOnRefreshListener((RefreshLayout layout) -> load(1));
        refreshGroup.setOnLoadMoreListener((RefreshLayout layout) -> load(pageIndex + 1));
        load(1);
        ActivityNumManager.scheduleBookListTrim();
    }

    private void load(int page) {
        UrlCreator creator = new UrlCreator();
        creator.put("id", getIntent().getStringExtra(KEY_ID));
        creator.put("type", getIntent().getStringExtra(KEY_TYPE));
        creator.put("pageIndex", page);
        creator.put("channel", getIntent().getStringExtra(KEY_CHANNEL));
        httpHelper.newBuilder().responseClass(RankModuleWrapper.class).url(creator.buildSignedUrl(NetTag.RANK_MORE_LIST))
                .requestCode(NetTag.RANK_MORE_LIST).callback(new HttpCallback<BaseData<RankModuleWrapper>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<RankModuleWrapper> data) {
                        refreshGroup.finishRefresh();
                        if (data == null || !data.isSuccess() || data.get() == null || data.get().module == null || data.get().module.isEmpty()) {
                            refreshGroup.finishLoadMoreWithNoMoreData();
                            noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            return;
                        }
                        pageIndex = page;
                        RankData rank = data.get().module.get(0);
                        if (page == 1) {
                            books.clear();
                            refreshGroup.resetNoMoreData();
                        }
                        if (rank.itemList != null) {
                            books.addAll(rank.itemList);
                        }
                        adapter.setDataList(books);
                        if (rank.itemList == null || rank.itemList.isEmpty()) {
                            refreshGroup.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshGroup.finishLoadMore();
                        }
                        noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        refreshGroup.finishRefresh();
                        refreshGroup.finishLoadMore();
                    }
                }).request();
    }

    @Override
    protected void onDestroy() {
        httpHelper.cancelAll();
        super.onDestroy();
    }
}
