package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionType;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.reader.activity.MessageActivity;

/**
 * ndaction:readmsg(userid=..&nick=..&headurl=..&headFrameUrl=..): opens the chat with that user (the service account
 * when no user is given).
 */
public class ReadMsgNdAction extends NdActionUtils {

    @Override
    public String getActionType() {
        return NdActionType.readMsg;
    }

    @Override
    protected int shouldUrlLoading(WebView webView, Entity entity, NdActionHandler ndActionHandler) {
        Activity activity = getActivity();
        if (activity == null) {
            return -1;
        }
        MessageActivity.start(activity, entity.getParam("userid"), entity.getParam("nick"),
                entity.getParam("headurl"), entity.getParam("headFrameUrl"));
        return 0;
    }
}
