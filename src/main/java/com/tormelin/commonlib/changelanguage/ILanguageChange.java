/*
 * Callback run on each registered listener when the app language changes.
 */
package com.tormelin.commonlib.changelanguage;

/**
 * 功能：语言改变监听
 * <p>
 */
public interface ILanguageChange {


    void onLanguageChange();


}
