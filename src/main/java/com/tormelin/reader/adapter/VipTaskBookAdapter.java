/*
 * RecyclerView adapter for VIP task books, showing cover, name, author and an exchange button per
 * row. Each holder is given the adapter's internalListener, which forwards to whatever listener
 * setClickListener has stored. This lets the outside listener be set or changed after holders
 * exist. A click on the cover reads the detail URL tagged under the cover's id and reports
 * onUrlClick. A click on the exchange button reads the book from its tag and reports onBookClick.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.vip.Response_33002_Book;
import com.tormelin.commonlib.adapter.BaseRecycleAdapter;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import ui.image.ImageLoaderHolder;
import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.VipTaskBookItemLayoutBinding;

public class VipTaskBookAdapter extends BaseRecycleAdapter<Response_33002_Book, VipTaskBookAdapter.VipTaskBookViewHolder>
{
	public VipTaskClickListener listener;
	
	public VipTaskBookAdapter(Context context)
	{
		super(context);
	}
	
	@Override
	protected VipTaskBookViewHolder createHolder(ViewGroup viewGroup, int viewType)
	{
		VipTaskBookViewHolder holder = new VipTaskBookViewHolder(inflateLayout(R.layout.vip_task_book_item_layout));
		// Holders get the forwarding listener, not the outside one, so later setClickListener
		// calls reach existing rows.
		holder.setListener(internalListener);
		return holder;
	}

	public void setClickListener(VipTaskClickListener clickListener)
	{
		listener = clickListener;
	}

	private VipTaskClickListener internalListener = new VipTaskClickListener()
	{
		@Override
		public void onUrlClick(String url)
		{
			// Clicks made before any listener is set are dropped.
			if (listener != null)
			{
				listener.onUrlClick(url);
			}
		}

		@Override
		public void onBookClick(Response_33002_Book data)
		{
			if (listener != null)
			{
				listener.onBookClick(data);
			}
		}
	};

	public interface VipTaskClickListener
	{
		void onUrlClick(String url);

		void onBookClick(Response_33002_Book data);
	}

	public static class VipTaskBookViewHolder extends BaseRecycleAdapter.DataHolder<Response_33002_Book> {

		VipTaskBookItemLayoutBinding binding;
		private VipTaskClickListener listener;

		public VipTaskBookViewHolder(View itemView)
		{
			super(itemView);
			binding = VipTaskBookItemLayoutBinding.bind(itemView);
			// The book name is limited to one line with an ending ellipsis and a wrap-content
			// height.
			binding.bookInfo.bookName.setMaxLines(1);
			binding.bookInfo.bookName.setEllipsize(TextUtils.TruncateAt.END);
			binding.bookInfo.bookName.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// The cover uses the listener that reads the String tag stored under the cover's own
			// id (the detailUrl set in bindData) and calls onUrlClick.
			binding.bookInfo.cover.setOnClickListener(doExchangeClickListener);
			// The exchange button uses the listener that reads the button's default tag (the book)
			// and calls onBookClick.
			binding.doExchange.setOnClickListener(coverClickListener);

			binding.bookInfo.readNum.setVisibility(View.GONE);
		}

		/**
		 * Java runs field initializers before the constructor body, so this and
		 * doExchangeClickListener are already set when the constructor attaches them.
		 */
		View.OnClickListener coverClickListener = new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onBookClick((Response_33002_Book) v.getTag());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};

		View.OnClickListener doExchangeClickListener = new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				// Only a String tag is passed on; a null detailUrl results in no callback.
				Object tag = v.getTag(v.getId());
				if (tag instanceof String)
				{
					if (listener != null)
					{
						listener.onUrlClick((String)tag);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};

		@Override
		protected void bindData(Response_33002_Book book)
		{
			// If a field throws, the error is logged and the remaining views keep whatever a
			// previous book bound to them.
			try
			{
				binding.bookInfo.cover.setTag(binding.bookInfo.cover.getId(), book.detailUrl);
				ImageLoaderHolder.getImageLoader().pullForImageView(book.coverImg, R.drawable.book_cover, binding.bookInfo.cover);
				binding.bookInfo.bookName.setText(book.bookName);
				binding.author.setText(book.author);
				// The button is selected when canReceive is 1, and its text switches to the done
				// label when hadReceive is 1.
				binding.doExchange.setSelected(book.canReceive == 1);
				binding.doExchange.setText(ResourceUtils.getString(book.hadReceive == 1 ? R.string.text_vip_exchange_done : R.string.task_desc_do_exchange));
				// The book is tagged on the button for the click listener to read back.
				binding.doExchange.setTag(book);
			}
			catch (Exception exception)
			{
				LogUtils.error(exception);
			}
		}

		public void setListener(VipTaskClickListener clickListener)
		{
			listener = clickListener;
		}
	}
}
