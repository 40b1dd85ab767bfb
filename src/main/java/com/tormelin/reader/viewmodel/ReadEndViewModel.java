/*
 * Holds a read-end Response145 in a lazily created LiveData; postReadEnd delivers it with
 * postValue, so it may be called from any thread.
 */
package com.tormelin.reader.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.readend.Response145;
import com.tormelin.commonlib.common.BaseViewModel;

public class ReadEndViewModel extends BaseViewModel {

    private MutableLiveData<Response145> readEndLiveData;

    public MutableLiveData<Response145> getReadEndLiveData() {
        if (null == readEndLiveData) {
            readEndLiveData = new MutableLiveData<>();
        }
        return readEndLiveData;
    }

    public void postReadEnd(Response145 readEnd) {
        getReadEndLiveData().postValue(readEnd);
    }
}
