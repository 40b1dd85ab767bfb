package com.tormelin.storage;

import com.tencent.mmkv.MMKV;
import com.tormelin.commonlib.SpFactory;

/**
 * The app's common key-value store (the MMKV that SpFactory opens at start), under the name the
 * ad and deep-link code ask for it.
 */
public final class KVFactory {

    private KVFactory() {
    }

    public static MMKV getInstance() {
        return SpFactory.getCommonKv();
    }

    public static MMKV getDefault() {
        return SpFactory.getCommonKv();
    }
}
