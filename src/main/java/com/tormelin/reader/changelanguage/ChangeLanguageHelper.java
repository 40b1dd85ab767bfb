/*
 * Switches the app's language resources based on a book's id, using a flag kept in the common MMKV
 * store. onBookEntered marks a change as pending. changeLanguage later consumes that flag and
 * fetches the string and picture resources for the language taken from the id's suffix. The fetch
 * result decides whether listeners are notified or the stored language id is reset.
 */
package com.tormelin.reader.changelanguage;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.changelanguage.LanguageResourceManager;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.reader.utils.ResourceUtils;

public class ChangeLanguageHelper {


    /**
     * While MMKV is not ready, the flag can be neither read nor cleared, so the fetch runs on
     * every call.
     */
    public static void changeLanguage(String bookId) {
        if (SpFactory.mmkvReady) {
            if (!SpFactory.getCommonMmkv().getBoolean(LanguageUtils.NEED_CHANGE_KEY, false)) {
                return;
            }
            //清理状态，只需要执行一次
            SpFactory.getCommonMmkv().putBoolean(LanguageUtils.NEED_CHANGE_KEY, false);

        }
        ResourceUtils.fetchLangResourceForApp(FrameLibConst.getContext(), new ResourceUtils.IchangeProgress() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(boolean strResult, boolean picResult) {


                if (strResult) {
                    if (SpFactory.mmkvReady) {
                        SpFactory.getCommonMmkv().putLong("LAST_LANGUAGE_CHANGE_TIME", System.currentTimeMillis());
                    }
                    onResourcesChanged();
                } else {
                    // A failed string fetch resets langId to the packaged R.integer.langid value
                    // and stores it, so the saved id matches the resources actually in use.
                    SystemConst.langId = ResourceExtractor.getInteger2(R.integer.langid);
                    if (SpFactory.mmkvReady) {
                        SpFactory.getCommonMmkv().putInt(LanguageUtils.LANG_ID_KEY, SystemConst.langId);
                    }
                }


            }

            @Override
            public void onFinish() {

            }
        }, LanguageUtils.parseLangIdFromSuffix(bookId.substring(bookId.length() - 3)));
    }

    /**
     * Passing true returns at once. The pending flag is raised only when updateLangIdFromBookId
     * reports true and MMKV is ready.
     */
    public static void setLanguageChangePending(String bookId, boolean onlyNeedChange) {
        if (onlyNeedChange) {
            return;
        }
        if (LanguageUtils.updateLangIdFromBookId(bookId, SystemConst.langId)) {
            if (SpFactory.mmkvReady) {
                SpFactory.getCommonMmkv().putBoolean(LanguageUtils.NEED_CHANGE_KEY, true);
            }
        }
    }

    public static void onBookEntered(String bookId) {
        setLanguageChangePending(bookId, false);
    }

    public static void onResourcesChanged() {
        LanguageResourceManager.notifyLanguageChange();
    }
}
