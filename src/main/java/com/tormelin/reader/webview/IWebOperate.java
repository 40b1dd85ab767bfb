package com.tormelin.reader.webview;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 *作用：用于WebView加载页面时的常用操作
 *
 */
public interface IWebOperate {

    /**
     * 处理Url跳转:返回true说明已经处理，webview不再处理，否则WebView正常处理
     */
    boolean shouldOverrideUrl(WebView view, String url);

    /**
     * 从js调用Android的回调，
     * funcName代表Java层要回调的方法，
     * params代表回调java所需的参数
     */
    void callJsFunction(String funcName, Map<String, ?> params);

    /**
     * 请求任务结束后，调用js时的回调，
     * @param type 类型
     * @param data 回调结果
     */
    void onResultReceived(int type, HashMap data);

    /**
     * js传过来的参数解析
     */
    HashMap parseJsonParams(String funcName, JSONObject jsonObject);
}
