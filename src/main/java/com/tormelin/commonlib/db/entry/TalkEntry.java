package com.tormelin.commonlib.db.entry;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * One message of a conversation with uid. noRead is filled by the conversation query (the unread
 * count of that uid). msgTrans is the message body read from msg for display, not stored.
 */
@Entity(tableName = "talk")
public class TalkEntry {
    @PrimaryKey(autoGenerate = true)
    public long msgId;
    public String uid;
    public int msgId_s;
    public String nickName;
    public String headUrl;
    public String headFrameUrl;
    public String msg;
    public String ts;
    public long ts2;
    public long ts_long;
    public int type;
    public String act;
    public int isVip;
    public boolean isReply;
    public boolean showTime;
    public boolean isRead;
    /** 1 sent, -1 failed, else sending. */
    public int sendSuccess;
    public int noRead;

    @Ignore
    public MsgTransform msgTrans;

    /**
     * The parts of a message body.
     */
    public static class MsgTransform {
        public int messageType;
        public String title;
        public String content;
        public String picture;
        public String bigPicture;
        public String linkUrl;
        public String replyLinkUrl;
        public String replyId;
        public String bookName;
        public String bookPic;
        public String authorName;
        public List<org.json.JSONObject> evaluateTags;
        public int vote;
        public String voteNote;
        public int comment_tag;
        public String comment_str;
        public String comment_content;
    }
}
