/*
 * Carries reading-screen commands over LocalBroadcastManager. The static send methods build an
 * Intent with one of the package-prefixed actions plus extras. Each TextViewerActivity passed to
 * register gets its own receiver, which turns the action into a call on that activity. Receivers
 * sit in a static map keyed by the activity's hash code, so unregister can find and remove the
 * matching one, and hasActiveReceivers reports whether any remain. The activity is held weakly,
 * and broadcasts arriving after it is collected are dropped.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.ndaction.NdActionExecutor;

import java.lang.ref.WeakReference;

/**
 * 阅读页广播
 */
public class BookReadReceiver extends BroadcastReceiver {

    // 调试阅读页广播
    public static final boolean DEBUG = false;

    /**
     * Read once, when the class loads, from BookReadConst's context. Every action string below is
     * built from it.
     */
    private static final String PACKAGE_NAME = BookReadConst.getContext().getPackageName();

    public static final String ACTION_JUMP = PACKAGE_NAME + ".text.read.jump";
    public static final String ACTION_INVALIDATE = PACKAGE_NAME + ".text.read.invalidate";
    public static final String ACTION_INVALIDATE_ONLY = PACKAGE_NAME + ".text.read.invalidate.only";
    public static final String ACTION_REQUEST_LAYOUT = PACKAGE_NAME + ".text.read.requestLayout";
    public static final String ACTION_LOCK_CHAPTER = PACKAGE_NAME + ".text.read.lock.chapter";
    public static final String ACTION_LOCK_CHAPTER_RELOAD = PACKAGE_NAME + ".text.read.lock.chapter_reload";
    public static final String ACTION_HIDE_ADVERTISE = PACKAGE_NAME + ".text.read.hide.advertise";
    public static final String ACTION_CHAPTER_REWARD = PACKAGE_NAME + ".text.read.chapter.reward";
    public static final String ACTION_PARAGRAPH_COMMENT = PACKAGE_NAME + ".text.read.paragraph.comment";
    public static final String ACTION_READ_LOAD_CHAPTERS = PACKAGE_NAME + ".text.read.readLoadChapters";
    public static final String ACTION_PRAISE = PACKAGE_NAME + ".text.read.praise";

    public static final String EXTRA_ND_ACTION = "ND_ACTION";
    public static final String EXTRA_BOOK_CHAPTER_INFO = "BOOK_CHAPTER_INFO";
    public static final String EXTRA_NEED_HINT = "NEED_HINT";
    public static final String EXTRA_REFRESH_TYPE = "REFRESH_TYPE";

    /**
     * Keys for the paragraph-comment extras. sendParagraphComment writes them and onReceive reads
     * them back.
     */
    private static final String EXTRA_COMMENT_REACT = "commentReact";
    private static final String EXTRA_PARA_DATA_IN_CHAPTER = "para_data_in_chapter";
    private static final String EXTRA_PARA_CONTENT_IN_CHAPTER = "para_content_in_chapter";
    private static final String EXTRA_PARA_ID_OF_CHAPTER = "para_id_of_chapter";
    private static final String EXTRA_PARA_INDEX_OF_CHAPTER = "para_index_of_chapter";
    private static final String EXTRA_PARA_BOOK_ID = "para_book_id";

    /**
     * Maps an activity's hashCode to its receiver. register puts entries in; unregister looks them
     * up and deletes them by the same key.
     */
    static SparseArray<BookReadReceiver> receivers = new SparseArray<>();

    /**
     * Weak, so a registered receiver does not keep the activity from being collected.
     */
    private WeakReference<TextViewerActivity> activityRef;

    public BookReadReceiver(TextViewerActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static boolean hasActiveReceivers() {
        return receivers != null && receivers.size() > 0;
    }

    public static void sendHideAdvertise() {
        Intent intent = new Intent(ACTION_HIDE_ADVERTISE);
        LocalBroadcastManager.getInstance(FrameLibConst.appContext).sendBroadcast(intent);
    }

    public static void sendLoadChapters() {
        Intent intent = new Intent(ACTION_READ_LOAD_CHAPTERS);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void register(TextViewerActivity activity) {
        // Each call creates a new receiver for all eleven actions. onReceive only sees an action
        // that this filter lists.
        BookReadReceiver receiver = new BookReadReceiver(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_JUMP);
        filter.addAction(ACTION_INVALIDATE);
        filter.addAction(ACTION_INVALIDATE_ONLY);
        filter.addAction(ACTION_REQUEST_LAYOUT);
        filter.addAction(ACTION_LOCK_CHAPTER);
        filter.addAction(ACTION_LOCK_CHAPTER_RELOAD);
        filter.addAction(ACTION_CHAPTER_REWARD);
        filter.addAction(ACTION_HIDE_ADVERTISE);
        filter.addAction(ACTION_PARAGRAPH_COMMENT);
        filter.addAction(ACTION_READ_LOAD_CHAPTERS);
        filter.addAction(ACTION_PRAISE);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        // This key must match the one unregister computes from the same activity.
        int key = activity.hashCode();
        receivers.put(key, receiver);
    }

    public static void sendRefreshWithHint(boolean needHint, int refreshType) {
        Intent intent = new Intent(ACTION_LOCK_CHAPTER_RELOAD);
        intent.putExtra(EXTRA_NEED_HINT, needHint);
        // -1 means no type: the extra is left out, and onReceive then falls back to 0.
        if (refreshType != -1)
            intent.putExtra(EXTRA_REFRESH_TYPE, refreshType);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void sendChapterInfo(BookChapterInfo info) {
        Intent intent = new Intent(ACTION_LOCK_CHAPTER);
        // onReceive reads this back with getSerializableExtra and ignores a missing value.
        intent.putExtra(EXTRA_BOOK_CHAPTER_INFO, info);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void sendChapterReward() {
        Intent intent = new Intent(ACTION_CHAPTER_REWARD);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    /** The praise button at the end of a chapter was tapped: the reading screen opens the chapter reward. */
    public static void onPraiseClick() {
        Intent intent = new Intent(ACTION_PRAISE);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void sendInvalidateOnly() {
        Intent intent = new Intent(ACTION_INVALIDATE_ONLY);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void sendParagraphComment(Rect react,
                                            String chapterId,
                                            String data,
                                            String // 书本Id
                                                    bookId,
                                            int para
    ) {
        Intent intent = new Intent(ACTION_PARAGRAPH_COMMENT);
        // onReceive reads chapterId back under the paragraph-id key as paragraphId, and para as
        // chapterIndex. The Rect travels as a Parcelable.
        intent.putExtra(EXTRA_COMMENT_REACT, react);
        intent.putExtra(EXTRA_PARA_ID_OF_CHAPTER, chapterId);
        intent.putExtra(EXTRA_PARA_CONTENT_IN_CHAPTER, data);
        intent.putExtra(EXTRA_PARA_INDEX_OF_CHAPTER, para);
        intent.putExtra(EXTRA_PARA_BOOK_ID, bookId);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void sendInvalidate() {
        Intent intent = new Intent(ACTION_INVALIDATE);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void sendNdAction(String ndact) {
        Intent intent = new Intent(ACTION_JUMP);
        intent.putExtra(EXTRA_ND_ACTION, ndact);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void sendRequestLayout() {
        Intent intent = new Intent(ACTION_REQUEST_LAYOUT);
        LocalBroadcastManager.getInstance(BookReadConst.getContext()).sendBroadcast(intent);
    }

    public static void unregister(TextViewerActivity activity) {
        // Does nothing for an activity that was never registered.
        int key = activity.hashCode();
        BookReadReceiver receiver = receivers.get(key);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receivers.delete(key);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops the broadcast once the activity has been collected.
        if (activityRef.get() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals(ACTION_JUMP)) {
            String json = intent.getStringExtra(EXTRA_ND_ACTION);
            // An empty payload is ignored. Otherwise NdActionExecutor handles the string as a URL
            // for this activity.
            if (!StringUtil.isEmpty(json)) {
                NdActionExecutor.of(activityRef.get()).handleUrl(json);
            }
        } else if (action.equals(ACTION_INVALIDATE)) {
            activityRef.get().invalidateContent();
        } else if (action.equals(ACTION_INVALIDATE_ONLY)) {
            activityRef.get().invalidateContentOnly();
        } else if (action.equals(ACTION_REQUEST_LAYOUT)) {
            activityRef.get().requestContentLayout();

        } else if (action.equals(ACTION_LOCK_CHAPTER)) {
            BookChapterInfo chapterInfo = (BookChapterInfo) intent.getSerializableExtra(EXTRA_BOOK_CHAPTER_INFO);
            // A missing chapter info is ignored.
            if (chapterInfo != null) {
                activityRef.get().onLockChapter(chapterInfo);
            }
        } else if (action.equals(ACTION_LOCK_CHAPTER_RELOAD)) {
            // The hint defaults to shown, and the type defaults to 0 when the sender passed -1 and
            // so sent no type.
            boolean needHint = intent.getBooleanExtra(EXTRA_NEED_HINT, true);
            int type = intent.getIntExtra(EXTRA_REFRESH_TYPE, 0);
            activityRef.get().reloadLockedChapter(needHint, type);
        } else if (action.equals(ACTION_PRAISE)) {
            activityRef.get().openChapterReward();
        } else if (action.equals(ACTION_CHAPTER_REWARD)) {
            // 打赏成功
            activityRef.get().onChapterRewarded();
        } else if (action.equals(ACTION_HIDE_ADVERTISE)) {
            activityRef.get().hideAdvertise();
        } else if (action.equals(ACTION_READ_LOAD_CHAPTERS)) {
            // Delegates to the activity's bookLoader to reload the chapter list.
            activityRef.get().bookLoader.loadChapters();
        } else if (action.equals(ACTION_PARAGRAPH_COMMENT)) {
            // 段落评论
            Rect react =
                    intent.getParcelableExtra(EXTRA_COMMENT_REACT);
            String paragraphId = intent.getStringExtra(EXTRA_PARA_ID_OF_CHAPTER);
            String content = intent.getStringExtra(EXTRA_PARA_CONTENT_IN_CHAPTER);
            String bookId = intent.getStringExtra(EXTRA_PARA_BOOK_ID);
            // Falls back to chapter index 0 when the extra is missing.
            int chapterIndex = intent.getIntExtra(EXTRA_PARA_INDEX_OF_CHAPTER, 0);

            activityRef.get().showParaComment(paragraphId, chapterIndex, react, content);


        }
    }

    public static void sendDefaultRefresh() {
        // Type 0 is the same value the receiver assumes when no type is sent.
        sendRefresh(0);
    }

    public static void sendRefresh(int type) {
        // Refreshes sent this way always carry needHint false, while a broadcast without that
        // extra is read as true.
        sendRefreshWithHint(false, type);
    }
}
