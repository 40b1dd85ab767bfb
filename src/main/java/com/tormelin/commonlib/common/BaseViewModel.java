package com.tormelin.commonlib.common;

import androidx.lifecycle.ViewModel;

import com.tormelin.extend.HttpHelper;

/**
 * Base of the app's view models: they live as long as the activity that obtains them, and their
 * requests go through one HTTP session that is cancelled with them.
 */
public class BaseViewModel extends ViewModel {

    protected HttpHelper httpHelper = HttpHelper.Companion.getInstance();

    @Override
    protected void onCleared() {
        httpHelper.cancelAll();
        super.onCleared();
    }
}
