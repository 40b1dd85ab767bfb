/*
 * Loads the VIP task list with request 33002 into a lazily created LiveData. completeTask sends
 * request 33003 with the given task and book ids; on success it reloads the list, so observers get
 * the updated tasks.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.vip.Response_33002;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.UrlCreator;

public class VipTaskViewModel extends BaseViewModel {

    private MutableLiveData<Response_33002> taskInfo;

    public MutableLiveData<Response_33002> getTaskInfo() {
        if(taskInfo == null)
            taskInfo = new MutableLiveData<>();

        return taskInfo;
    }

    public void loadTasks(){
        UrlCreator requestParams = new UrlCreator();

        String url = requestParams.buildUrl(33002);

        httpHelper.newBuilder().responseClass(Response_33002.class).url(url).requestCode(33002) // 请求协议号
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_33002>>() {
                    @Override
                    public void onPulled(BaseData<Response_33002> ndData) {
                        // A non-success status leaves the old value in place and shows no message.
                        if(ndData.StatusCode == BaseData.SUCCESS_CODE){
                            getTaskInfo().setValue(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable th) {
                        ToastUtil.show(ResourceUtils.getString(R.string.general_request_fail_hint));
                    }
                }).request();
    }

    public void completeTask(String CfgId, String BookId){
        UrlCreator requestParams = new UrlCreator();
        requestParams.put("CfgId", CfgId);
        requestParams.put("BookId", BookId);

        String url = requestParams.buildUrl(33003);

        httpHelper.newBuilder().responseClass(Void.class).url(url).requestCode(33003) // 请求协议号
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        // Reloads only on success, but the server's Description is shown as a
                        // toast in both cases.
                        if(ndData.StatusCode == BaseData.SUCCESS_CODE){
                            loadTasks();
                        }
                        ToastUtil.show(ndData.Description);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable th) {
                        ToastUtil.show(ResourceUtils.getString(R.string.general_request_fail_hint));
                    }
                }).request();
    }
}
