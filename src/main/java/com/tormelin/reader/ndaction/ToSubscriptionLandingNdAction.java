/*
 * Opens SubscribeShopActivity with a page type and a tab type read from the "pagetype" and
 * "tabtype" parameters. Returns -1 when there is no activity, otherwise 0.
 */
package com.tormelin.reader.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.reader.activity.SubscribeShopActivity;

public class ToSubscriptionLandingNdAction extends NdActionUtils {
    private static final String PARAM_PAGE_TYPE = "pagetype";
    private static final String PARAM_TAB_TYPE = "tabtype";

    /**
     * Parses the named parameter as an int. A null entity, a missing value, or text such as "x"
     * gives defVal.
     */
    private int getIntParameter(Entity entity, String key, int defVal) {
        if (entity != null) {
            try {
                return Integer.parseInt(entity.getParam(key));
            } catch (Throwable e) {
            }
        }

        return defVal;
    }

    @Override
    public String getActionType() {
        return "tosubscriptionlanding";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, Entity entity, NdActionHandler ndActionHandler) {
        if (getActivity() == null) {
            return -1;
        }

        // Defaults are page type 1 and tab 0; for example, "pagetype=2" gives a page type of 2.
        int pageType = getIntParameter(entity, PARAM_PAGE_TYPE, 1);
        int tabId = getIntParameter(entity, PARAM_TAB_TYPE, 0);
        Intent intent = createIntent(entity, SubscribeShopActivity.class);
        intent.putExtra("subscribe_shop_page_type", pageType);
        intent.putExtra("subscribe_shop_tab_type", tabId);
        getActivity().startActivity(intent);

        return 0;
    }
}
