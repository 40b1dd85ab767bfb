/*
 * Declares a single attach() callback for implementers.
 */
package com.tormelin.commonlib.view;

public interface ViewAttachable {
    // 当被attach时回调
    void attach();
}
