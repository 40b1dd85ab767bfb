package com.tormelin.reader.credit.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.credit.Response_3506;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/** The credit exchange records (3506), page by page: pull to refresh, more on scrolling to the end. */
public class GoodsRemarkActivity extends BaseActivity {

    private final RemarkDataHelper dataHelper = new RemarkDataHelper();
    private final List<Response_3506.LogItem> records = new ArrayList<>();
    private RemarkAdapter adapter;
    private SmartRefreshLayout refreshGroup;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoodsRemarkActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_remark_layout);
        ((NavigationBar) findViewById(R.id.navigationBar)).setTitle(getString(R.string.goods_remark_title));
        adapter = new RemarkAdapter(this);
        ((ListView) findViewById(R.id.remark_list)).setAdapter(adapter);
        refreshGroup = findViewById(R.id.refresh_group);
        refreshGroup.setOnRefreshListener((RefreshLayout layout) -> load(false));
        refreshGroup.setOnLoadMoreListener((RefreshLayout layout) -> load(true));
        load(false);
    }

    private void load(boolean loadMore) {
        dataHelper.loadRemarks(loadMore, (logList, noMore, isLoadMore) -> {
            if (isFinishing()) {
                return;
            }
            if (!isLoadMore) {
                records.clear();
            }
            if (logList != null) {
                records.addAll(logList);
            }
            adapter.setItems(new ArrayList<>(records));
            refreshGroup.finishRefresh();
            if (noMore) {
                refreshGroup.finishLoadMoreWithNoMoreData();
            } else {
                refreshGroup.finishLoadMore();
            }
        });
    }
}
