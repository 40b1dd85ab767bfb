/*
 * RecyclerView adapter for a menu of entries on a user page. Entries that are null or not visible
 * are collapsed to GONE and are not bound further. Each item's type is used as its view type.
 * Divider items get an empty holder. Every other type gets an entry row. Entry rows show either a
 * server-supplied button, with an image URL, text and an unread badge, or a built-in entry whose
 * icon and title come from its action code.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.tormelin.beandata.user.Action_1201;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.frame.DensityUtils;

import ui.image.ImageLoaderHolder;
import reader.changdu.com.reader.R;
import items.ListItem;
import reader.changdu.com.reader.databinding.ItemMyCommonEntryBinding;

public class MyCommonItemAdapter extends AbsRecycleViewAdapter<ListItem, AbsRecycleViewHolder<ListItem>>
{
	public MyCommonItemAdapter(Context context)
	{
		super(context);
	}

	@Override
	public void onBindItem(@NonNull AbsRecycleViewHolder<ListItem> holder, ListItem data, int position, int recycleViewPosition)
	{
		// A null item counts as hidden; the early return skips super.onBindItem, so a hidden row
		// is never bound to data.
		boolean isVisible = data != null && data.visible;
		holder.itemView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (!isVisible)
			return;

		// type 3 is the separator item
		holder.itemView.setEnabled(data.type != ListItem.TYPE_DIVIDER);

		super.onBindItem(holder, data, position, recycleViewPosition);
	}

	@NonNull
	@Override
	public AbsRecycleViewHolder<ListItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		if (viewType == ListItem.TYPE_DIVIDER)
			return new EmptyItemHolder(inflateView(R.layout.item_empty_layout, parent));
		return  new EntryItemHolder(inflateView(R.layout.item_my_common_entry, parent));
	}

	@Override
	public int getItemViewType(int position)
	{
		// The item's type is returned as the view type, which lets onCreateViewHolder send
		// TYPE_DIVIDER to the empty layout.
		return getItem(position).type;
	}

	static class EntryItemHolder extends AbsRecycleViewHolder<ListItem>
	{
		private final ItemMyCommonEntryBinding binding;

		EntryItemHolder(View itemView)
		{
			super(itemView);
			binding = ItemMyCommonEntryBinding.bind(itemView);
		}

		@Override
		public void onBindData(ListItem item, final int position)
		{
			if (item.type == ListItem.TYPE_BUTTON)
			{
				bindButton(item.btnItem, item.unreadCount);
			}
			else
			{
				binding.icon.setImageResource(getIconRes(item.action));
				binding.title.setText(getTitleRes(item.action));
				// The indicator's visibility, background and text are all set on every bind,
				// because the holder may be reused for a row with different values.
				binding.indicator.setVisibility(item.showNew ? View.VISIBLE : View.GONE);
				binding.indicator.setBackgroundResource(R.drawable.free_flow_quota_indicator_bg);
				binding.indicator.setText(R.string.tip_new);
				binding.subtitle.setVisibility(item.showSubtitle ? View.VISIBLE : View.GONE);
				if(item.showSubtitle){
					binding.subtitle.setText(R.string.new_user_sign_desc);
				}else{
					// The subtitle is cleared when hidden so a reused row does not keep old text.
					binding.subtitle.setText("");
				}
			}
		}

		private void bindButton(Action_1201.BtnItem btnItem, int unReadCount) {
			if (btnItem != null) {
				ImageLoaderHolder.getImageLoader().pullForImageView(btnItem.imgUrl, binding.icon);
				binding.title.setText(btnItem.text);
				binding.subtitle.setVisibility(View.GONE);
				// The badge shows only for btnType 1 with unread messages; its background is set
				// either way.
				boolean indicatorVisible = btnItem.btnType == 1 && unReadCount > 0;
				binding.indicator.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
				ViewStyleHelper.setBackgroundKeepPadding(binding.indicator, DrawableUtils.createRoundRect(itemView.getContext(), ResourceUtils.getColor(R.color.hot_pink), DensityUtils.dp2px(8)));
				if (indicatorVisible) {
					// Counts above 99 are capped, so 150 shows as "99".
					binding.indicator.setText(String.valueOf(Math.min(unReadCount, 99)));
				}
			}
		}

		@DrawableRes
		private static int getIconRes(int action)
		{
			switch (action)
			{
				case 1:
					return R.drawable.icon_free_flow_card;
				case 2:
					return R.drawable.icon_chapter_downloaded;
				case 3:
					return R.drawable.my_mytalk;
				case 4:
					return R.drawable.mes_nightmode;
				case 5:
					return R.drawable.my_mytalk_lc;
				case 6:
					return R.drawable.icon_follow_author;
				case 7:
					return R.drawable.icon_my_share;
				case 8:
					return R.drawable.icon_quota;
				case 9:
					return R.drawable.my_book;
			}
			// An unknown action returns 0, and setImageResource(0) leaves the icon empty.
			return 0;
		}

		@StringRes
		private static int getTitleRes(int action)
		{
			switch (action)
			{
				case 3:
					return R.string.my_talk;
				case 6:
					return R.string.my_follow_author;
				case 1:
					return R.string.free_flow_title;
				case 7:
					return R.string.my_invite_friends;
				case 2:
					return R.string.my_chapter_download;
				case 4:
					return R.string.settings_readSetting_readType;
				case 8:
					return R.string.my_quota;
				case 5:
					return R.string.my_talk_only;
			}
			// Action 9 and any unknown action fall through to the bookshelf title.
			return R.string.my_book_rack;
		}
	}


	static class EmptyItemHolder extends AbsRecycleViewHolder<ListItem>
	{

		EmptyItemHolder(View itemView)
		{
			super(itemView);
		}

		@Override
		public void onBindData(ListItem item, final int position)
		{}
	}
}
