/*
 * Keeps paragraph comment lists in memory for the whole process, keyed by book and chapter,
 * through static fields that the network loader and the reading page share. Downloaded chapter
 * lists go in through putChapterItems, and lookups go through getChapterItems or
 * getChapterItemsById. addParaComment edits the chapter object's own list first, then copies that
 * list into the cached entry. clearForActivity wipes the cache only for the activity last recorded
 * by setActivity.
 */
package com.tormelin.bookread.note;

import android.app.Activity;

import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParaCommentCache {
    /**
     * Keys come from buildKey; a stored list may later be cleared and refilled in place by
     * syncChapterItems.
     */
    static Map<String, List<Response_31002.Response_31002_Item>> chapterItems = new HashMap<>();
    /**
     * Stays 0 until setActivity runs, and is compared against hashCode() rather than holding the
     * activity itself.
     */
    static int activityHash;
    public static Response_31002.PCommentEntity latestComment;//发送段评论成功后，保存服务端返回的该段评论

    public static void putChapterItems(String bookId, String chapterId, List<Response_31002.Response_31002_Item> bean) {
        chapterItems.put(buildKey(bookId, chapterId), bean);
    }

    /**
     * Reuses the first item whose pIndex matches, or appends a new one, then puts the comment at
     * index 0 so the newest comes first. For example, an item with commentCount 3 becomes 4.
     */
    public static void addParaComment(BookChapterInfo chapterInfo, int pIndex, Response_31002.PCommentEntity comment) {
        ArrayList<Response_31002.Response_31002_Item> paraCommentData = chapterInfo.getParaCommentData();
        Response_31002.Response_31002_Item paraItem = null;
        for (Response_31002.Response_31002_Item item : paraCommentData) {
            if (item.pIndex == pIndex) {
                paraItem = item;
                break;
            }
        }
        if (paraItem == null) {
            paraItem = new Response_31002.Response_31002_Item();
            paraItem.pIndex = pIndex;
            paraCommentData.add(paraItem);
        }
        if (paraItem.commentData == null) {
            paraItem.commentData = new ArrayList<>();
        }
        // HasSecret only ever goes from 0 to 1 here; a non-secret comment never resets it.
        if (paraItem.HasSecret == 0 && comment.IsSecret == 1) {
            paraItem.HasSecret = 1;
        }
        paraItem.commentCount = paraItem.commentCount + 1;
        paraItem.commentData.add(0, comment);

        syncChapterItems(chapterInfo);//添加段评论后，同步到本地缓存中。
    }

    public static void clearCache() {
        if (chapterItems != null) {
            chapterItems.clear();
        }
    }

    //仅当传入的是之前记录的Activity时，清除所有缓存
    public static void clearForActivity(Activity activity) {
        // A different activity's hash makes this a no-op, so only the last recorded activity can
        // clear shared state.
        if (activityHash != activity.hashCode()) {
            return;
        }
        if (chapterItems != null) {
            chapterItems.clear();
        }
        latestComment = null;
    }

    /**
     * The cached list is cleared and refilled in place rather than replaced, so anyone already
     * holding that reference sees the new contents.
     */
    private static void syncChapterItems(BookChapterInfo chapterInfo) {
        List<Response_31002.Response_31002_Item> items = getChapterItems(chapterInfo);
        if (items == null) {
            items = new ArrayList<>();
            putChapterItems(chapterInfo.bookId, chapterInfo.getChapterId(), items);
        }
        items.clear();
        items.addAll(chapterInfo.getParaCommentData());
    }

    public static List<Response_31002.Response_31002_Item> getChapterItems(BookChapterInfo chapterInfo) {
        return getChapterItemsById(chapterInfo.bookId, chapterInfo.getChapterId());
    }

    public static List<Response_31002.Response_31002_Item> getChapterItemsById(String bookId, String chapterId) {
        return chapterItems.get(buildKey(bookId, chapterId));
    }

    /**
     * For example, bookId "12" and chapterId "5" give "12_5".
     */
    public static String buildKey(String bookId, String chapterId) {
        return bookId + "_" + chapterId;
    }

    public static void setActivity(Activity activity) {
        activityHash = activity.hashCode();
    }
}
