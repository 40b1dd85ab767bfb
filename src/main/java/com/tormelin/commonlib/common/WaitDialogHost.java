package com.tormelin.commonlib.common;

/**
 * A host that shows a wait indicator for the dialogs it carries (BaseActivity).
 */
public interface WaitDialogHost {
    void showWait();

    void hideWait();
}
