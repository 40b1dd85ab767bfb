/*
 * Lazily creates one shared share API, initialised with the application context, and returns that
 * same instance as both the share API and the auth API.
 */
package com.tormelin.reader.share;

import android.content.Context;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.share.AuthApi;
import com.tormelin.share.ChangduShareApi;

public class ShareFactory {
    public static ChangduShareApi shareApi;
    private ShareFactory(){

    }

    public static ChangduShareApi getShareApi(Context context) {
        if(shareApi==null){
            shareApi = new ChangduShareApi();
            shareApi.init(context.getApplicationContext());
        }
        return shareApi;
    }

    public static AuthApi getAuthApi(Context context) {
        return getShareApi(context);
    }

    public static boolean isShareEnabled(){
        return hasShareImpl2();
    }

    /**
     * Uses the global app context, so it needs no caller context but creates the instance if none
     * exists yet.
     */
    public static boolean hasShareImpl2(){
        return getShareApi(FrameLibConst.appContext).hasShareImpl();
    }
}
