package items;

import com.tormelin.beandata.user.Action_1201;

/**
 * A row of the mine tab's list: a server button (type 1, with its unread count), a local entry
 * (type 2, chosen by action) or a divider (type 3).
 */
public class ListItem {
    public static final int TYPE_BUTTON = 1;
    public static final int TYPE_ENTRY = 2;
    public static final int TYPE_DIVIDER = 3;

    public int type;
    public int action;
    public String url;
    public Action_1201.BtnItem btnItem;
    public int unreadCount;
    public boolean showNew;
    public boolean showSubtitle;
    public boolean visible = true;

    public static ListItem fromButton(Action_1201.BtnItem btnItem, int unreadCount) {
        ListItem item = new ListItem();
        item.type = TYPE_BUTTON;
        item.btnItem = btnItem;
        item.url = btnItem.url;
        item.unreadCount = unreadCount;
        return item;
    }

    public static ListItem create(int action, String url, boolean showNew, boolean showSubtitle) {
        ListItem item = new ListItem();
        item.type = TYPE_ENTRY;
        item.action = action;
        item.url = url;
        item.showNew = showNew;
        item.showSubtitle = showSubtitle;
        return item;
    }

    public static ListItem divider() {
        ListItem item = new ListItem();
        item.type = TYPE_DIVIDER;
        return item;
    }
}
