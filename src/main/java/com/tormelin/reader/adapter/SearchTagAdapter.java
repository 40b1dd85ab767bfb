/*
 * Binds search-result book rows through a view binding: a rank badge, a rank number, a cover, an
 * optional hot image, and the book's name, reader count and author. Each bind works out the badge
 * drawable and the text colours from the item's index. It also stores a position value on the
 * row's root view under a keyed tag.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.search.SearchTagData;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DensityUrl;
import com.jr.cdxs.stories.R;

import reader.changdu.com.reader.databinding.ListItemTagSearchBinding;

/**
 * 搜索 tag 列表 adapter
 */

public class SearchTagAdapter extends AbstractAdapter2<SearchTagData, SearchTagAdapter.TagHolder> {

    public SearchTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected SearchTagAdapter.TagHolder createViewHolder(ViewGroup viewGroup, int position) {
        View v = inflateLayout(R.layout.list_item_tag_search);
        return new TagHolder(v);
    }

    static class TagHolder extends ViewHolder<SearchTagData> {

        ListItemTagSearchBinding binding;

        public TagHolder(View itemView) {
            super(itemView);
            binding = ListItemTagSearchBinding.bind(itemView);
        }

        @Override
        protected void onBind(SearchTagData data) {
            if (data == null) {
                return;
            }
            // The value is stored under this key on the root, so code that later reads this key
            // from the view gets this row's position.
            binding.getRoot().setTag(com.fenberen.pay.base.R.id.style_click_track_position, data.trackPosition);
            String rank = "";
            // Indexes below 4 get their own badge drawable by name, so index 2 resolves
            // "search_hot_no2". Index 7 resolves "search_hot_no_other", which all later ranks
            // share.
            if(data.index < 4){
                rank = String.valueOf(data.index);
            } else{
                rank = "_other";
            }
            String rankName = "search_hot_no".concat(rank);
            int rankNo = getItemView().getContext().getResources().getIdentifier(rankName, "drawable", getItemView().getContext().getPackageName());
            if (rankNo != -1) {
                binding.rankGroup.setImageResource(rankNo);
            }
            // Zero-padded to two digits below 10, so index 5 shows "05" and index 12 shows "12".
            binding.rankTv.setText(data.index < 10 ? "0" + data.index : String.valueOf(data.index));
            // The same below-4 cutoff as the badge picks the highlighted colour for the reader
            // count.
            if (data.index < 4) {
                binding.readNum.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.main_color));
            } else {
                binding.readNum.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_2));
            }

            DrawablePulloverFactory.getDrawablePullover().pullForImageView(DensityUrl.appendDefaultDensity(data.coverUrl),
                    com.fenberen.pay.base.R.drawable.default_book_cover, binding.cover);

            DrawablePulloverFactory.getDrawablePullover().pullForImageView(DensityUrl.appendDefaultDensity(data.hotImgUrl),
                    com.fenberen.pay.base.R.drawable.default_avatar, binding.hotImg);
            // This runs after the load call, and an empty or null URL hides the hot image.
            binding.hotImg.setVisibility(TextUtils.isEmpty(data.hotImgUrl) ? View.GONE : View.VISIBLE);


            binding.bookName.setText(data.bookName);
            binding.readNum.setText(data.readerNumString);
            binding.author.setText(data.author);
        }
    }
}
