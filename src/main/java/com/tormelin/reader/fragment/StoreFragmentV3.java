package com.tormelin.reader.fragment;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.tab.FragmentParam;
import com.tormelin.reader.tab.FragmentParamBuilder;
import com.tormelin.reader.tab.NormalTabViewHolder;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.StoreV3LayoutBinding;

/**
 * The store tab: the channels of protocol 140 as tabs over their pages (a store page, the ranks
 * or the categories, by the channel's type), with the search entry on top.
 */
public class StoreFragmentV3 extends BaseFragment<StoreV3LayoutBinding> {

    public static final int CHANNEL_TYPE_RANK = 1;
    public static final int CHANNEL_TYPE_CLASSIFY = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.store_v3_layout;
    }

    @Override
    protected boolean isMainPage() {
        return true;
    }

    @Override
    protected void initView() {
        loadChannels();
    }

    private void loadChannels() {
        String url = new UrlCreator().buildSignedUrl(140);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response140.class).url(url).requestCode(140)
                .filePath(StorageUtils.getWritablePath("/temp/store_channels.dat"))
                .callback(new HttpCallback<BaseData<Response140>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response140> data) {
                        if (data != null && data.StatusCode == BaseData.SUCCESS_CODE && data.get() != null && binding != null && isAdded()) {
                            showChannels(data.get().channels);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.no_net_toast));
                    }
                }).request();
    }

    private void showChannels(List<Response140.ChannelDto> channels) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        List<FragmentParam> params = new ArrayList<>();
        for (Response140.ChannelDto channel : channels) {
            Class<? extends BaseFragment> page = channel.type == CHANNEL_TYPE_RANK ? StoreRankFragment.class
                    : channel.type == CHANNEL_TYPE_CLASSIFY ? StoreClassifyFragment.class : StoreIndexFragment.class;
            params.add(FragmentParamBuilder.create().setTitle(channel.title).setFragmentClass(page)
                    .setArguments(StoreTabBaseFragment.channelArguments(channel))
                    .setViewHolder(new NormalTabViewHolder(binding.tabLayout)).build());
        }
        binding.tabLayout.setup(this, binding.pager, params);
    }

    @Override
    public CharSequence getTitle() {
        return ResourceExtractor.getString2(com.fenberen.pay.base.R.string.book_store);
    }
}
