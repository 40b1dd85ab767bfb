/*
 * Opens the book list screen from "tobooklist" parameters after a throttle check. Each parameter
 * is read in its own try block with a default, so one bad value does not stop the others from
 * being read.
 */
package com.tormelin.reader.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.R;
import com.tormelin.reader.activity.BookListActivity;

public class ToBooklistNdAction extends NdActionUtils {
	
	@Override
	public String getActionType() {
		return "tobooklist";
	}

	@Override
	protected int shouldUrlLoading(WebView webView, Entity entity,
			NdActionHandler ndActionHandler) {
		//防止跳转太快
		if(!RequestThrottle.isAllowed(112, 1000)) {
			return  -1;
		}

		int channelId = 0;
		boolean viparea = false;
		String s1 = null;
		long longRefTag = 0;

		try {
			// A missing or non-numeric channel leaves 0.
			channelId = Integer.valueOf(entity
					.getParameter("channel"));
		} catch (Throwable e) {
		}
		try {
			// True only for "1"; any other value, or none, leaves false.
			viparea = "1".equalsIgnoreCase(entity.getParameter("isviparea"));
		} catch (Throwable e) {
		}
		try {
			s1 = entity.getParameter("s1");
		} catch (Throwable e) {
		}
		try {
			String refTag = entity.getParameter("pos");

			// An empty "pos" leaves 0. A non-numeric one such as "abc" throws, the exception is
			// swallowed, and the value also stays 0.
			if (!StringUtils.isEmpty(refTag)) {
				longRefTag = Long.valueOf(refTag);
			}
		} catch (Throwable e) {

		}
		// An empty title falls back to the title_categoryMore string.
		Intent intent = BookListActivity.newIntent(getActivity(),
				TextUtils.isEmpty(entity.getParameter("title")) ? getActivity().getString(R.string.title_categoryMore)
						: entity.getParameter("title"),
				entity.getParameter("id"),
				entity.getParameter("type"), channelId,
				viparea, s1, longRefTag, entity.getUrl());
		
		getActFraInterface().startActivityForResult(intent,11);
		return 0;
	}

}
