package com.fenberen.push.base;

/**
 * A message from the push service: its nd action, title, text (newMsg before msg), id and the
 * badge count it carries.
 */
public class PushMessage {
    public String act;
    public String title;
    public String msg;
    public String newMsg;
    public String msgId;
    public int badgeCount;

    public int getBadgeCount() {
        return badgeCount;
    }
}
