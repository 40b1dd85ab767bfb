/*
 * Stores the chosen SDK type as an int in the KV store under "SAVE_SDK_TYPE". getSdkType falls
 * back to SDK_TYPE_THREE when nothing is stored.
 */
package com.tormelin.advertise;

import com.tormelin.storage.KVFactory;

public class AdvertiseSdkTypeHelper {
    public static final int SDK_TYPE_ONE = 1;

    public static final int SDK_TYPE_TWO = 2;

    public static final int SDK_TYPE_THREE = 3;

    /**
     * Not final, so reassigning it changes the storage key for every method here.
     */
    public static String KEY_SAVE_SDK_TYPE = "SAVE_SDK_TYPE";

    public static int getSdkType(){
        return KVFactory.getInstance().getInt(KEY_SAVE_SDK_TYPE, SDK_TYPE_THREE);
    }

    public static int getSdkTypeOrDefault(int defaultType){
        return KVFactory.getInstance().getInt(KEY_SAVE_SDK_TYPE, defaultType);
    }

    public static boolean hasSdkType(){
        return KVFactory.getInstance().contains(KEY_SAVE_SDK_TYPE);
    }

    public static void saveSdkType(int type){
        // Zero or negative types are ignored, and any stored value stays as it was.
        if (type <= 0) {
            return;
        }
        KVFactory.getInstance().putInt(KEY_SAVE_SDK_TYPE, type);
    }
}
