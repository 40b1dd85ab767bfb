package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.net.json.Response_1035;

/**
 * The splash screen's configuration (protocol 1035: the splash ads). A failed or refused request
 * gives null, which means no ad.
 */
public class SplashViewModel extends BaseViewModel {

    private static final int SPLASH_CONFIG = 1035;

    private final MutableLiveData<Response_1035> splashData = new MutableLiveData<>();

    public LiveData<Response_1035> getSplashData() {
        return splashData;
    }

    public void loadData() {
        String url = new UrlCreator().buildSignedUrl(SPLASH_CONFIG);
        httpHelper.newBuilder().responseClass(Response_1035.class).url(url).requestCode(SPLASH_CONFIG)
                .callback(new HttpCallback<BaseData<Response_1035>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_1035> data) {
                        splashData.setValue(data != null && data.isSuccess() ? data.get() : null);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable t) {
                        splashData.setValue(null);
                    }
                }).request();
    }
}
