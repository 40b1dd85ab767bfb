package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.extend.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the reading screen: what the intent asks to open (a chapter file, the book and chapter
 * it belongs to, where to start) and the steps a reader goes through, which the reading screen
 * fills in.
 * <p>
 * Intent extras: "absolutePath" the chapter file; "bookId" (or "bookID"), "siteID", "chapterIndex",
 * "chapterId", "chapterName"; "location" or "sectOffset" where to start; "from" who opened it.
 */
public abstract class ViewerActivity extends BaseActivity {

    /** When a reading screen was last resumed (System.currentTimeMillis). */
    public static long lastResumeTime;

    /** What is shown: a short text, its location in the chapter and the chapter. */
    public static class ReadProgress {
        public final String head;
        public final long location;
        public final float percent;
        public final int index;
        public final BookChapterInfo chapterInfo;

        public ReadProgress(String head, long location, float percent, int index, BookChapterInfo chapterInfo) {
            this.head = head;
            this.location = location;
            this.percent = percent;
            this.index = index;
            this.chapterInfo = chapterInfo;
        }
    }

    /** Where the reader stands: the chapter, the location in its file and the offset to open at. */
    public static class ReadLocation {
        public BookChapterInfo chapterInfo;
        public long location;
        public int sectOffset;
    }

    /** Messages to the screen: each is handed to {@link #dispatchMessage(int, Object, Bundle)}. */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            ViewerActivity.this.dispatchMessage(msg.what, msg.obj, msg.peekData());
        }
    };

    /** The extras of the intent the screen was opened with. */
    protected Bundle readBundle;
    protected String filePath;
    protected String source;
    protected String from;
    protected String bookId;
    protected int chapterIndex;
    protected String chapterName;
    protected String siteId;
    protected int siteFlag;
    protected String chapterId;
    protected int chapterCount;
    protected String bookName;
    protected String chapterUrl;
    protected String currentChapterName;
    protected String pendingChapterName;
    protected String fileExt;
    protected int bookType;
    protected Object bookResource;

    /** Where to open: a location in the chapter file and an offset from it. */
    protected int actualOffset;
    protected long chapterOffset;
    protected int readPosition;
    protected float readPercent;
    protected long readTime;

    protected int startChapterIndex = -1;
    protected int bookChapterIndex;
    protected int readChapterIndex;
    protected int savedChapterIndex;
    protected int readIndex;
    protected int jumpIndex;

    /** The files of a book read from local files, and the one shown. */
    protected List<String> filePaths = new ArrayList<>();
    protected List<String> chapterNames = new ArrayList<>();
    protected int fileIndex;
    protected int filePosition;
    protected ArrayList<String> fileList;
    protected ArrayList<String> filePathList;
    protected ArrayList<String> compressEntryIdList;
    protected File nextFile;
    protected File nextChapter;
    protected File preChapter;

    protected boolean jumpStateHandled = true;
    protected boolean autoPlayRequested;
    protected boolean needAutoPlay;
    protected boolean needReload;
    protected boolean noJumpAdjust;
    protected boolean isSpeaking;
    protected boolean payPending;
    protected boolean chapterInitialized;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFromIntent(null, intent);
    }

    /** Takes what the intent asks to open. */
    private void readIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        readBundle = extras == null ? new Bundle() : extras;
        filePath = readBundle.getString("absolutePath", filePath);
        source = readBundle.getString("from", source);
        from = source;
        String id = readBundle.getString("bookId");
        if (TextUtils.isEmpty(id)) {
            id = readBundle.getString("bookID");
        }
        if (!TextUtils.isEmpty(id)) {
            bookId = id;
        }
        siteId = readBundle.getString("siteID", siteId);
        siteFlag = readBundle.getInt("siteFlag", intent == null ? 0 : intent.getIntExtra("siteFlag", 0));
        chapterId = readBundle.getString("chapterId", chapterId);
        String name = readBundle.getString("chapterName");
        if (!TextUtils.isEmpty(name)) {
            chapterName = name;
            currentChapterName = name;
        }
        int index = readBundle.getInt("chapterIndex", -1);
        if (index >= 0) {
            chapterIndex = index;
            bookChapterIndex = index;
            readChapterIndex = index;
            readIndex = index;
            jumpIndex = index;
            savedChapterIndex = index;
        }
        actualOffset = readBundle.getInt("sectOffset", 0);
        chapterOffset = readBundle.getLong("location", 0L);
        ArrayList<String> files = readBundle.getStringArrayList("filePathList");
        if (files != null) {
            filePathList = files;
            filePaths = files;
        }
        if (!TextUtils.isEmpty(filePath)) {
            int dot = filePath.lastIndexOf('.');
            fileExt = dot >= 0 ? filePath.substring(dot).toLowerCase() : "";
        }
    }

    /** Opens what the intent asks for in this screen; the reading screen lays it out. */
    public void initReader(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
        readIntent(getIntent());
    }

    /** Re-opens the screen on a new intent, e.g. after a chapter was bought and downloaded. */
    protected void initFromIntent(Bundle savedInstanceState, Intent intent) {
        initReader(savedInstanceState, intent);
    }

    protected void handleIntent(Bundle savedInstanceState, Intent intent) {
        initFromIntent(savedInstanceState, intent);
    }

    /** Loads the chapter the screen was opened on. */
    protected abstract void loadChapterInfo();

    /** Opens the chapter file again, where the reader stands. */
    protected void reload() {
        loadChapterInfo();
    }

    /** Opened from outside the app (a file link) rather than from the shelf or the store. */
    protected boolean isOpenedExternally() {
        return "external".equals(source) || Intent.ACTION_VIEW.equals(getIntent().getAction());
    }

    protected boolean isFileType(String ext) {
        return hasExtension(ext);
    }

    protected boolean hasExtension(String ext) {
        return !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(ext.toLowerCase());
    }

    /** Takes the book id from the chapter file's folder when the intent gave none. */
    protected void loadBookId() {
    }

    /** Goes on to the next file or chapter; false when there is none. */
    protected boolean gotoNextChapter(boolean isAutoScroll, int autoPlayBook) {
        if (nextFile != null) {
            jumpToFile(nextFile.getAbsolutePath(), null, isAutoScroll, 0, autoPlayBook);
            return true;
        }
        onReadEnd();
        return false;
    }

    /** Opens another file of the book in a new reading screen. */
    protected void jumpToFile(String fileName, String chapterName, boolean isAutoScroll, int jumpState, int autoPlayBook) {
        Intent intent = new Intent(this, getClass());
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", fileName);
        bundle.putString("chapterName", chapterName);
        bundle.putString("from", source);
        intent.putExtras(bundle);
        intent.putExtra("key_auto_scroll", isAutoScroll);
        intent.putExtra("key_jump_state", jumpState);
        intent.putExtra("key_auto_playbook", autoPlayBook);
        startActivity(intent);
    }

    /** Opens the next entry of a compressed book. */
    protected void jumpToCompressEntry(boolean isAutoScroll, int jumpState, int autoPlayBook) {
        gotoNextChapter(isAutoScroll, autoPlayBook);
    }

    /** The reader reached the end of the book. */
    protected void onReadEnd() {
    }

    /** Handles a message posted to the screen; the reading screen acts on its codes. */
    protected void dispatchMessage(int what, Object obj, Bundle bundle) {
    }

    /** Called every second while the screen is shown. */
    protected void onTimeTick(long time) {
    }

    protected void onPauseRead() {
    }

    protected void onBackAction() {
        finish();
    }

    protected void refreshCurrentChapterId() {
    }

    /** Keeps where the reader stands, so the book reopens there. */
    protected void saveReadLocation() {
        ReadProgress progress = getReadProgress();
        if (progress != null && readBundle != null) {
            readBundle.putLong("location", progress.location);
        }
    }

    protected ReadProgress getReadProgress() {
        return null;
    }

    protected ReadLocation getReadLocation() {
        ReadLocation location = new ReadLocation();
        ReadProgress progress = getReadProgress();
        if (progress != null) {
            location.chapterInfo = progress.chapterInfo;
            location.location = progress.location;
        }
        location.sectOffset = actualOffset;
        return location;
    }

    /** The HTTP session requests of this screen go through. */
    protected HttpHelper getCall() {
        return HttpHelper.Companion.getInstance();
    }
}
