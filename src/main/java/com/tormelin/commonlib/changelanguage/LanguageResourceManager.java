package com.tormelin.commonlib.changelanguage;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.resource.dynamic.DynamicResource;

import java.util.ArrayList;

/**
 * 功能：管理语言变化
 * <p>
 *
 * 用法：
 * 1：实现接口 ILanguageChange，以及 onLanguageChange() 就是语言切换的回调
 * 2：在初始化或者实现接口方法中 调用用：LanguageResourceManager.addListener(this);
 * 3：在退出时调用： LanguageResourceManager.removeListener(this);
 *
 *
 * 4：切换语言时调用：
 *  LanguageResourceManager.notifyLanguageChange();
 */
public class LanguageResourceManager {


    /**
     * A static list that keeps a strong reference to every listener until removeListener is
     * called. Adding the same listener twice gives it two callbacks.
     */
    static  ArrayList<ILanguageChange> listeners = new ArrayList<>();

    /**
     * 语言修改处调用
     */
    public static void notifyLanguageChange() {
        // The patched strings of the new language answer from now on.
        if (DynamicResource.isInitialized()) {
            DynamicResource.setLocale(LanguageUtils.resolveLocale(FrameLibConst.appContext));
        }
        // Callbacks run on the caller's thread in registration order. A callback must not add or
        // remove listeners while this loop runs.
        for (ILanguageChange resourceChangeListener : listeners) {
            resourceChangeListener.onLanguageChange();
        }

    }

    public static void addListener(ILanguageChange resourceChangeListener) {
        listeners.add(resourceChangeListener);
    }

    public static void removeListener(ILanguageChange resourceChangeListener) {
        listeners.remove(resourceChangeListener);
    }
}
