/*
 * Maps send-message response records onto TalkEntry database rows, one at a time or a whole list
 * into an array.
 */
package com.tormelin.reader.common.db;

import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.reader.message.data.MessageHelper;
import com.tormelin.reader.net.response.SendMessageResponse;

import java.util.List;

public class DataCovetor {
    public static TalkEntry toTalkEntry(SendMessageResponse.MsgInfo data) {
        TalkEntry fromEntity = new TalkEntry();
        // Both data and its msg must be non-null, since msg is dereferenced below.
        fromEntity.msgId_s = data.msgid;
        fromEntity.uid = String.valueOf(data.uid);
        fromEntity.nickName = data.nick;
        fromEntity.headUrl = data.head;
        // Matches the sender uid, trimmed and compared without case, against MessageHelper.appId
        // to turn on showTime.
        if (MessageHelper.appId.equalsIgnoreCase(fromEntity.uid.trim())) {
            fromEntity.showTime = true;
        }
        // Each "+" becomes "%20"; for example "a+b" is stored as "a%20b".
        fromEntity.msg = data.msg.replace("+", "%20");
        fromEntity.ts = data.ts;
        fromEntity.type = data.type;
        fromEntity.act = data.act;
        fromEntity.ts2 = data.ts2;
        fromEntity.isVip = data.isvip;
        // Derived from ts2; for example, ts2 of 1000 gives ts_long 999. Every converted entry is
        // marked as sent.
        fromEntity.ts_long = fromEntity.ts2 - 1;
        fromEntity.sendSuccess = 1;
        return fromEntity;
    }

    /**
     * Keeps the list order; an empty list gives an empty array.
     */
    public static TalkEntry[] toTalkEntries(List<SendMessageResponse.MsgInfo> data) {
        TalkEntry[] entries = new TalkEntry[data.size()];
        int i = 0;
        for (SendMessageResponse.MsgInfo msgInfo : data) {
            entries[i++] = toTalkEntry(msgInfo);
        }
        return entries;
    }
}
