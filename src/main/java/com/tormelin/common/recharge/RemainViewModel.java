package com.tormelin.common.recharge;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.pay.Response_3709;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;

/**
 * The retention offer (3709) of a screen and the pay it follows; the prompt's recharge repeats that
 * pay: code rechargeWindowType, config defaultPayType, money defaultChargeId.
 */
public class RemainViewModel extends BaseViewModel {
    public final MutableLiveData<Response_3709> remainInfo = new MutableLiveData<>();
    public String configId = "";
    public String couponId = "";
    public String itemId = "";
    public String shopItemId = "";
    public String customData = "";
    public String rechargeWindowType = "";
    public String defaultPayType = "";
    public String defaultChargeId = "";

    public void savePayParams(String configId, String money, String couponId, String itemId, String shopItemId,
                              String payCode, String customData) {
        this.configId = configId;
        this.couponId = couponId;
        this.itemId = itemId;
        this.shopItemId = shopItemId;
        this.customData = customData;
        this.rechargeWindowType = payCode;
        this.defaultPayType = configId;
        this.defaultChargeId = money;
    }

    public void loadRemainInfo(String bookId, String paySource) {
        UrlCreator params = new UrlCreator();
        params.put("bookId", bookId);
        params.put("paySource", paySource);
        load(params);
    }

    public void loadPayRemainInfo(String money, String couponId, String pageSource) {
        UrlCreator params = new UrlCreator();
        params.put("money", money);
        params.put("couponId", couponId);
        params.put("pageSource", pageSource);
        load(params);
    }

    private void load(UrlCreator params) {
        httpHelper.newBuilder().responseClass(Response_3709.class).url(params.buildUrl(3709)).requestCode(3709)
                .callback(new HttpCallback<BaseData<Response_3709>>() {
                    @Override
                    public void onPulled(BaseData<Response_3709> data) {
                        if (data != null && data.StatusCode == 10000) {
                            remainInfo.setValue(data.get());
                        }
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                    }
                }).request();
    }
}
