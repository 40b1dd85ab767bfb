/*
 * Binds a half-screen purchase button, inflated from a view stub, to a HalfScreenModel. It fills a
 * title, a struck-through original price and a coin price, passes the speed description to a
 * nested VIP holder, and reports an exposure. A tap on the background builds a PayInfoData from
 * the model's style and the button link, then hands it to the shared payInfoParagraph. initViews
 * must run before bindData or onClick, because both use the views and the nested holder it
 * creates.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.beandata.response.HalfScreenBtnStyle;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.beandata.response.SpeedDescriptionInfo;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HalfScreenButtonHolder extends BasePayHolder<HalfScreenModel> implements View.OnClickListener {

	private TextView originPriceText;
	private TextView titleText;
	private TextView coinText;
	private View bgView;
	VipStubHolder vipStubHolder;

	public HalfScreenButtonHolder(ViewStub viewStub) {
		super(viewStub);
	}

	private void clearBackground() {
		applyRedBackground(bgView);
	}

	@Override
	protected void bindData(View payView, HalfScreenModel delHalfScreenData) {

		// A missing model or data returns before the exposure report, so an empty payload records
		// nothing.
		if (delHalfScreenData == null || delHalfScreenData.data == null) return;
		SpeedDescriptionInfo speedDescription = null;
		if (delHalfScreenData.data != null) {
			speedDescription = delHalfScreenData.data.speedDescription;
		}
		// The nested holder gets the same payInfoParagraph before binding, so its own pay actions
		// reach the same handler.
		if (vipStubHolder != null) {
			vipStubHolder.setPayInfoParagraph(payInfoParagraph);
			vipStubHolder.bind(speedDescription);
		}

		HalfScreenBtnStyle halfScreenBtnStyle = delHalfScreenData.data.halfScreenBtn;
		if (halfScreenBtnStyle != null) {
			titleText.setText(halfScreenBtnStyle.title);
            // An empty original price sets the view to GONE, so it takes no space rather than
            // showing an empty struck-through label.
            boolean emptyStr = StringUtils.isEmpty(delHalfScreenData.data.halfScreenBtn.originalPrice);
            originPriceText.setVisibility(emptyStr ? View.GONE : View.VISIBLE);
            if (!emptyStr)
                originPriceText.setText(delHalfScreenData.data.halfScreenBtn.originalPrice);
			coinText.setText(delHalfScreenData.data.halfScreenBtn.price);
		}

		// The same id 50500200 is reported by onClick, pairing the show and click events of this
		// button.
		reportExposure(50500200L);
	}

	@Override
	protected boolean isDataValid(HalfScreenModel delHalfScreenData) {
		// Only style 5 with a non-null halfScreenBtn is valid, and onClick depends on that when it
		// reads data.data.halfScreenBtn.link without null checks.
		return delHalfScreenData != null && delHalfScreenData.style == 5 && delHalfScreenData.data != null
				&& delHalfScreenData.data.halfScreenBtn != null;
	}

	@Override
	protected void initViews(View root) {
		root.getContext();
		vipStubHolder = new VipStubHolder((ViewStub) root.findViewById(R.id.vip));
		titleText = (TextView) root.findViewById(R.id.title);
		coinText = (TextView) root.findViewById(R.id.coin);
		bgView = root.findViewById(R.id.bg);
		originPriceText = (TextView) root.findViewById(R.id.origin);
		// Strike-through is set once on the paint, so every price text set later shows crossed
		// out.
		originPriceText.getPaint().setStrikeThruText(true);

		bgView.setOnClickListener(this);

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		reportClick(50500200L);
		PayInfoData saveCoinData = new PayInfoData();
		// The level carries the model's style, which isDataValid limits to 5 for this holder.
		saveCoinData.level = data.style;
		saveCoinData.title = data.data.halfScreenBtn.link;
		if (payInfoParagraph != null)
			payInfoParagraph.handlePayInfo(saveCoinData);

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void refreshTheme() {
		clearBackground();
		if (vipStubHolder != null)
			vipStubHolder.refresh();
	}
}
