package com.tormelin.reader.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.reader.base.BaseFragment;

/**
 * A page of the store tab, showing one channel (argument KEY_CHANNEL_DTO). Subclasses build their
 * views in initViews.
 */
public abstract class StoreTabBaseFragment<VB extends ViewBinding> extends BaseFragment<VB> {

    public static final String KEY_CHANNEL_DTO = "channel_dto";
    /** The same argument under the name the rank page reads. */
    public static final String TYPE_CHANNEL = KEY_CHANNEL_DTO;

    /** The view creation time is reported once per page. */
    protected boolean createReported;

    protected abstract void initViews();

    @Override
    protected final void initView() {
        initViews();
    }

    public static Bundle channelArguments(Response140.ChannelDto channelDto) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CHANNEL_DTO, channelDto);
        return bundle;
    }

    public Response140.ChannelDto getChannelDto() {
        Bundle arguments = getArguments();
        return arguments == null ? null : (Response140.ChannelDto) arguments.getSerializable(KEY_CHANNEL_DTO);
    }

    /** The load-time report position of the channel: "loadtimeposition=N" in its extData, else 0. */
    protected long getPosition() {
        Response140.ChannelDto channelDto = getChannelDto();
        if (channelDto == null || TextUtils.isEmpty(channelDto.extData)) {
            return 0;
        }
        for (String pair : channelDto.extData.split("&")) {
            String[] kv = pair.split("=");
            if (kv.length == 2 && "loadtimeposition".equals(kv[0])) {
                try {
                    return Long.parseLong(kv[1]);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    /** The page name reports carry: the channel's track position. */
    protected String getReportPage() {
        Response140.ChannelDto channelDto = getChannelDto();
        return channelDto == null ? "" : channelDto.trackPosition;
    }

    protected String getExposurePath() {
        return getReportPage();
    }

    /** Runs an ndaction link (or opens a web address) from this page. */
    protected void openHref(String href) {
        if (!TextUtils.isEmpty(href) && getActivity() != null) {
            ActionFactory.startAction(getActivity(), href);
        }
    }
}
