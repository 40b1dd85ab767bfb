package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;

/**
 * ndaction:readonline(bookid=ID[&chapterindex=N]) (also "bookid=ID,N"): opens the book in the
 * reader at that chapter; without one, where the book was left (the first chapter of a new book).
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
    protected int shouldUrlLoading(WebView webView, Entity paramEntity, NdActionHandler ndActionHandler) {
        String bookId = paramEntity.getParam("bookid");
        Activity activity = getActivity();
        if (TextUtils.isEmpty(bookId) || activity == null) {
            return -1;
        }
        Intent intent = new Intent(activity, TextViewerActivity.class);
        intent.putExtra("bookId", bookId);
        try {
            intent.putExtra("chapterIndex", Integer.parseInt(paramEntity.getParam("chapterindex")));
        } catch (Exception ignored) {
        }
        activity.startActivity(intent);
        return 0;
    }
}
