/*
 * Holds string constants for the web bridge: the function-name key, action names for
 * authorization, ad preloading and unloading and price conversion, and the sceneId and adId
 * parameter keys.
 */
package com.tormelin.reader.web;

/**
 * JavaScript 常量
 */
public class JavaScript {
    public static final String JS_FUNCTION_NAME = "jsfunctionname";

    public static final String FACEBOOK_AUTHORIZE="facebookAuthorize";

    // 广告
    public static final String AD_PRELOAD_BY_SCENE_ID = "ad_preloadBySceneId";
    public static final String AD_UNLOAD_BY_ID = "ad_unloadById";
    public static final String PRICE_CONVERT_FROM_ITEM_ID = "price_convertFromItemId";

    public static final String SCENE_ID = "sceneId";
    public static final String AD_ID = "adId";
}
