package com.tormelin.bookread.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** Hands the settings panel the list of reading schemes. */
public class SchemeViewModel extends ViewModel {

    private final MutableLiveData<SettingSchemeHelper.SchemeLiveData> schemeData =
            new MutableLiveData<>(new SettingSchemeHelper.SchemeLiveData(SettingSchemeHelper.getSchemeList()));

    public MutableLiveData<SettingSchemeHelper.SchemeLiveData> getSchemeData() {
        return schemeData;
    }
}
