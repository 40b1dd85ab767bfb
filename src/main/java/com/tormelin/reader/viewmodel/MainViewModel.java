package com.tormelin.reader.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.reader.ApplicationReader;

/**
 * State of the main screen shared by its tabs: the red points of the invite and language items
 * (shown until the item is first opened) and the moment the start-up popups are ready.
 */
public class MainViewModel extends BaseViewModel {

    private static final String PREFS = "main_red_point";
    private static final String INVITE_CLICKED = "invite_clicked";
    private static final String LANGUAGE_CLICKED = "language_clicked";

    private final SharedPreferences prefs =
            ApplicationReader.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    private final MutableLiveData<Boolean> inviteShow = new MutableLiveData<>(!prefs.getBoolean(INVITE_CLICKED, false));
    private final MutableLiveData<Boolean> langListShow = new MutableLiveData<>(!prefs.getBoolean(LANGUAGE_CLICKED, false));
    private final MutableLiveData<Boolean> advertiseReady = new MutableLiveData<>();

    public LiveData<Boolean> getInviteShowLiveData() {
        return inviteShow;
    }

    public LiveData<Boolean> getLangListShowLiveData() {
        return langListShow;
    }

    /** True once the start-up popups (ads, coupons) are loaded and may be shown. */
    public LiveData<Boolean> getAdvertiseReadyLiveData() {
        return advertiseReady;
    }

    public void onInviteClicked() {
        prefs.edit().putBoolean(INVITE_CLICKED, true).apply();
        inviteShow.setValue(false);
    }

    public void onLanguageClicked() {
        prefs.edit().putBoolean(LANGUAGE_CLICKED, true).apply();
        langListShow.setValue(false);
    }

    /** Called from a worker thread when the popups' data is in. */
    public void onAdvertiseReady() {
        advertiseReady.postValue(true);
    }
}
