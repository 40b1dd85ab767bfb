/*
 * View contract for the current tab, loading state, empty state and refresh.
 */
package com.tormelin.welfare.common;

public interface IWelfareViewInterface {
    int getCurrentTab();
    void setLoading(boolean loading);
    void showEmpty();
    void refresh();
}
