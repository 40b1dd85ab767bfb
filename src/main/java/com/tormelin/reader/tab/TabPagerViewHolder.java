/*
 * Holds a tab's item view and its channel data. Subclasses supply the title and the selected and
 * unselected looks by overriding three hooks that do nothing here. setFragmentParam stores the
 * parameter and takes the channel DTO from its argument bundle when that key is present. Otherwise
 * channelDto is left unchanged, and it can also be set directly through setChannelDto.
 */
package com.tormelin.reader.tab;

import android.view.View;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.reader.fragment.StoreTabBaseFragment;

public class TabPagerViewHolder {

    protected Response140.ChannelDto channelDto;
    /**
     * Package-private, so only classes in this package and subclasses read it.
     */
    FragmentParam fragmentParam;

    public View itemView;

    public TabPagerViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public void setFragmentParam(FragmentParam fragmentParam) {
        this.fragmentParam = fragmentParam;
        // With no arguments, or no channel key, the fragment param is still stored but channelDto
        // keeps its previous value.
        if (fragmentParam.getArguments() != null) {
            if (fragmentParam.getArguments().containsKey(StoreTabBaseFragment.KEY_CHANNEL_DTO)) {
                Response140.ChannelDto channelDto = (Response140.ChannelDto) fragmentParam.getArguments().getSerializable(StoreTabBaseFragment.KEY_CHANNEL_DTO);
                this.channelDto = channelDto;
            }
        }
    }

    protected void setTitle(String title) {

    }

    protected void applySelectedStyle() {

    }

    public void setChannelDto(Response140.ChannelDto channelDto) {
        this.channelDto = channelDto;
    }

    public Response140.ChannelDto getChannelDto() {
        return channelDto;
    }

    protected void applyUnselectedStyle() {

    }

}
