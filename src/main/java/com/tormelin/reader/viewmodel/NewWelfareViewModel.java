/*
 * Drives a welfare screen around one shared Response_3901 held in welfareLiveData. loadWelfare
 * fills it; toggleCarousel, claimNoviceFirst and refreshDayTask each send a follow-up request and,
 * on success, change fields of the response already held and then set it again so observers
 * redraw. toggleCarousel and claimNoviceFirst return at once when nothing is loaded, while
 * refreshDayTask still sends its request but then changes nothing. addToBookshelf stands apart and
 * reports only through its callback and toasts.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.newwelfare.DayTaskContentInfo;
import com.tormelin.beandata.newwelfare.Response_3901;
import com.tormelin.beandata.newwelfare.Response_3902;
import com.tormelin.beandata.newwelfare.Response_3903;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsManager;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;

import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;

import java.util.List;

public class NewWelfareViewModel extends BaseViewModel {

    private MutableLiveData<Response_3901> welfareLiveData;

    /**
     * Adds a book to the shelf by id; the callback may be null.
     */
    public void addToBookshelf(String bookId, ActionCallback callback) {
        UrlCreator params = new UrlCreator();
        params.put("BookId", bookId);
        String url = params.buildUrl(NetTag.ADD_SHELF);
        NetClient.create().responseClass(Void.class)
                .url(url)
                .requestCode(NetTag.ADD_SHELF)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        // The server's description is toasted for every reply, whether it
                        // succeeded or not.
                        ToastUtil.show(ndData.Description);
                        if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                            // The analytics event is logged only on success, before the callback
                            // runs.
                            AnalyticsManager.getInstance().logEvent("AddToBookshelf");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                // A failure status reports the generic server-error text to the
                                // callback, not the server's description.
                                callback.onError(AppContext.context.getString(R.string.server_error));
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        // On a network failure, the toast and the callback both use the generic
                        // server-error text.
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                        if (callback != null) {
                            callback.onError(AppContext.context.getString(R.string.server_error));
                        }
                    }
                }).request();
    }

    public void toggleCarousel() {
        final Response_3901 welfare = getWelfareLiveData().getValue();
        // Without a loaded response there is nothing to flip, so no request is sent.
        if (welfare == null) {
            return;
        }
        // Code 3904 is sent with no added parameters; isOpen is flipped only locally, once the
        // reply reports success.
        UrlCreator params = new UrlCreator();
        String url = params.buildUrl(3904);

        NetClient.create().responseClass(Void.class)
                .url(url)
                .requestCode(3904)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        // The comparison is by reference, not equals, so any newer object from
                        // loadWelfare wins, even one with the same content.
                        if (BaseData.SUCCESS_CODE == ndData.StatusCode && getWelfareLiveData().getValue() == welfare) {
                            // Mutates the object captured when the call started, then publishes
                            // that same object, unless a reload has replaced it meanwhile.
                            welfare.noviceSecondInfo.dayTaskCarouselInfo.isOpen = !welfare.noviceSecondInfo.dayTaskCarouselInfo.isOpen;
                            getWelfareLiveData().setValue(welfare);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                        // Republishes the unchanged object so observers redraw with isOpen as it
                        // was before the call, unless a reload has replaced it meanwhile.
                        if (getWelfareLiveData().getValue() == welfare) {
                            getWelfareLiveData().setValue(welfare);
                        }
                    }
                }).request();
    }

    /**
     * Created on first use, so every method and observer share one instance.
     */
    public MutableLiveData<Response_3901> getWelfareLiveData() {
        if (null == welfareLiveData) {
            welfareLiveData = new MutableLiveData<>();
        }
        return welfareLiveData;
    }

    public void loadWelfare() {
        // Without a logged-in user no request is made, and the LiveData keeps its value.
        if (UserManager.getInstance().getUserInfo() == null) {
            return;
        }
        UrlCreator params = new UrlCreator();
        params.put("userid", UserManager.getInstance().getUserInfo().userId);
        String url = params.buildUrl(3901);
        NetClient.create().responseClass(Response_3901.class)
                .url(url)
                .requestCode(3901)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_3901>>() {
                    @Override
                    public void onPulled(BaseData<Response_3901> ndData) {
                        if (ndData != null) {
                            ToastUtil.show(ndData.Description);
                            // The body is published without checking the status code, after the
                            // description toast.
                            getWelfareLiveData().setValue(ndData.get());
                        } else {
                            // A null reply clears the response, so observers must handle null.
                            getWelfareLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                    }
                }).request();
    }

    /**
     * Needs a loaded 3901 response. On status 10000 with a body, the four novice-first fields are
     * copied from the 3902 reply into the response shown then, which is then republished. The
     * description toast shows in every case.
     */
    public void claimNoviceFirst() {
        final Response_3901 welfare = getWelfareLiveData().getValue();
        if (welfare == null) {
            return;
        }

        UrlCreator params = new UrlCreator();
        String url = params.buildUrl(3902);

        NetClient.create().responseClass(Response_3902.class)
                .url(url)
                .requestCode(3902)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_3902>>() {
                    @Override
                    public void onPulled(BaseData<Response_3902> ndData) {
                        // The response shown now, which a reload may have replaced meanwhile.
                        Response_3901 current = getWelfareLiveData().getValue();
                        // Unlike toggleCarousel, this writes into whatever response is shown when
                        // the reply arrives, so a claim still lands after a reload.
                        if (BaseData.SUCCESS_CODE == ndData.StatusCode && ndData.get() != null && current != null) {
                            current.noviceFirstInfo.isGet = ndData.get().isGet;
                            current.noviceFirstInfo.surplusTime = ndData.get().surplusTime;
                            current.noviceFirstInfo.surplusTimeStr = ndData.get().surplusTimeStr;
                            current.noviceFirstInfo.surplusTitle = ndData.get().surplusTitle;
                            getWelfareLiveData().setValue(current);
                        }
                        ToastUtil.show(ndData.Description);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        // A failure leaves the novice-first fields untouched.
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                    }
                }).request();
    }

    /**
     * Only items with showType 2 are refreshed; null or other types return without a request.
     */
    public void refreshDayTask(final DayTaskContentInfo item) {
        if (item == null || item.showType != 2) {
            return;
        }
        UrlCreator params = new UrlCreator();
        params.put("TaskId", item.id);
        String url = params.buildUrl(3903);

        NetClient.create().responseClass(Response_3903.class)
                .url(url)
                .requestCode(3903)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_3903>>() {
                    @Override
                    public void onPulled(BaseData<Response_3903> ndData) {
                        // The description toast shows for every reply, before the status check.
                        ToastUtil.show(ndData.Description);
                        Response_3903 response = ndData.get();
                        if (BaseData.SUCCESS_CODE == ndData.StatusCode && response != null) {
                            try {
                                // 在列表中找下标，然后替换数据
                                Response_3901 welfare = getWelfareLiveData().getValue();
                                if (welfare != null) {
                                    // A null noviceSecondInfo or a null task list also ends in the
                                    // catch, which logs it.
                                    List<DayTaskContentInfo> taskTemp = welfare.noviceSecondInfo.dayTaskContentInfo;
                                    // indexOf relies on the item's equals. If the item is no
                                    // longer in the list it yields -1, remove throws, the catch
                                    // logs the exception and nothing is republished.
                                    int index = taskTemp.indexOf(item);
                                    taskTemp.remove(index);
                                    // Replacing in place keeps the task's position, so refreshing
                                    // b in [a, b, c] gives [a, b', c].
                                    taskTemp.add(index, response.dayTaskContent);
                                    // Setting the same object again is what notifies observers,
                                    // since the list was changed in place.
                                    getWelfareLiveData().setValue(welfare);
                                }
                            } catch (Exception e) {
                                LogUtils.error(e);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                    }
                }).request();
    }
}
