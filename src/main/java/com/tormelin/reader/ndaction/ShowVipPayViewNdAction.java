/*
 * Handles "showvippayview". After a throttle check it shows a loading state and requests VIP
 * charge options (request 10301, action 12, cache allowed). On success it opens a charge popup
 * with the user's VIP data and a preselected index. Choosing a payment turns the selection into a
 * "tocheckincard" ndaction, which the BaseActivity runs with a pay-success handler. On a
 * successful payment the popup is dismissed and the result goes to the action handler, either
 * directly as a listener or as a message.
 */
package com.tormelin.reader.ndaction;

import android.os.Message;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;
import com.tormelin.reader.pop.ChangXiangVipChargePopupWindow;

import com.tormelin.commonlib.net.UrlCreator;

import pay.callback.PaySuccessHandler;

import java.lang.ref.WeakReference;

/**
 * 显示vip充值弹窗
 */
public class ShowVipPayViewNdAction extends NdActionUtils {

	private String ndaction = "ndaction:tocheckincard(money=%d&shopItemId=%s&itemId=%s&payType=%d)";

	/**
	 * The what code used for the message sent to action handlers that do not implement
	 * PaySuccessListener.
	 */
	private static final int LEGACY_RECHARGE_SUCCESS_WHAT = 10000;

	@Override
	public String getActionType() {
		return "showvippayview";
	}

	@Override
	protected int shouldUrlLoading(WebView webView, final Entity entity, final NdActionHandler ndActionHandler) {
		// When the throttle refuses key 1234 with window 1000, -1 is returned before any loading
		// state or request.
		if (!RequestThrottle.isAllowed(1234, 1000)) {
			return -1;
		}

		showLoading();

		UrlCreator params = new UrlCreator();
		params.put("action", 12);
		String requestUrl = params.buildUrl(10301);
		HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_10301.class)
				.useCache(true)
				.url(requestUrl)
				.requestCode(10301)
				.callback(new HttpCallback<BaseData<Response_10301>>() {
					@Override
					public void onPulled(BaseData<Response_10301> baseData) {
						// Loading is hidden first, whatever the status code.
						hideLoading();

						if (baseData.StatusCode == BaseData.SUCCESS_CODE) {
							UserInfoData userInfo = UserManager.getInstance().getUserInfo();

							int selectIndex = 0;
							try {
								// A missing or non-numeric "selectIndex" leaves the index at 0.
								selectIndex = Integer.parseInt(entity.getParam("selectIndex"));
							} catch (Throwable ex) {
							}

							// With no user info available, null is passed as the VIP data.
							ChangXiangVipChargePopupWindow dialog = new ChangXiangVipChargePopupWindow(getActFraInterface(), baseData.get(), userInfo != null ? userInfo.vip : null, selectIndex);
							dialog.setTrackPath(getTrackPath(entity));

							// Showing the popup is skipped on a finishing or destroyed activity,
							// but the click listener below is still set.
							if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
								dialog.show();
							}

							dialog.setClickListener(new ChangXiangVipChargePopupWindow.IClickListener() {
								@Override
								public void onPay(int payType, String shopItemId, String itemId, int money, String oldItemId, String paySource) {
									// The whole URL is lowercased, keys such as shopItemId
									// included, so the ids reach the pay action in lower case.
									String url = StringUtils.format(ndaction, money, shopItemId, itemId, payType, paySource).toLowerCase();

									if (getActivity() instanceof BaseActivity) {
										// Weak references keep the pending payment callback from
										// holding the popup and the handler alive.
										WeakReference<ChangXiangVipChargePopupWindow> dialogRef = new WeakReference<>(dialog);
										WeakReference<NdActionHandler> handlerRef = new WeakReference<>(ndActionHandler);
										PaySuccessHandler paySuccessHandler = new PaySuccessHandler(new PaySuccessHandler.OnPaySuccess() {
											@Override
											public void onPaySuccess(PayUtils.PaySuccessResult result) {
												// Null results and unsuccessful payments are
												// ignored.
												if (result != null && result.isPaySuccess()) {
													ShowVipPayViewNdAction.this.handleOnPaySuccess(result, dialogRef, handlerRef);
												}
											}
										});

										((BaseActivity) getActivity()).executeNdAction(url, paySuccessHandler);
									}
								}

								@Override
								public void onClose() {

								}
							});
						}
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable tr) {
						hideLoading();
						ToastUtil.showWarning(ResourceUtils.getString(R.string.suf_book_download_error));
					}
			}).request();

		// The return value does not depend on the response.
		return 0;
	}

	private void handleOnPaySuccess(PayUtils.PaySuccessResult paySuccessResult, WeakReference<ChangXiangVipChargePopupWindow> popupReference, WeakReference<NdActionHandler> ndActionHandlerReference) {
		PopupWindow dialog = popupReference.get();
		if (dialog != null) {
			dialog.dismiss();
		}

		NdActionHandler ndActionHandler = ndActionHandlerReference.get();
		// Handlers that implement PaySuccessListener get the result directly. Any other non-null
		// handler gets a message carrying it.
		if (ndActionHandler instanceof PayUtils.PaySuccessListener) {
			((PayUtils.PaySuccessListener) ndActionHandler).onSuccess(paySuccessResult);
		} else if (ndActionHandler != null) {
			Message message = ndActionHandler.obtainMessage();
			message.what = LEGACY_RECHARGE_SUCCESS_WHAT;
			message.obj = paySuccessResult;
			// handleMessage is called directly, so the message is processed at once on the current
			// thread instead of being queued.
			ndActionHandler.handleMessage(message);
		}
	}
}
