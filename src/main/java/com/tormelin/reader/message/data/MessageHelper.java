/*
 * Static helpers and constants for the server account's conversation: they build its TalkEntry and
 * its ndaction readmsg link from string resources, tell whether a message comes from it, and pass
 * message lists to MsgDataHelper for conversion.
 */
package com.tormelin.reader.message.data;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageHelper {
	public static final int STATE_NONE = -1;
	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 0;

	public static Integer[] messageTypes = new Integer[] { 0, 3, 1, 2, 100,
			101, 102, 103, 104, 105, };

	private static List<Integer> messageTypeList = new ArrayList<Integer>();
	static {
		// Arrays.asList gives a fixed-size view of the array, so its contents are copied into the
		// ArrayList, which can then grow or shrink.
		List<Integer> fixedSizeTypes = Arrays.asList(messageTypes);
		messageTypeList.clear();
		messageTypeList.addAll(fixedSizeTypes);
	}
	public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

	// 服务器uid
	public static String serverUid = "37535164";

	public static TalkEntry createServerEntry() {
		TalkEntry noticeTalkEntry = new TalkEntry();
		noticeTalkEntry.uid = serverUid;
		noticeTalkEntry.nickName = ResourceExtractor.getString(R.string.server_nike);
		noticeTalkEntry.headUrl = ResourceExtractor.getString(R.string.an_header_url);
		return noticeTalkEntry;
	}

	public static String appId = "112056314";

	/**
	 * Only the avatar URL is URL-encoded; the nickname goes in as is and headFrameUrl is always
	 * empty.
	 */
	public static String buildReadMsgUrl() {
		return StringUtils.format("ndaction:readmsg(userid=%s&nick=%s&headurl=%s&headFrameUrl=%s)",
								serverUid,
								ResourceExtractor.getString(R.string.server_nike),
								URLEncoder.encode(ResourceExtractor.getString(R.string.an_header_url)),
								"");
	}

	/**
	 * Needs a case-insensitive match on serverUid and a sendType of zero or below; a positive
	 * sendType from the same uid returns false.
	 */
	public static boolean isServerMessage(String remoteUid, int sendType) {
		return serverUid.equalsIgnoreCase(remoteUid) && sendType <= 0;
	}

	public static void transformMessages(List<TalkEntry> list) {
		MsgDataHelper.updateXmlMsgTranform(list);
	}
}
