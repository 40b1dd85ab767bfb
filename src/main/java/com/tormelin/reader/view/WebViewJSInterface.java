package com.tormelin.reader.view;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * webview与JS交互的接口
 */
public interface WebViewJSInterface {
    /**
     * js直接调用的函数
     * @param msgName
     * @param arg
     */
    void callback(JSONObject arg, String msgName);

    /**
     * 显示定制的Toast
     *
     * @param toast
     */
    void showToast(String toast);

    /**
     * 处理back按键
     */
    boolean handleBackPressed(boolean remove);

    /**
     * 页面加载完成
     */
    void onPageLoaded();

    /**
     * 分发事件到JS函数。
     * @param type
     * @param data
     */
    void dispatchEvent(String type, Map<String, ?> data);

    /**
     * 构建与JS交互的数据
     */
    HashMap buildPayload(String type, JSONObject data);
}
