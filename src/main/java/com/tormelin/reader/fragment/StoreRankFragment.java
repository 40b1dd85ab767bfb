/*
 * Builds the rank tab on top of a StoreRankViewModel: initViews wires pull-to-refresh and
 * load-more to the view model, sets up the list adapter and subscribes to three LiveData streams
 * that feed back into the views. The selected-rank stream drives the main list: each new value
 * ends a refresh, replaces the adapter items and updates the two header texts, whether it was set
 * by the view model or by the drop-down in onClick. The more-rank stream appends pages and closes
 * load-more. The first onResume starts the initial load, and onDestroy detaches and destroys the
 * adapter.
 */
package com.tormelin.reader.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.analytics.ExposeHelper;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.activity.BookListActivity;
import com.tormelin.reader.adapter.StoreRankAdapter;
import com.tormelin.reader.pop.RankListChoisePop;
import com.tormelin.reader.view.decoration.RecycleViewDivider;
import com.tormelin.reader.viewmodel.StoreRankViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.StoreRankLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Store tab that lists rank modules. The choice button opens a drop-down of ranks, and the
 * selected rank fills the list. All observers use the fragment's view lifecycle as owner.
 */
public class StoreRankFragment extends StoreTabBaseFragment<StoreRankLayoutBinding> implements AnalyticsListener, View.OnClickListener {
    /**
     * Read from the arguments in onCreate, which runs before the views exist, and handed to the
     * adapter in initViews; it stays null when the argument is missing.
     */
    protected Response140.ChannelDto channel;
    private StoreRankAdapter rankAdapter;
    /**
     * Makes onResume start the rank load only on the first resume, not on later ones.
     */
    private boolean firstLoad = true;
    /**
     * Created on the first click of the choice button and reused after that.
     */
    private RankListChoisePop choicePop;

    /**
     * Set at the start of onCreateView to time the base view creation.
     */
    private long startTime = 0;

    @Override
    protected int getLayoutId() {
        return 2131559258;
    }

    @Override
    protected void initViews() {
        binding.refreshGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Nothing here ends the refresh animation; finishRefresh is called only in the
                // selected-rank observer.
                getViewModel(StoreRankViewModel.class).refresh();
            }
        });
        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The result of the page arrives through the more-rank observer, which ends the
                // load-more state.
                getViewModel(StoreRankViewModel.class).loadMore();
            }
        });

        rankAdapter = new StoreRankAdapter(null, new int[]{
                2131559252,
        });
        rankAdapter.setChannel(channel);
        rankAdapter.setRankClickListener(new StoreRankAdapter.RankItemClickListener() {
            @Override
            public void onTagClick(String tagId) {
                BookDetail2Activity.start(StoreRankFragment.this, tagId);
            }

            @Override
            public void onRankItemClick(RankData item) {
                // Items without an href open a book list built from the item's name, more id, more
                // type and channel; items that have one follow the link instead.
                if (TextUtils.isEmpty(item.href)) {
                    BookListActivity.start(StoreRankFragment.this, item.name, item.moreId, String.valueOf(item.moreType), item.channel);
                } else {
                    openHref(item.href);
                }
            }
        });
        binding.storeRankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.storeRankList.setAdapter(rankAdapter);
        binding.storeRankList.addItemDecoration(new RecycleViewDivider(getActivity(), RecyclerView.VERTICAL, DensityUtils.dp2px(6.0F), getResources().getColor(2131100926)));
        if (binding != null){
            binding.storeRankList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every change of scroll state sends the SuspensionReceiver hide signal.
                    com.tormelin.reader.suspension.SuspensionReceiver.sendHide();
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

        StoreRankViewModel viewModel = getViewModel(StoreRankViewModel.class);
        viewModel.getReport().observe(getViewLifecycleOwner(), new Observer<ReportCDData>() {
            @Override
            public void onChanged(ReportCDData reportCDData) {
                // A null report is skipped; otherwise its timing is reported under this page's
                // report name.
                if (reportCDData == null) return;
                Analytics.reportTiming(reportCDData.position, reportCDData.type, reportCDData.time, getReportPage());
            }
        });
        viewModel.getMoreRankModule().observe(getViewLifecycleOwner(), new Observer<RankModuleWrapper>() {
            @Override
            public void onChanged(RankModuleWrapper rankModuleWrapper) {
                if (rankModuleWrapper != null){
                    // Only the first module's items are appended; an empty page first ends the
                    // load and then marks that no more data exists, which stops further load-more.
                    rankAdapter.appendItems(rankModuleWrapper.module.get(0).itemList);
                    binding.refreshGroup.finishLoadMore();
                    if (rankModuleWrapper.module.get(0).itemList.size() == 0){
                        binding.refreshGroup.finishLoadMoreWithNoMoreData();
                    }
                }else{
                    // A null wrapper is taken as the end of the list.
                    binding.refreshGroup.finishLoadMoreWithNoMoreData();
                }
            }
        });
        viewModel.getSelectedRank().observe(getViewLifecycleOwner(), new Observer<RankData>() {
            @Override
            public void onChanged(RankData rankData) {
                // Runs both after a refresh and after a pick in the drop-down; in each case the
                // whole list is replaced rather than appended.
                binding.refreshGroup.finishRefresh();
                rankAdapter.setItems(rankData.itemList);
                binding.rankTypeName.setText(rankData.rankExplain);
                binding.rankTypeChoice.setText(rankData.rankText);
            }
        });
        Drawable drawable = DrawableUtils.createSelectorDrawable(ResourceUtils.getDrawable(2131232674), ResourceUtils.getDrawable(2131232682));
        // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set to its
        // intrinsic size first; without this the arrow would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The selector follows the button's selected state, which onClick sets while the drop-down
        // is open and onDismissed clears.
        binding.rankTypeChoice.setCompoundDrawablesRelative(null, null, drawable, null);
        binding.rankTypeChoice.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));
        binding.rankTypeChoice.setOnClickListener(this);
    }


    @Override
    public void reportExposure() {
        ExposeHelper.postExpose(getView(), getExposurePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result posts exposure for the tab again.
        reportExposure();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        LiveData<RankModuleWrapper> rankListData = getViewModel(StoreRankViewModel.class).getRankModule();
        // Before the rank list has loaded there is nothing to show, so the click is only tracked.
        if (rankListData == null ||  rankListData.getValue() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        List<RankData> rankList = rankListData.getValue().module;
        RankData selectedRank = getViewModel(StoreRankViewModel.class).getSelectedRank().getValue();
        // The onDismissed override clears the button's selected state each time the popup closes.
        if (choicePop == null) {
            choicePop = new RankListChoisePop(getActivity()){
                @Override
                protected void onDismissed() {
                    super.onDismissed();
                    StoreRankFragment.this.binding.rankTypeChoice.setSelected(false);
                }
            };
        }
        // The listener is set again on each click and reads choicePop at the time of selection.
        choicePop.setOnRankSelectListener(new RankListChoisePop.OnRankSelectListener() {
            @Override
            public void onRankSelected(RankData item) {
                if (choicePop != null) {
                    choicePop.dismiss();
                }
                // Setting the selected rank fires the observer in initViews, which replaces the
                // list; resetNoMoreData re-enables load-more in case the previous rank had reached
                // its end, and the list then scrolls back to the top.
                getViewModel(StoreRankViewModel.class).getSelectedRank().setValue(item);
                binding.refreshGroup.resetNoMoreData();
                binding.storeRankList.smoothScrollToPosition(0);
            }
        });
        // Passes the full rank list and the current selection, which is null before any rank has
        // been set.
        choicePop.setData(rankList, selectedRank);
        choicePop.showAsDropDown(binding.rankTypeChoice);
        binding.rankTypeChoice.setSelected(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(TYPE_CHANNEL)) {
            channel = (Response140.ChannelDto) getArguments().getSerializable(TYPE_CHANNEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The measured time covers only the base onCreateView call.
        startTime = System.currentTimeMillis();
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // report the view creation time only once
        if (!createReported) {
            createReported = true;
            long time = System.currentTimeMillis() - startTime;
            Analytics.reportTiming(getPosition(), 7, time, getReportPage());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (binding != null) {
            // The adapter is detached from the list before it is destroyed.
            binding.storeRankList.setAdapter(null);
        }
        if (rankAdapter != null) {
            rankAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Loading starts at the first resume rather than at view creation; later resumes keep the
        // loaded data.
        if (firstLoad){
            firstLoad = false;
            getViewModel(StoreRankViewModel.class).loadRankModule(true);
        }
        super.onResume();
    }
}
