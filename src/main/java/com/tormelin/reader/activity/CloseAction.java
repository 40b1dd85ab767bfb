package com.tormelin.reader.activity;

import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;

/**
 * ndaction:close() closes the screen that runs it.
 */
public class CloseAction extends NdActionUtils {
    public static final String ACTION = "close";

    public static String build() {
        return "ndaction:" + ACTION + "()";
    }

    @Override
    public String getActionType() {
        return ACTION;
    }

    @Override
    protected int shouldUrlLoading(WebView webView, Entity entity, NdActionHandler handler) {
        if (getActivity() == null) {
            return -1;
        }
        getActivity().finish();
        return 0;
    }
}
