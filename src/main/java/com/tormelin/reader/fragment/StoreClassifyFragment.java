package com.tormelin.reader.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.classify.ClassifyData;
import com.tormelin.reader.activity.BookDetailActivity;
import com.tormelin.reader.adapter.ClassLeftAdapter;
import com.tormelin.reader.bookstore.StoreBaseAdapter;
import com.tormelin.reader.bookstore.StoreBean;
import com.tormelin.reader.bookstore.StoreViewType;
import com.tormelin.reader.viewmodel.ClassifyViewModel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

/** The categories channel (1301): the categories on the left, the books of the chosen one on the right. */
public class StoreClassifyFragment extends StoreTabBaseFragment<ViewBinding> {

    ListView classList;
    RecyclerView itemList;
    SmartRefreshLayout refreshGroup;

    private ClassLeftAdapter classAdapter;
    private StoreBaseAdapter bookAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.store_classify_layout;
    }

    @Override
    protected void initViews() {
        new StoreClassifyFragment_ViewBinding(this, requireView());
        classAdapter = new ClassLeftAdapter(getContext());
        classList.setAdapter(classAdapter);
        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classAdapter.setSelectedIndex(position);
                showBooks(classAdapter.getItem(position));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        bookAdapter = new StoreBaseAdapter(getContext());
        bookAdapter.setClickListeners(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof Response141.BookInfoViewDto) {
                    BookDetailActivity.start(getActivity(), String.valueOf(((Response141.BookInfoViewDto) tag).bookId));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, null, null);
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        itemList.setAdapter(bookAdapter);
        refreshGroup.setEnableLoadMore(false);
        ClassifyViewModel viewModel = getViewModel(ClassifyViewModel.class);
        refreshGroup.setOnRefreshListener((RefreshLayout layout) -> viewModel.refresh());
        viewModel.getClassifyList().observe(getViewLifecycleOwner(), list -> {
            refreshGroup.finishRefresh();
            if (list == null) {
                return;
            }
            classAdapter.setData(list);
            int selected = classAdapter.getSelectedIndex() < list.size() ? classAdapter.getSelectedIndex() : 0;
            classAdapter.setSelectedIndex(selected);
            showBooks(list.isEmpty() ? null : list.get(selected));
        });
        viewModel.loadClassify(true);
    }

    private void showBooks(ClassifyData data) {
        List<StoreBean> rows = new ArrayList<>();
        if (data != null && data.books != null) {
            for (Response141.BookInfoViewDto book : data.books) {
                StoreBean bean = new StoreBean(StoreViewType.viewTypeA1);
                bean.setBookInfo(book);
                rows.add(bean);
            }
        }
        bookAdapter.setDataArray(rows);
    }
}
