package com.tormelin.reader.message.data;

import android.text.TextUtils;

import com.tormelin.commonlib.db.entry.TalkEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A structured message's body is XML, e.g. {@code <msg><messageType>104</messageType><title>..</title></msg>}: one
 * element per field of {@link TalkEntry.MsgTransform}, evaluateTags a JSON array of tags. A plain text message gets
 * no msgTrans.
 */
public class MsgDataHelper {

    private static final String ROOT_START = "<msg>";
    private static final String ROOT_END = "</msg>";
    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);

    /** Reads each entry's msg into its msgTrans. */
    public static void updateXmlMsgTranform(List<TalkEntry> list) {
        if (list == null) {
            return;
        }
        for (TalkEntry entry : list) {
            entry.msgTrans = entry.msg != null && entry.msg.startsWith(ROOT_START) ? parse(entry) : null;
        }
    }

    private static TalkEntry.MsgTransform parse(TalkEntry entry) {
        TalkEntry.MsgTransform transform = new TalkEntry.MsgTransform();
        transform.messageType = entry.type;
        Matcher matcher = ELEMENT.matcher(entry.msg.substring(ROOT_START.length()));
        while (matcher.find()) {
            String value = unescape(matcher.group(2));
            switch (matcher.group(1)) {
                case "messageType": transform.messageType = toInt(value); break;
                case "title": transform.title = value; break;
                case "content": transform.content = value; break;
                case "picture": transform.picture = value; break;
                case "bigPicture": transform.bigPicture = value; break;
                case "linkUrl": transform.linkUrl = value; break;
                case "replyLinkUrl": transform.replyLinkUrl = value; break;
                case "replyId": transform.replyId = value; break;
                case "bookName": transform.bookName = value; break;
                case "bookPic": transform.bookPic = value; break;
                case "authorName": transform.authorName = value; break;
                case "evaluateTags": transform.evaluateTags = toTags(value); break;
                case "vote": transform.vote = toInt(value); break;
                case "voteNote": transform.voteNote = value; break;
                case "comment_tag": transform.comment_tag = toInt(value); break;
                case "comment_str": transform.comment_str = value; break;
                case "comment_content": transform.comment_content = value; break;
                default: break;
            }
        }
        return transform;
    }

    /** Sets the element key of the entry's msg to value, adding it when missing. */
    public static void addOrUpdateTag(TalkEntry entry, String key, Object value) {
        String msg = entry.msg != null && entry.msg.startsWith(ROOT_START) ? entry.msg : ROOT_START + ROOT_END;
        String element = "<" + key + ">" + escape(String.valueOf(value)) + "</" + key + ">";
        Matcher matcher = Pattern.compile("<" + key + ">.*?</" + key + ">", Pattern.DOTALL).matcher(msg);
        if (matcher.find()) {
            entry.msg = msg.substring(0, matcher.start()) + element + msg.substring(matcher.end());
        } else {
            int end = msg.lastIndexOf(ROOT_END);
            entry.msg = msg.substring(0, end) + element + msg.substring(end);
        }
    }

    private static List<JSONObject> toTags(String value) {
        List<JSONObject> tags = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getJSONObject(i));
            }
        } catch (Exception ignored) {
        }
        return tags;
    }

    private static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String value) {
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
