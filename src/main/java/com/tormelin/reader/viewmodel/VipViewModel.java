/*
 * Holds VIP page data in two lazily created LiveData fields, filled by separate requests: 10301
 * with an action parameter for extra info, and 33001 for VIP info. Each load updates its LiveData
 * only on a success status, and shows a generic failure toast on a transport error. Non-success
 * replies are dropped without a message.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.beandata.vip.Response_33001;
import com.tormelin.beandata.vip.UserInfo1;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.UrlCreator;

public class VipViewModel extends BaseViewModel {

    /**
     * Private, with a getter and no setter.
     */
    private UserInfo1 userInfo;

    private MutableLiveData<Response_10301> extraInfo;

    private MutableLiveData<Response_33001> vipInfo;

    public UserInfo1 getUserInfo() {
        return userInfo;
    }

    public MutableLiveData<Response_10301> getExtraInfo() {
        if(extraInfo == null){
            extraInfo = new MutableLiveData<>();
        }

        return extraInfo;
    }

    public MutableLiveData<Response_33001> getVipInfo() {
        if(vipInfo == null){
            vipInfo = new MutableLiveData<>();
        }

        return vipInfo;
    }

    // 通过协议请求
    public void loadExtraInfo(){
        UrlCreator requestParams = new UrlCreator();
        requestParams.put("action", 12);

        String url = requestParams.buildUrl(10301);

        httpHelper.newBuilder().responseClass(Response_10301.class).url(url).requestCode(10301) // 请求协议号
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_10301>>() {
                    @Override
                    public void onPulled(BaseData<Response_10301> ndData) {
                        if(ndData.StatusCode == BaseData.SUCCESS_CODE){
                            // Uses postValue, so the value reaches observers later on the main
                            // thread. loadVipInfo uses setValue instead, which delivers at once
                            // and must be called on the main thread.
                            getExtraInfo().postValue(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable th) {
                        ToastUtil.show(ResourceUtils.getString(R.string.general_request_fail_hint));
                    }
                }).request();
    }

    public void loadVipInfo(){
        UrlCreator requestParams = new UrlCreator();

        String url = requestParams.buildUrl(33001);

        httpHelper.newBuilder().responseClass(Response_33001.class).url(url).requestCode(33001) // 请求协议号
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_33001>>() {
                    @Override
                    public void onPulled(BaseData<Response_33001> ndData) {
                        if(ndData.StatusCode == BaseData.SUCCESS_CODE){
                            // A non-success status leaves the previous VIP info in place.
                            getVipInfo().setValue(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable th) {
                        ToastUtil.show(ResourceUtils.getString(R.string.general_request_fail_hint));
                    }
                }).request();
    }

}
