package com.tormelin.reader.pay.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.pay.Response_40017;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.pay.data.CouponDataWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons (40017): the usable ones for a shop item to choose from, and the pages of
 * the three tabs (0 usable, 1 used, 2 expired). A failed load delivers null.
 */
public class CouponViewModel extends BaseViewModel {
    private static final int PAGE_SIZE = 20;

    private final MutableLiveData<List<CouponDataWrapper>> choiceCoupons = new MutableLiveData<>();
    private final List<MutableLiveData<List<CouponsData>>> tabCoupons = new ArrayList<>();
    private final int[] nextPage = {1, 1, 1};
    private final boolean[] noMore = new boolean[3];

    public CouponViewModel() {
        for (int i = 0; i < 3; i++) {
            tabCoupons.add(new MutableLiveData<>());
        }
    }

    public LiveData<List<CouponDataWrapper>> getChoiceCoupons() {
        return choiceCoupons;
    }

    public LiveData<List<CouponsData>> getUnUseCoupons() {
        return tabCoupons.get(0);
    }

    public LiveData<List<CouponsData>> getUsedCoupons() {
        return tabCoupons.get(1);
    }

    public LiveData<List<CouponsData>> getOverCoupons() {
        return tabCoupons.get(2);
    }

    /**
     * The usable coupons the shop item can take; the one with couponId comes selected.
     */
    public void loadChoiceCoupons(int configId, int couponId) {
        UrlCreator params = new UrlCreator();
        params.put("Type", 0);
        params.put("ConfigId", configId);
        params.put("pi", 1);
        params.put("ps", PAGE_SIZE);
        request(params, items -> {
            if (items == null) {
                choiceCoupons.setValue(null);
                return;
            }
            List<CouponDataWrapper> list = new ArrayList<>();
            for (CouponsData coupon : items) {
                CouponDataWrapper wrapper = new CouponDataWrapper();
                wrapper.coupon = coupon;
                wrapper.available = true;
                wrapper.selected = coupon.id == couponId;
                list.add(wrapper);
            }
            choiceCoupons.setValue(list);
        });
    }

    /**
     * The next page of a tab; an empty page means the tab has no more.
     */
    public void loadCoupons(int tab) {
        if (tab < 0 || tab > 2) {
            return;
        }
        UrlCreator params = new UrlCreator();
        params.put("Type", tab);
        params.put("pi", nextPage[tab]);
        params.put("ps", PAGE_SIZE);
        request(params, items -> {
            if (items != null) {
                nextPage[tab]++;
            }
            tabCoupons.get(tab).setValue(items);
        });
    }

    public void markNoMore(int tab) {
        if (tab >= 0 && tab < noMore.length) {
            noMore[tab] = true;
        }
    }

    public boolean isNoMore(int tab) {
        return tab >= 0 && tab < noMore.length && noMore[tab];
    }

    private interface CouponsCallback {
        void onCoupons(List<CouponsData> items);
    }

    private void request(UrlCreator params, CouponsCallback callback) {
        httpHelper.newBuilder().responseClass(Response_40017.class).url(params.buildUrl(40017)).requestCode(40017)
                .callback(new HttpCallback<BaseData<Response_40017>>() {
                    @Override
                    public void onPulled(BaseData<Response_40017> data) {
                        Response_40017 response = data == null || data.StatusCode != 10000 ? null : data.get();
                        callback.onCoupons(response == null ? null
                                : response.items == null ? new ArrayList<>() : response.items);
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                        callback.onCoupons(null);
                    }
                }).request();
    }
}
