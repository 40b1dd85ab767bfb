/*
 * Builds a list of menu rows from a 1201 user-info response plus local flags and publishes it
 * through LiveData. loadAction fetches the response; setAction, setInviteShow, setLangListShow and
 * setUnreadCount each store one field of shared state and then call publishItems, which rebuilds
 * the whole list from scratch. Observers therefore receive a complete, unmodifiable list each time
 * rather than changes. Separate LiveData carry the raw response and a one-time request-timing
 * report.
 */
package com.tormelin.reader.viewmodel;

import com.tormelin.net.poxy.IRequestTimeBack;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.Action_1201;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.storage.CacheStorage;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.DataCacheUtil;
import com.tormelin.reader.R;

import items.ListItem;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyViewModel extends BaseViewModel {

    private final MutableLiveData<List<ListItem>> items = new MutableLiveData<>();
    /**
     * Set after the first timing report, so later loadAction calls in this view model report
     * nothing.
     */
    private boolean reported = false;

    private MutableLiveData<Action_1201> actionLiveData;

    /**
     * Last response given to setAction; while it is null, publishItems emits only the rows that do
     * not depend on it.
     */
    private @Nullable Action_1201 actionData;
    /**
     * Count shown on type-1 buttons; null is treated as 0.
     */
    private @Nullable Integer unreadCount;
    private boolean inviteShow;
    private boolean langListShow;

    private MutableLiveData<ReportCDData> reportLiveData;

    /**
     * Makes a new BtnItem holding the same five field values, so list items do not hold the
     * BtnItem instances that belong to actionData.
     */
    private Action_1201.BtnItem copyBtnItem(Action_1201.BtnItem btnItem) {
        Action_1201.BtnItem copy = new Action_1201.BtnItem();
        copy.imgUrl = btnItem.imgUrl;
        copy.blackImgUrl = btnItem.blackImgUrl;
        copy.text = btnItem.text;
        copy.url = btnItem.url;
        copy.btnType = btnItem.btnType;
        return copy;
    }

    /**
     * Rebuilds the list in a fixed order: one row per non-null button, then invite row 1 and code
     * row 2 when their links are non-empty, row 3, rows 4 and 5 when their resource flags are
     * true, row 6 when langListIsShow is non-zero, then divider, 8, divider, 9. With no action
     * data and both resource flags false, the result is row 3, divider, 8, divider, 9.
     */
    private void publishItems() {
        List<ListItem> data = new ArrayList<>();
        Action_1201 actionData = this.actionData;
        if (actionData != null && actionData.btnItems != null) {
            for (Action_1201.BtnItem btnData : actionData.btnItems) {
                if (btnData == null) {
                    continue;
                }
                Action_1201.BtnItem item = copyBtnItem(btnData);
                // only buttons of type 1 carry the unread count
                int unread = 0;
                if (item.btnType == 1) {
                    unread = unreadCount != null ? unreadCount : 0;
                }
                data.add(ListItem.fromButton(item, unread));
            }
        }
        if (actionData != null && !StringUtils.isEmpty(actionData.inviteFriendsLink)) {
            // Its third argument is inviteShow and its fourth is true; every other created row
            // passes false as the fourth.
            data.add(ListItem.create(1, actionData.inviteFriendsLink, inviteShow, true));
        }
        if (actionData != null && !StringUtils.isEmpty(actionData.inviteFriendsCodeLink)) {
            data.add(ListItem.create(2, actionData.inviteFriendsCodeLink, false, false));
        }
        data.add(ListItem.create(3, null, false, false));
        if (ResourceUtils.getBoolean(R.bool.has_gift)) {
            data.add(ListItem.create(4, null, false, false));
        }
        if (ResourceUtils.getBoolean(R.bool.has_points)) {
            data.add(ListItem.create(5, null, false, false));
        }
        if (actionData != null && actionData.langListIsShow != 0) {
            data.add(ListItem.create(6, null, langListShow, false));
        }
        data.add(ListItem.divider());
        data.add(ListItem.create(8, null, false, false));
        data.add(ListItem.divider());
        data.add(ListItem.create(9, null, false, false));
        // postValue allows rebuilding from any thread; the unmodifiable wrapper stops observers
        // from changing the published list.
        items.postValue(Collections.unmodifiableList(data));
    }

    public void resetUnread() {
        setUnreadCount(0);
    }

    public LiveData<List<ListItem>> getItems() {
        return items;
    }

    public MutableLiveData<Action_1201> getActionLiveData() {
        if (null == actionLiveData) {
            actionLiveData = new MutableLiveData<>();
        }
        return actionLiveData;
    }

    public MutableLiveData<ReportCDData> getReportLiveData() {
        if (null == reportLiveData) {
            reportLiveData = new MutableLiveData<>();
        }
        return reportLiveData;
    }

    public void reload() {
        publishItems();
    }

    /**
     * Asks for user info only when RequestThrottle allows key 1201 with argument 1500; a refused
     * call returns with no request and no callback.
     */
    public void loadAction() {
        if (!RequestThrottle.canRequest(1201, 1500)) {
            return;
        }
        final String url = new UrlCreator().buildUrl(NetTag.USER_INFO);
        String urlHash = DataCacheUtil.computeParamsHash(url);
        // With caching disabled the file path is null; otherwise the response is cached under
        // /temp in a file named by the hash of the URL, so a different URL uses a different file.
        String cachePath = AppContext.disableCache ? null : CacheStorage.getPath(StringUtils.format("/temp/%1$s.dat", urlHash));
        NetClient.create().responseClass(Action_1201.class)
                .url(url)
                .filePath(cachePath)
                .useCache(true)
                .requestCode(NetTag.USER_INFO)
                .requestTimeBack(new IRequestTimeBack() {
                    @Override
                    public void onRequestEnd(long duration) {
                        if (!reported) {
                            reported = true;
                            getReportLiveData().setValue(new ReportCDData(40000010L, 8, duration));
                        }
                    }

                    @Override
                    public void onRequestStart(long duration) {
                    }
                }).callback(new HttpCallback<BaseData<Action_1201>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Action_1201> ndData) {
                        // A null body or any status other than success is ignored, so the list and
                        // the action LiveData stay as they were.
                        if (ndData == null || ndData.StatusCode != BaseData.SUCCESS_CODE)
                            return;
                        Action_1201 data = ndData.get();
                        setAction(data);
                        getActionLiveData().postValue(data);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable tr) {
                        // A network failure only shows a toast; the list keeps its previous
                        // contents.
                        ToastUtil.show(ResourceUtils.getString(R.string.server_error));
                    }
                }).request();
    }

    public void setAction(@Nullable Action_1201 data) {
        actionData = data;
        publishItems();
    }

    public void setInviteShow(@Nullable Boolean inviteShow) {
        this.inviteShow = Boolean.TRUE.equals(inviteShow);
        publishItems();
    }

    public void setLangListShow(@Nullable Boolean langListShow) {
        this.langListShow = Boolean.TRUE.equals(langListShow);
        publishItems();
    }

    public void setUnreadCount(@Nullable Integer unreadCount) {
        this.unreadCount = unreadCount;
        publishItems();
    }

}
