/*
 * Confirm or cancel callback for a user's choice.
 */
package com.tormelin.welfare.common;

public interface IWelfareUserAction {
    void onConfirm();
    void onCancel();
}
