package com.tormelin.beandata.comment;

import android.text.SpannableString;
import java.io.Serializable;
import java.util.List;

public class CommentData implements Serializable {
    public String ChapterName;
    public long CommentId;
    public int CommentNum;
    public String Content;
    public boolean HasSupport;
    public String HeadUrl;
    public int Score;
    public String SendTime;
    public String SenderName;
    public int SupportNum;
    public SpannableString _content;
    public String headFrameUrl;
    public boolean isVip;
    public List<ReplyCommentData> replyList;
}
