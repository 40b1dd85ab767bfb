package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;

/**
 * ndaction:readonline(bookid=ID[&chapterindex=N]) (also "bookid=ID,N"): opens the book in the
 * reader at that chapter; without one, where the book was left (the first chapter of a new book).
 * Without a bookid (ndaction:lastread()), the newest book of the read list.
 */
public class ReadOnLineNdAction extends NdActionUtils {

    /** The link that opens bookId, telling which link SDK brought it (linksdk). */
    public static String create(String bookId, String linkSdk) {
        return "ndaction:readonline(bookid=" + bookId + (TextUtils.isEmpty(linkSdk) ? "" : "&linksdk=" + linkSdk) + ")";
    }

    @Override
    public String getActionType() {
        return "readonline";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, Entity entity, NdActionHandler ndActionHandler) {
        String bookId = entity.getParam("bookid");
        Activity activity = getActivity();
        if (activity == null) {
            return -1;
        }
        if (TextUtils.isEmpty(bookId)) {
            // ndaction:lastread() (the "Last read" shortcut): the newest book of the read list
            DbExecutor.getInstance().getReadList(list -> {
                if (list != null && !list.isEmpty()) {
                    open(activity, list.get(0).key, entity);
                }
            });
            return 0;
        }
        open(activity, bookId, entity);
        return 0;
    }

    private static void open(Activity activity, String bookId, Entity entity) {
        Intent intent = new Intent(activity, TextViewerActivity.class);
        intent.putExtra("bookId", bookId);
        try {
            intent.putExtra("chapterIndex", Integer.parseInt(entity.getParam("chapterindex")));
        } catch (Exception ignored) {
        }
        activity.startActivity(intent);
    }
}
