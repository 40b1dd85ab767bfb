/*
 * Opens the main activity on the "mine" tab by setting TabJumpHelper's mine flag and then starting
 * MainActivity. It always returns 0.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.activity.MainActivity;

public class ToMineTabNdAction extends NdActionUtils {
	@Override
	public String getActionType() {
		return "tomine";
	}

	@Override
	protected int shouldUrlLoading(WebView webView, Entity entity,NdActionHandler ndActionHandler) {
		Activity activity = getActivity();
		// The flag is set before the start call, so it is already in place when MainActivity is
		// launched.
		TabJumpHelper.getInstance().setToMine(true);
		MainActivity.start(activity);
		return 0;
	}

}
