/*
 * Runs one recharge flow: it reads the pay values that start() packed into the Intent, then either
 * passes them straight to iCDPayGooglePlayPay or asks ShopItemResolver for an order. The order
 * reply comes back through one of the two callbacks set on the ProtocolCenter dispatcher in
 * onCreate. A successful BuyCoinsData goes to handlePayData, which opens a web page, the Alipay
 * plugin or the WeChat SDK depending on which fields are filled; a failed reply shows a toast and
 * closes the screen. The activity also listens on PayEventBroadcaster so a success or completion
 * event closes it, and onDestroy undoes the listener and both callbacks.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.commonlib.CommonFlags;
import com.tormelin.analytics.Analytics;
import com.tormelin.changdulib.TestConfig;
import com.tormelin.commonlib.common.ToastHelper;
import com.ralmetix.android.lib.R;
import com.ralmetix.event.PayEventBroadcaster;
import com.ralmetix.event.PayEventListener;
import com.ralmetix.plugin.alipay.CDPayAlipayPayImpl;
import com.ralmetix.protocol.ProtocolCenter;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.ProtocolCallbacks;
import com.ralmetix.status.PayStatus;
import com.ralmetix.util.PayUtil;
import com.ralmetix.util.ResourceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class RechargeImplPayLibActivity extends BaseRechargeActivity {
	/**
	 * Intent extra keys shared by start() and readIntentExtras(); if the two sides used different
	 * keys, the value would read back as its default.
	 */
	private static String PAY_CODE_KEY = "pay_code";
	private static String PAY_TYPE_KEY = "pay_type";
	private static String PAY_ID_KEY = "pay_id";
	private static String PAY_MONEY_KEY = "pay_money";
	private static String PAY_SHOP_ITEM_ID_KEY = "pay_shop_item_id";
	private static String PAY_ITEM_ID_KEY = "pay_item_id";

	/**
	 * Set once by readIntentExtras() in onCreate; a missing extra leaves an int at 0 and a string
	 * at null.
	 */
	int payType;
	int payId;
	int payCode;
	String payMoney;
	String payShopItemId;
	String payItemId;
	/**
	 * Resource name of the string used as the title of the web pay page; a subclass can override
	 * it to pick another string.
	 */
	protected String getAppNameTitleKey(){
		return "ipay_appname_title";
	}

    /**
     * Added to PayEventBroadcaster in onCreate and removed in onDestroy; success and completion
     * both close this screen, while back and continue leave it open.
     */
    PayEventListener payEventListener = new PayEventListener() {
        @Override
        public void onSuccess() {
            try
            {
                RechargeImplPayLibActivity.this.finish();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onBack() {

        }

        @Override
        public void onComplete() {
            RechargeImplPayLibActivity.this.finish();
        }

        @Override
        public void onContinue() {

        }
    };

	/**
	 * Any result that is neither BuyCoinsData nor PurchaseStateData is taken as an Integer error
	 * code and passed to handleErrorCode.
	 */
	private ProtocolCallbacks.Callback protocolCallback = new ProtocolCallbacks.Callback() {

		@Override
		public void onResult(Object obj) {
			// Closes the wait dialog that startPay opened, before any branch runs.
			hideWaitDialog();
			if (obj instanceof ProtocolData.BuyCoinsData) {
				ProtocolData.BuyCoinsData buyCoinsData = (ProtocolData.BuyCoinsData) obj;

				if (true == buyCoinsData.result) { // 成功
					handlePayData(buyCoinsData);
				} else {
					ToastHelper.showShortText(buyCoinsData.errorMsg);
					RechargeImplPayLibActivity.this.finish();
				}
			} else if ( (obj instanceof ProtocolData.PurchaseStateData)) {
				ProtocolData.PurchaseStateData purchaseStateData = (ProtocolData.PurchaseStateData) obj;
				ToastHelper.showShortText(purchaseStateData.errorMsg);
				RechargeImplPayLibActivity.this.finish();
			} else {
                RechargeImplPayLibActivity.this.handleErrorCode(((Integer) obj).intValue());
			}
		}
	};

	/**
	 * Unlike protocolCallback, this one returns early on null and ignores types it does not know;
	 * only an Integer reaches handleErrorCode.
	 */
	private ProtocolCallbacks.ResultCallback protocolResultCallback = new ProtocolCallbacks.ResultCallback() {

		@Override
		public void onResult(Object obj) {
			hideWaitDialog();
			if (obj == null) {
				return;
			}

			if (obj instanceof ProtocolData.BuyCoinsData) {
				ProtocolData.BuyCoinsData buyCoinsData = (ProtocolData.BuyCoinsData) obj;

				if (true == buyCoinsData.result) { // 成功
					handlePayData(buyCoinsData);
				} else {
					ToastHelper.showShortText(buyCoinsData.errorMsg);
					RechargeImplPayLibActivity.this.finish();
				}
			} else if ( (obj instanceof ProtocolData.PurchaseStateData)) {
				ProtocolData.PurchaseStateData purchaseStateData = (ProtocolData.PurchaseStateData) obj;
				ToastHelper.showShortText(purchaseStateData.errorMsg);
				RechargeImplPayLibActivity.this.finish();
			} else if ( (obj instanceof Integer)) {
                RechargeImplPayLibActivity.this.handleErrorCode(((Integer) obj).intValue());
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Passed on to the web pay page and the Alipay plugin in handlePayData.
        needQuitOrNot = true;



        PayEventBroadcaster.addListener(payEventListener);



		// Both callbacks must be in place before startPay sends the request, or the reply has no
		// receiver here.
		ProtocolCenter.getInstance().getDispatcher().setCallback(protocolCallback);
		ProtocolCenter.getInstance().getDispatcher().setResultCallback(protocolResultCallback);
		readIntentExtras();

		// The WXAPI is created and registered with CommonFlags.wxAppId before any pay path can
		// reach startWxPay.
		this.wxApi = WXAPIFactory.createWXAPI(this, null);
		this.wxApi.registerApp(CommonFlags.wxAppId);


		// Pay code 12 skips the order request and sends item ID, amount and shop item ID to
		// iCDPayGooglePlayPay with 100 as the last argument; every other code goes through
		// startPay.
		if (payCode == 12) { // 特殊处理，不走老的逻辑，直接去sdk支付
			iCDPayGooglePlayPay.pay(this, payItemId, payMoney, payShopItemId, null, 100);
		}
		else {
			startPay(payCode, this.payType, this.payId);
		}
	}


	private void readIntentExtras() {
		payCode = getIntent().getIntExtra(PAY_CODE_KEY, 0);
		payType = getIntent().getIntExtra(PAY_TYPE_KEY, 0);
		payId = getIntent().getIntExtra(PAY_ID_KEY, 0);
		payMoney = getIntent().getStringExtra(PAY_MONEY_KEY);
		payItemId = getIntent().getStringExtra(PAY_ITEM_ID_KEY);
		payShopItemId = getIntent().getStringExtra(PAY_SHOP_ITEM_ID_KEY);
	}
	
	/**
	 * Three-argument form passes an empty addUpTime.
	 */
	protected void startPay(int payCode, int payType, int ItemId) {
		startPay(payCode, payType, ItemId, "");
	}
	
	/**
	 * Shows the wait dialog and sends the order request; the reply arrives later through
	 * protocolCallback or protocolResultCallback, which close the dialog.
	 */
	protected void startPay(int payCode, int payType, int ItemId, String addUpTime) {
		showWaitDialog(null, getString(ResourceUtil.getResourceId(getApplication(), "string", "ipay_wait_for_request_data")));
		ShopItemResolver.requestPay(RechargeImplPayLibActivity.this, payCode, payType, 
				ItemId, addUpTime, getPayMoney(), PayUtil.getPayExtraInfo(), null, 
				payShopItemId);
        // Test mode is applied after the request has been sent, when either the debug flag or the
        // test config is on.
        if (CommonFlags.debug || TestConfig.getInstance().isTestMode()) {
            ShopItemResolver.applyTestMode();
        }
	}
	
	private String getPayMoney() {
		return payMoney;
	}
	
	/**
	 * Picks the channel by the first field that is not exactly "": webUrl, then packageName; only
	 * when both are "" and extraInfo is "" does purchaseType decide. A null webUrl does not equal
	 * "", so it takes the web branch.
	 */
	protected void handlePayData(ProtocolData.BuyCoinsData buyCoinsData) {
		if (!TextUtils.equals(buyCoinsData.webUrl, "")) {
			// Web充值方式
			Intent intent = new Intent(this, WebViewPayLibActivity.class);
			intent.putExtra("title", getString(ResourceUtil.getResourceId(getApplication(), "string", getAppNameTitleKey())));
			intent.putExtra("url", buyCoinsData.webUrl);
			intent.putExtra("needQuitOrNot", needQuitOrNot);
			intent.putExtra("hideWaitCursor", true);
			// Request code 1000; onActivityResult closes this activity on any result.
			startActivityForResult(intent, 1000);
		} else if (!TextUtils.equals(buyCoinsData.packageName, "")) {
			// 客户端充值方式
			if (TextUtils.equals("com.alipay.android.app", buyCoinsData.packageName)) {
				CDPayAlipayPayImpl payPlugIn = new CDPayAlipayPayImpl();
				payPlugIn.pay(buyCoinsData.payData, this, needQuitOrNot);
			}
		} else if (TextUtils.equals(buyCoinsData.extraInfo, "")) {
			// Types 6 to 9 all go to handleWxPayData; type 6 also needs a non-empty payData.
			if (5 == buyCoinsData.purchaseType && !TextUtils.isEmpty(buyCoinsData.payData)) {
				int size = buyCoinsData.payData.split("\\|").length;
			} else if (6 == buyCoinsData.purchaseType && !TextUtils.isEmpty(buyCoinsData.payData)) {
				handleWxPayData(buyCoinsData);
			} else if (7 == buyCoinsData.purchaseType) {
				handleWxPayData(buyCoinsData);
			} else if (8 == buyCoinsData.purchaseType) {
				handleWxPayData(buyCoinsData);
			} else if (9 == buyCoinsData.purchaseType) {
				handleWxPayData(buyCoinsData);
			}
		}
	}

	/**
	 * Created in onCreate; startWxPay uses it without a null check.
	 */
	public IWXAPI wxApi;

	/**
	 * Only purchaseType 7 goes on to start a pay request.
	 */
	private void handleWxPayData(ProtocolData.BuyCoinsData buyCoinsData) {
		if (7 == buyCoinsData.purchaseType) {
			startWxPay(buyCoinsData);
		}
	}

	private void startWxPay(ProtocolData.BuyCoinsData buyCoinsData) {
		// The event is logged with the amount before the install check, so it is recorded even
		// when no request is sent.
		Analytics.logEvent("wx_pay", java.util.Collections.singletonMap("amount", payMoney));

		if (!wxApi.isWXAppInstalled()) {
			ToastHelper.showShortRes(R.string.ipay_mobile_wxnotinstall);
		} else {
			try {
				// payData must be JSON with all seven keys below; bad JSON or a missing key
				// throws, the empty catch swallows it, and no request is sent and no message
				// shown.
				JSONObject json = new JSONObject(buyCoinsData.payData);
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.packageValue = json.getString("package");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.sign = json.getString("sign");

				wxApi.sendReq(req);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// A status of -1 on resume closes the screen.
		if (PayStatus.getCurrentStatus() == -1) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the listener and clears both dispatcher callbacks before super.onDestroy, so
		// later events and replies no longer reach this activity.
		PayEventBroadcaster.removeListener(payEventListener);
		ProtocolCenter.getInstance().getDispatcher().setCallback((ProtocolCallbacks.Callback) null);
		ProtocolCenter.getInstance().getDispatcher().setResultCallback(null);
		super.onDestroy();
	}
	
	/**
	 * Packs the six values under the keys that readIntentExtras reads and starts the activity
	 * without waiting for a result.
	 */
	public static void start(Activity activity, int payCode, int payType, 
			int payId, String payMoney, String payShopItemId, String payItemId) {
		Intent intent = new Intent(activity, RechargeImplPayLibActivity.class);
		intent.putExtra(PAY_CODE_KEY, payCode);
		intent.putExtra(PAY_TYPE_KEY, payType);
		intent.putExtra(PAY_ID_KEY, payId);
		intent.putExtra(PAY_MONEY_KEY, payMoney);
		intent.putExtra(PAY_ITEM_ID_KEY, payItemId);
		intent.putExtra(PAY_SHOP_ITEM_ID_KEY, payShopItemId);
		activity.startActivity(intent);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Closes the screen whatever the request or result code, so returning from the web pay
		// page always ends the flow.
		finish();
	}
}
