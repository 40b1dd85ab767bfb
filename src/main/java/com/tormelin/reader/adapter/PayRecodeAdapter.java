/*
 * Binds purchase records into rows with the book name, chapter, price and payment time. The price
 * uses its preformatted string when present and the numeric order price otherwise. The time is
 * formatted or shown raw depending on the china_mode boolean resource.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.reader.net.response.GetBuyListResponse;

import reader.changdu.com.reader.R;

public class PayRecodeAdapter extends BaseAdapter<GetBuyListResponse.BuyItem> {

	private Context context;

	public PayRecodeAdapter(Context context,int layoutId){
		super(null,layoutId);
		this.context = context;
	}

	@Override
	protected void bindItem(BaseHolder holder, GetBuyListResponse.BuyItem item, int position) {
		// The whole record is stored on the row under buy_item_tag so code holding the row view
		// can get it back.
		holder.getItemView().setTag(R.id.buy_item_tag,item);
		holder.setText(R.id.bookName, item.bookName);
		holder.setText(R.id.chapterNum, item.subName);
		// A non-empty priceString is formatted as text; otherwise orderPrice is used with the
		// integer format string.
		if(!TextUtils.isEmpty(item.priceString)){
			holder.setText(R.id.charge, StringUtils.formatResString(R.string.pay_bookcoin_format, item.priceString));
		}else{
			holder.setText(R.id.charge, StringUtils.formatResString(R.string.pay_bookcoin_format_int, item.orderPrice));
		}
		// When china_mode is set, payTime goes through DateTimeUtils.formatDateTime; otherwise it
		// is shown exactly as received.
		if(ResourceUtils.getBoolean(R.bool.china_mode)) {
			holder.setText(R.id.comtment_time,DateTimeUtils.formatDateTime(item.payTime));
		}else{
			holder.setText(R.id.comtment_time,item.payTime);
		}
	}
}
