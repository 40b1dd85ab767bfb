package com.tormelin.reader.subscribe;

import androidx.annotation.Nullable;

import com.tormelin.beandata.pay.Response_3733;
import com.tormelin.beandata.pay.SubscribeTab3733;

/**
 * 表示订阅落地页中的单个 tab 页内容，保存 tab 信息和对应的响应数据。
 */
public class SubscribePage {

    // 当前 tab 页对应的基础信息，例如标题和 pageType。
    public final SubscribeTab3733 tab;

    /**
     * These load fields are public and mutable. This class never reads or writes them.
     */
    public boolean loaded;

    public boolean loadError;

    public int loadAttempts;

    // 服务端响应回来的页面数据，可能为空。
    public @Nullable Response_3733 response;

    /**
     * 创建一个订阅落地页 tab 对象。
     *
     * @param tab 当前 tab 对应的描述信息
     */
    public SubscribePage(SubscribeTab3733 tab) {
        // tab may be null. The getters below return 0 or "" in that case.
        this.tab = tab;
    }

    /**
     * 返回当前 tab 对应的页面类型。
     *
     * @return 页面类型，tab 为空时返回 0
     */
    public int getPageType() {
        return tab == null ? 0 : tab.pageType;
    }

    /**
     * 返回当前 tab 的标题文本。
     * 当 tab 信息为空或标题为空时返回空字符串。
     *
     * @return 当前 tab 的展示标题
     */
    public String getTitle() {
        return tab == null || tab.title == null ? "" : tab.title;
    }
}
