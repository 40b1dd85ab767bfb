package com.tormelin.component.core;

import com.tormelin.commonlib.common.SystemConst;

/**
 * Shared state handed between the app's components.
 */
public class CDComponent {
    private static final CDComponent instance = new CDComponent();

    public static CDComponent getInstance() {
        return instance;
    }

    /** The release (send) id the analytics SDK reports; requests carry it as sendid. */
    public void setSendId(String sendId) {
        SystemConst.sendId = sendId;
    }
}
