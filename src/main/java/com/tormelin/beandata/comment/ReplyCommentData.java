package com.tormelin.beandata.comment;

import android.text.SpannableString;
import java.io.Serializable;

public class ReplyCommentData implements Serializable {
    public String Content;
    public String HeadUrl;
    public int ReplyId;
    public String ReplyTime;
    public String SenderName;
    public String ToName;
    public SpannableString _content;
    public String headFrameUrl;
    public boolean isVip;
}
