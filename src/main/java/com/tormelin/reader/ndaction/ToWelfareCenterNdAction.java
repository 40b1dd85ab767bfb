/*
 * Sets TabJumpHelper's discover flag, the same flag ToDiscoverNdAction sets, then starts
 * MainActivity. It always returns 0.
 */
package com.tormelin.reader.ndaction;

import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.activity.MainActivity;

public class ToWelfareCenterNdAction extends NdActionUtils {
	@Override
	public String getActionType() {
		return "towelfarecenter";
	}

	@Override
	protected int shouldUrlLoading(WebView webView, Entity entity,NdActionHandler ndActionHandler) {
		TabJumpHelper.getInstance().setToDiscover(true);
		MainActivity.start(getActivity());
		return 0;
	}

}
