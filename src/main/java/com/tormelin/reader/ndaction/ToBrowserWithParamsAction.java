/*
 * Opens a URL in an external app with ACTION_VIEW. The URL comes from the "url" parameter or,
 * failing that, the entity's own URL, and version parameters are appended first. Returns 0 when
 * the activity starts, and -1 for a null entity or any error while starting.
 */
package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.reader.ApplicationReader;

import com.tormelin.commonlib.net.UrlCreator;

/**
 * 跳转外部浏览器的action
 */
public class ToBrowserWithParamsAction extends NdActionUtils {
	@Override
	public String getActionType() {
		return "tobrowserwithparams";
	}

	@Override
	protected int shouldUrlLoading(WebView webView, Entity entity,
			NdActionHandler ndActionHandler) {
		if (entity == null) {
			return -1;
		}
		String url = entity.getParameter("url");
		if (BookIdUtil.isEmpty(url)) {
			url = entity.getUrl();
		}
		if (url.startsWith("www.")) {
			url = "http://".concat(url);
		}

		UrlCreator params = new UrlCreator();
		url = params.appendParamsWithVersion(ApplicationReader.context, url);

		int requestCode = 0;

		try {
			// A missing or non-numeric request_code leaves 0, which means a plain startActivity
			// with no result expected.
			requestCode = Integer.valueOf(entity
					.getParameter("request_code"));
		} catch (Throwable e) {
		}

		Uri uri = Uri.parse(url);
		Intent openIntent = new Intent();
		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openIntent.setAction(Intent.ACTION_VIEW);
		openIntent.setData(uri);

		// Any Throwable from starting, such as no app handling the URI, gives -1.
		try {
			Activity activity = getActivity();
			if (requestCode != 0) {
				activity.startActivityForResult(openIntent, requestCode);
			} else {
				activity.startActivity(openIntent);
			}
			return 0;
		} catch (Throwable e) {
			return -1;
		}
	}
}
