/*
 * Loads reward info for a book and sends a reward for it, publishing results through two lazily
 * created LiveData holders. loadRewardInfo posts the whole response to rewardInfo, but posts its
 * reward list to rewardItems only while that holder is still null or empty. sendReward reads the
 * team group id back from the value held in rewardInfo, so the id is sent only after a successful
 * load has been applied. sendReward reports its outcome to the caller's ActionCallback, not
 * through LiveData.
 */
package com.tormelin.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.UrlCreator;

import java.util.List;
import java.util.Map;

public class ChapterRewardViewModel extends BaseViewModel {
    /* ====================== LiveData ====================== */
    private MutableLiveData<Response_40010> rewardInfo;

    /**
     * Kept apart from rewardInfo so that the list is set once: later reloads update rewardInfo but
     * leave a non-empty list here unchanged.
     */
    private MutableLiveData<List<Response_40010.RewardItem>> rewardItems;

    /**
     * Created on first access. Every read and post in this class goes through these getters, so
     * the fields are never used while null.
     */
    public MutableLiveData<Response_40010> getRewardInfo() {
        if (rewardInfo == null) {
            rewardInfo = new MutableLiveData<>();
        }

        return rewardInfo;
    }

    public MutableLiveData<List<Response_40010.RewardItem>> getRewardItems() {
        if (rewardItems == null) {
            rewardItems = new MutableLiveData<>();
        }

        return rewardItems;
    }

    /**
     * Sends BookId under request code 40010 with caching enabled. A null result is dropped and a
     * non-success status is ignored without feedback. Only a network error shows a toast.
     */
    public void loadRewardInfo(String bookid) {
        UrlCreator requestParams = new UrlCreator();
        requestParams.put("BookId", bookid);

        String url = requestParams.buildUrl(40010);
        NetClient.create().responseClass(Response_40010.class).url(url).requestCode(40010).useCache(true).callback(new HttpCallback<BaseData<Response_40010>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_40010> ndData) {
                if (ndData == null) {
                    return;
                }

                if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    Response_40010 data = ndData.get();
                    // Example: a first load with three rewards posts those three. A later load
                    // with a changed list leaves the three in place, because the holder is no
                    // longer empty.
                    if (getRewardItems().getValue() == null || getRewardItems().getValue().isEmpty()) {
                        getRewardItems().postValue(data.rewards);
                    }

                    // postValue hands the value to the main thread later, so a getValue call made
                    // right after this may still return the previous response.
                    getRewardInfo().postValue(data);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                ToastUtil.show(ResourceUtils.getString(R.string.net_error));
            }
        }).request();
    }


    /**
     * Sends the book id and the expense as RewardNum under request code 40006. ignoreTeamTip is
     * sent as 1 or 0.
     */
    public void sendReward(boolean ignoreTeamTip, String bookid, int expense, ActionCallback callback) {
        UrlCreator requestParams = new UrlCreator();
        requestParams.put("BookId", bookid);//书籍id
        requestParams.put("RewardNum", expense);
        Response_40010 rewardData = getRewardInfo().getValue();
        // If no reward info has been loaded yet, the request goes out without TeamAddMoreGroupId.
        if (rewardData != null) {
            //组队id
            requestParams.put("TeamAddMoreGroupId", rewardData.teamAddMoreGroupId);
        }
        //用户是否点击了"不再提示"
        requestParams.put("IgnoreTeamTip", ignoreTeamTip ? 1 : 0);

        String url = requestParams.buildUrl(40006);
        NetClient.create().responseClass(String.class).url(url).requestCode(40006).useCache(true).callback(new HttpCallback<BaseData<String>>() {
            @Override
            public void onPulled(@Nullable BaseData<String> ndData) {
                if (ndData == null) {
                    return;
                }

                // Status 10001 reaches the callback as the text "10001," followed by the server
                // description. The success check below is separate, and one status cannot match
                // both branches.
                if (ndData.StatusCode == 10001) {
                    if (callback != null) {
                        callback.onError("10001," + ndData.Description);
                    }
                }

                if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                    // 非空的 TeadAddMoreTip 以 10011 回调
                    Map<String, Object> map = JSON.parseObject(ndData.get(), Map.class);
                    Object tipObj = map.get("TeadAddMoreTip");
                    if (tipObj instanceof String && !TextUtils.isEmpty((String) tipObj)) {
                        String tipMessage = (String) tipObj;
                        if (callback != null) {
                            callback.onError("10011," + tipMessage);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        ToastUtil.show(ResourceUtils.getString(R.string.liked));
                    }
                }
            }

            // A network error shows a toast and reports the network error message to the callback.
            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
                ToastUtil.show(ResourceUtils.getString(R.string.net_error));
                if (callback != null) {
                    callback.onError(ResourceUtils.getString(R.string.net_error));
                }
            }
        }).request();
    }
}
