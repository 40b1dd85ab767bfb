/*
 * Opens the main activity on the bookshelf tab by setting TabJumpHelper's bookshelf flag and then
 * starting MainActivity. It always returns 0.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.activity.MainActivity;

public class ToBookShelfNdAction extends NdActionUtils {
	@Override
	public String getActionType() {
		return "tobookshelf";
	}

	@Override
	protected int shouldUrlLoading(WebView webView, Entity entity,NdActionHandler ndActionHandler) {
		Activity activity = getActivity();
		// The flag is set before the start call, so it is already in place when MainActivity is
		// launched.
		TabJumpHelper.getInstance().setToBookShelf(true);
		MainActivity.start(activity);
		return 0;
	}

}
