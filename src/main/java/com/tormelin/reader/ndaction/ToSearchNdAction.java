/*
 * Opens the main activity on the search tab by setting TabJumpHelper's search flag before starting
 * MainActivity. It always returns 0.
 */
package com.tormelin.reader.ndaction;

import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.TabJumpHelper;
import com.tormelin.reader.activity.MainActivity;

public class ToSearchNdAction extends NdActionUtils {
	@Override
	public String getActionType() {
		return "tosearch";
	}

	@Override
	protected int shouldUrlLoading(WebView webView, Entity entity,NdActionHandler ndActionHandler) {
		TabJumpHelper.getInstance().setToSearch(true);
		MainActivity.start(getActivity());
		return 0;
	}

}
