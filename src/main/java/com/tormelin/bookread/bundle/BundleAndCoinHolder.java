/*
 * Shows a purchase dialog that offers a gift-bundle card or a coin charge item, with an optional
 * row of pay methods and a buy button. onViewInflated binds the layout and builds the two
 * sub-holders, the pay-method adapter and the click listeners. It must run before bindView,
 * because bindView and updatePriceText use those objects directly. Picking a pay method rewrites
 * the selected card or charge item through CoinDataHelper, stores it back into the shared data and
 * refreshes the price label. The buy button builds a pay action from the selected card, or else
 * the coin item, and runs it through ActionFactory. The exposure and click analytics read the same
 * selection.
 */
package com.tormelin.bookread.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.response.ChargeAlertBundleData;
import com.tormelin.beandata.response.ChargeAlertCoinData;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.response.ShelfPopBundleAndCoinData;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleDialogLayoutBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.CoinDataHelper;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInCoinDialogAdapter;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.frame.inflate.DialogViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 描述：礼包与金币档位弹窗视图
 */
public class  BundleAndCoinHolder extends DialogViewStubHolder<ShelfPopBundleAndCoinData> {
	/**
	 * Coin-item view. When it is showing, getSelectedItemCode takes its code instead of the bundle
	 * card's code.
	 */
	private BundleReturnDialogCoinViewHolder dialogType2Holder;
	private BundleDialog1ViewHolder1 dialogType1Holder;
	private Context context;
	private BundleDialogLayoutBinding binding;
	private ThirdPayInfoInCoinDialogAdapter payWayAdapter;
	/**
	 * Holds the pay methods last passed to updatePayWay with two or more entries, and the buy
	 * button searches it for a code that matches the selected item. A list of zero or one entry
	 * leaves the previous contents in place.
	 */
	public ArrayList<ThirdPayInfo> payWayList = new ArrayList<>();
	/**
	 * Filled in bindView from the bundle data, or else the coin data, and passed into every pay
	 * action that the buy button builds.
	 */
	private String paySource;
	private View.OnClickListener buyListener;
	/**
	 * The close icon forwards its clicks here. When this is null, a click is only recorded for
	 * analytics and the dialog stays open.
	 */
	private View.OnClickListener closeListener2;
	/**
	 * When set, this overrides the data's own trackPosition for the exposure event in onBindData.
	 * The buy click reports this field as it is.
	 */
	private String trackPosition;
	/**
	 * Element id sent with both the charge-item tracking event and the recharge tracking event.
	 */
	private final SaConst.Element saElement = SaConst.ELEMENT_100390;

	public BundleAndCoinHolder(FragmentActivity activity) {
		super(activity, R.layout.bundle_dialog_layout);
		context = activity;
	}

	/**
	 * Does nothing before inflation or for empty text, so an item with no price keeps the button's
	 * current label. Otherwise the label is drawn at 1.3 times its size.
	 */
	private void setBuyButtonText(String payOptionText) {
		if (binding != null && !TextUtils.isEmpty(payOptionText)) {
			TextView doBuyBtn = binding.doBuyBtn;
			doBuyBtn.setText(SpanViewHelper.createScaledSpan(doBuyBtn.getContext(), payOptionText, 1.3f));
		}
	}
  
    /**
     * 获取用户选中的商品档位code
     */
	private int getSelectedItemCode(){
		// Returns 0 before inflation. After that, the coin holder wins whenever it is visible, and
		// otherwise the bundle card's code is used.
		if(null == binding) return 0;
		if(dialogType2Holder.isShowing()){ 
			return dialogType2Holder.getSelectedItemCode();
		}else {
			return dialogType1Holder.getSelectedCardCode();  
		}
	} 
	/**
	 * 埋点相关数据
	 */
	private String getEleSensorsData(){
		// Bundle item wins over coin item, and empty string is returned with no data or no item.
		// getSensorsData and getRechargeSensorsData use the same precedence.
		if(null == data ) return "";
		if(data.bundleData != null && data.bundleData.item != null){
			return data.bundleData.item.eleSensorsData;
		} else if(data.coinData != null && data.coinData.item != null){
			return data.coinData.item.eleSensorsData;
		}
		return "";
	}
    private String getSensorsData(){
		if(null == data ) return "";
		if(data.bundleData != null && data.bundleData.item != null){
			return data.bundleData.item.sensorsData;
		} else if(data.coinData != null && data.coinData.item != null){
			return data.coinData.item.sensorsData;
		}
		return "";
	}
	private String getRechargeSensorsData(){
		if(null == data ) return "";
		if(data.bundleData != null && data.bundleData.item != null){
			return data.bundleData.item.rechargeSensorsData;
		} else if(data.coinData != null && data.coinData.item != null){
			return data.coinData.item.rechargeSensorsData;
		}
		return "";
	}
	
	// 初始化两种弹窗视图和按钮
	private void initViews() {
		// Both sub-holders are built here, and later methods use them directly, so this must
		// finish before bindView or any click.
		dialogType1Holder = new BundleDialog1ViewHolder1(binding.bundleDialogType1);
		dialogType2Holder = new BundleReturnDialogCoinViewHolder(binding.bundleDialogType2);

		// Horizontal gradient with 22dp corners. applyTextViewerTheme rebuilds the same background
		// for both reader modes.
		GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientDrawable(getContext2(), new int[]{
						Color.parseColor("#f52e69"),
						Color.parseColor("#ff2120")},
				GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(22f));
		binding.doBuyBtn.setBackground(gradientDrawable);
       
		payWayAdapter = new ThirdPayInfoInCoinDialogAdapter(getContext2());
		// Adds a 20dp gap between the pay-method items.
		binding.payWay.addItemDecoration(new HGapItemDecorator(DimenUtils.dp2px(20f)));
		binding.payWay.setAdapter(payWayAdapter);
		payWayAdapter.setItemClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// The adapter stores each item's ThirdPayInfo as a view tag. It becomes the
				// selection, and the whole list is redrawn so the highlight moves.
				ThirdPayInfo tag = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
				payWayAdapter.setSelectedPayInfo(tag);
				payWayAdapter.notifyDataSetChanged();
				
				// 更新金额并尝试修改价格id
				ChargeItem_3707 chargeItemSelected = dialogType2Holder.getSelectedItem();
				if (chargeItemSelected != null) {
					CoinDataHelper.applyPayInfoToChargeItem(chargeItemSelected,tag);
					data.coinData.item = chargeItemSelected;
				}
				CardInfo cardItem = dialogType1Holder.getSelectedCard();
				if(cardItem != null){
					cardItem = CoinDataHelper.applyPayInfoToCard(tag,cardItem);
					data.bundleData.item = cardItem;
				}
				// Re-binds both sub-holders from the updated data and recomputes the buy-button
				// price label.
				BundleAndCoinHolder.this.updatePriceText(data);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 关闭按钮
		binding.closeIm.setImageDrawable(
				GradientDrawableFactory.createTintedDrawable(binding.getRoot().getContext(), Color.WHITE, R.drawable.advertise_lose));
		binding.closeIm.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				if (closeListener2 != null) {
					closeListener2.onClick(v);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 立即购买按钮
		binding.doBuyBtn.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// The card takes precedence over the coin item when both are selected, both for
				// the code lookup and for the pay action.
				CardInfo card = dialogType1Holder.getSelectedCard();
				ChargeItem_3707 coin = dialogType2Holder.getSelectedItem();

				// With nothing selected, only the raw click is recorded: no click event is tracked
				// and no pay action runs.
				if (card == null && coin == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				// 点击埋点
				trackBundleDialog(false);

				// Example: a selected card with code 5 and pay methods with codes 3 and 5 picks
				// the code-5 entry. With no match, cur stays null and is passed to CoinDataHelper
				// as is.
				int selectPayItemCode = card != null ? card.code : coin.code;

				// 查找与所选档位code匹配的支付方式
				ThirdPayInfo cur = null;
				if (payWayList != null) {
					for (ThirdPayInfo info : payWayList) {
						if (info.code == selectPayItemCode) {
							cur = info;
							break;
						}
					}
				}
				
				String payAction;
				if(card != null){
					payAction = CoinDataHelper.buildCardPayAction(card,paySource,cur,SaConst.ELEMENT_100390);
				} else {
					payAction = CoinDataHelper.buildChargeItemPayAction(coin, paySource, cur,SaConst.ELEMENT_100390);
				}

				// An empty action is skipped, but the user-click event below is still sent.
				if (!TextUtils.isEmpty(payAction))
					ActionFactory.executeAction(v, payAction);

				// Uses only the field set through setTrackPosition, not the data fallback that
				// onBindData uses.
				AnalyticsSa.userClick(trackPosition);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void bindView(View content, ShelfPopBundleAndCoinData data) {
		// Bundle data takes precedence over coin data for pay source, title and pay methods. With
		// neither present, the pay source becomes empty and the title stays empty.
		if(data.bundleData != null){
			paySource = data.bundleData.paySource;
		} else {
			paySource = data.coinData == null ? "" : data.coinData.paySource;
		}
		String title = "";
		if(data.bundleData != null){
			title = data.bundleData.title;
		}else{
			if(data.coinData != null) {
				title = data.coinData.title;
			}
		}
		this.setTitle(title);
		updatePriceText(data);
		
		// When bundleData is present, its pay list is used even if it is null, which hides the
		// selector.
		ArrayList list = data.coinData != null ? data.coinData.payInfoList : null;
		updatePayWay(data.bundleData != null ? data.bundleData.payInfoList : list);
	}

	public void updatePayWay(ArrayList<ThirdPayInfo> list) {
		// The selector appears only with two or more methods, with the first one preselected. With
		// one or none it is hidden and payWayList keeps its earlier value.
		if (list != null && list.size() > 1) {
			payWayList = list;
			binding.payWay.setVisibility(View.VISIBLE);
			payWayAdapter.setDataList(list);
			payWayAdapter.setSelectedPayInfo(list.get(0));
		} else {
			binding.payWay.setVisibility(View.GONE);
		}
	}

	/**
	 * 在阅读页中根据阅读主题设置弹窗样式
	 */
	public void applyTextViewerTheme(Context context) {
		// Restyles only when the dialog is hosted in TextViewerActivity. Elsewhere the defaults
		// from initViews remain.
		if (context instanceof TextViewerActivity) {

			if (dialogType2Holder != null) {
				dialogType2Holder.applyReaderTheme();
			}

			// Day mode shows a gradient header over a solid body. Night mode uses a dark body,
			// hides the header and switches the title color.
			boolean isDayMode = SettingContent.getInstance().isDayMode();

			int mainGroupRadius = DimenUtils.dp2px(12f);
			// GradientDrawable radii are x,y pairs in the order top-left, top-right, bottom-right,
			// bottom-left, so only the first two pairs get 12dp.
			int topBgImageRadius = mainGroupRadius;
			// 仅上方两个角为圆角
			float[] topRadiiArray = new float[]{
							topBgImageRadius, topBgImageRadius,
							topBgImageRadius, topBgImageRadius,
							0, 0,
							0, 0};
			int title_text_color = Color.parseColor("#333333");

			if (isDayMode) {
				GradientDrawable topBgImageViewDrawable = GradientDrawableFactory.createGradientDrawableWithRadii(context, new int[]{
								Color.parseColor("#fff2d8"),
								Color.parseColor("#ffffff")
						},
						GradientDrawable.Orientation.TOP_BOTTOM, topRadiiArray);
				GradientDrawable mainDrawable = GradientDrawableFactory.createRoundDrawable(context, Color.parseColor("#ffffff"), topRadiiArray);
				binding.mainGroup.setBackground(mainDrawable);
				binding.mainGroup.setPadding(0, 0, 0, 0);
				binding.topBgView.setBackground(topBgImageViewDrawable);
				binding.topBgView.setVisibility(View.VISIBLE);
				GradientDrawable doBuyBtnDrawable = GradientDrawableFactory.createGradientDrawable(getContext2(), new int[]{
						Color.parseColor("#f52e69"), Color.parseColor("#ff2120")},
						GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(22f));
				binding.doBuyBtn.setBackground(doBuyBtnDrawable);
			} else {
				int backgroundColor = Color.parseColor("#3b3b3b");
				GradientDrawable backgroundDrawable = GradientDrawableFactory.createRoundDrawable(context, backgroundColor, topRadiiArray);
				binding.mainGroup.setBackground(backgroundDrawable);
				binding.mainGroup.setPadding(0, 0, 0, 0);
				binding.topBgView.setVisibility(View.GONE);
				title_text_color = Color.parseColor("#deffffff");
				GradientDrawable doBuyBtnDrawable = GradientDrawableFactory.createGradientDrawable(getContext2(), new int[]{
						Color.parseColor("#f52e69"), Color.parseColor("#ff2120")},
						GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dp2px(22f));
				binding.doBuyBtn.setBackground(doBuyBtnDrawable);
			}
			binding.title.setTextColor(title_text_color);
			int closeBgPushColor = isDayMode ? Color.parseColor("#e6b771") : Color.parseColor("#707070");
			binding.closeIm.setImageDrawable(
					GradientDrawableFactory.createTintedDrawable(binding.getRoot().getContext(), closeBgPushColor, R.drawable.advertise_lose));
			// Copies the root's current constraints, pins the close icon 17dp below the main
			// group's top and 17dp from the parent's right edge, then applies them back. Other
			// constraints are unchanged.
			ConstraintSet constraintSet = new ConstraintSet();
			constraintSet.clone(binding.getRoot());
			constraintSet.connect(binding.closeIm.getId(), ConstraintSet.TOP, binding.mainGroup.getId(), ConstraintSet.TOP,
					DimenUtils.dp2px(17f));
			constraintSet.connect(binding.closeIm.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
					DimenUtils.dp2px(17f));
			constraintSet.applyTo(binding.getRoot());

		}
	}

	/**
	 * Each part that is present re-binds its sub-holder, even with a null item. When both parts
	 * have items, the card's price is computed last and becomes the label.
	 */
	private void updatePriceText(ShelfPopBundleAndCoinData data){
		String packageName = "";
		ChargeAlertCoinData coinData = data.coinData; 
		if(coinData != null){
			ChargeItem_3707 coin = coinData.item;
			dialogType2Holder.bindData(coin);
			LocalPriceHelper localPriceHelper = LocalPriceHelper.INSTANCE;
			if (coin != null) {
				packageName = localPriceHelper.getPriceText(coin.title,
						coin.itemId, coin.code);
			}
		}
		ChargeAlertBundleData bundleData = data.bundleData;
		if(bundleData != null){
			CardInfo card = bundleData.item;
			dialogType1Holder.bindData(card);
			// 更改立即购买按钮的支付金额text
			LocalPriceHelper localPriceHelper = LocalPriceHelper.INSTANCE;
			if (card != null) {
				packageName = localPriceHelper.getPriceText(card.title,
						card.itemId, card.code);
			}
		}
		this.setBuyButtonText(packageName);
	}
	// 档位曝光/点击埋点
	private void trackBundleDialog(boolean expose) {
		// expose true records an exposure and false records a click. The product code comes from
		// whichever sub-holder is showing.
		if (null == binding) return;
		int productCode = getSelectedItemCode();
		AnalyticsHelper.trackChargeItem(binding.getRoot(), null, productCode, getEleSensorsData(),
				getSensorsData(), saElement.id, expose);
	}

	// 充值埋点
	private void trackRechargeShow() {
		int productCode = getSelectedItemCode();
		AnalyticsHelper.trackRechargeExpose(binding.getRoot(), productCode,getRechargeSensorsData(), saElement.id);
	}

	@Override
	protected void onBindData() {
		// 曝光埋点
		String trackPosition=this.trackPosition;
		if(TextUtils.isEmpty(trackPosition)){
			if(data.bundleData != null) {trackPosition=data.bundleData.trackPosition;}
			else if(data.coinData != null){trackPosition=data.coinData.trackPosition;}
		}
		if (!TextUtils.isEmpty(trackPosition)) {
			AnalyticsSa.userAction(trackPosition,null);
		}

		// Sends the item exposure first and then the recharge exposure, and both use the current
		// selection.
		trackBundleDialog(true);
		trackRechargeShow();
	}

	public void setTitle(String title) {
		// Has no effect before inflation.
		if(binding != null) binding.title.setText(title);
	}

	@Override
	protected void onViewInflated(@NonNull View inflatedView) {
		// Replaces the activity context from the constructor with the inflated view's context,
		// which getContext2 then returns.
		context = inflatedView.getContext();
		binding = BundleDialogLayoutBinding.bind(inflatedView);
		// Must follow the binding assignment, because initViews reads binding.
		initViews();
	}

	public String getTrackPosition() {
		return trackPosition;
	}

	@Override
	public Context getContext2() {
		return context;
	}

	public void setBuyListener(View.OnClickListener buyListener) {
		this.buyListener = buyListener;
	}

	public void setCloseListener(View.OnClickListener closeListener) {
		this.closeListener2 = closeListener;
	}

	public void setTrackPosition(String trackPosition) {
		this.trackPosition = trackPosition;
	}

}
