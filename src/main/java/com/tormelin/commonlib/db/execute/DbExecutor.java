/*
 * Process-wide singleton that opens the book.db Room database and runs its reads and writes on one
 * executor. Most methods start an AsyncTask on that executor: the query runs in doInBackground,
 * and the listener or callback fires in onPostExecute on the main thread. getReadByKey uses a
 * plain Runnable instead and hands its result to FrameUtils.postToIdle. saveEntry is the shared
 * insert-or-update step that saveHistory and saveUser go through. The flag, the builder and the
 * migrations take effect only when the first getInstance call runs.
 */
package com.tormelin.commonlib.db.execute;

import android.os.AsyncTask;

import androidx.room.Room;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.db.base.BookDatabase;
import com.tormelin.commonlib.db.base.migration.Migration2_3;
import com.tormelin.commonlib.db.base.migration.Migration3_4;
import com.tormelin.commonlib.db.base.migration.Migration4_5;
import com.tormelin.commonlib.db.base.migration.Migration5_6;
import com.tormelin.commonlib.db.base.migration.Migration6_7;
import com.tormelin.commonlib.db.base.migration.Migration7_8;
import com.tormelin.commonlib.db.dao.BaseDao;
import com.tormelin.commonlib.db.dao.BookDao;
import com.tormelin.commonlib.db.dao.HistoryDao;
import com.tormelin.commonlib.db.dao.ReadDao;
import com.tormelin.commonlib.db.entry.BaseEntry;
import com.tormelin.commonlib.db.entry.BookEntry;
import com.tormelin.commonlib.db.entry.ChapterEntry;
import com.tormelin.commonlib.db.entry.ReadEntry;
import com.tormelin.commonlib.db.entry.UserInfoEntry;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.net.utils.ExecutorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class DbExecutor {

    /**
     * Read only in openDatabase, which runs once from the constructor. Setting it after the first
     * getInstance changes nothing. When true, a stored version with no migration path is dropped
     * and recreated, which loses all data in book.db.
     */
    public static boolean useDestructiveMigration = false;

    private static DbExecutor instance;

    /**
     * Assigned once in openDatabase; every method takes its DAOs from it.
     */
    private BookDatabase database;

    /**
     * Every AsyncTask and Runnable here runs on this executor, not on AsyncTask's default one.
     */
    Executor executor = ExecutorUtil.getExecutor();

    private DbExecutor() {
        // The database is built here, so the first getInstance call pays that cost.
        openDatabase();
    }

    private BookDatabase openDatabase() {
        if (useDestructiveMigration) {
            database = Room
                    .databaseBuilder(FrameLibConst.appContext, BookDatabase.class, "book.db")
                    .fallbackToDestructiveMigration()
                    .build();
        } else {
            // Migrations run one version step at a time, from 2 to 3 up to 7 to 8, so a file at
            // version 2 is upgraded through all six. For a stored version with no path, Room
            // throws rather than wiping data.
            database = Room
                    .databaseBuilder(FrameLibConst.appContext, BookDatabase.class, "book.db")
                    .addMigrations(new Migration2_3())
                    .addMigrations(new Migration3_4())
                    .addMigrations(new Migration4_5())
                    .addMigrations(new Migration5_6())
                    .addMigrations(new Migration6_7())
                    .addMigrations(new Migration7_8())
                    .build();
        }
        return database;
    }

    public static DbExecutor getInstance() {
        // The first call creates the instance and, with it, the database.
        if (instance == null) instance = new DbExecutor();
        return instance;
    }

    /**
     * Reads the row by key first so deleteRead receives a full entity. An absent key does nothing,
     * and no callback reports the outcome.
     */
    public void deleteRead(final String key) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... regs) {
                ReadEntry readEntry = database.readDao().getReadByKey(key);
                if (readEntry != null) {
                    database.readDao().deleteRead(readEntry);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void readEntries) {
                super.onPostExecute(readEntries);

            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    public void getAllReads(final OnDBDataPullListener<List<ReadEntry>> pullListener) {
        // BaseDao is used as a raw type, so the compiler does not check that queryAll's list holds
        // ReadEntry.
        BaseDao baseDao = database.getDao(new ReadEntry());
        new AsyncTask<Void, Void, List<ReadEntry>>() {
            @Override
            protected List<ReadEntry> doInBackground(Void... regs) {
                try {
                    // Any exception becomes null, and onPostExecute then skips the listener, so a
                    // failed read gives no call at all.
                    return baseDao.queryAll();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<ReadEntry> readEntries) {
                // An empty table still produces an empty list and a call; only a failed query
                // produces no call.
                if (pullListener != null && readEntries != null)
                    pullListener.onComplete(readEntries);
                super.onPostExecute(readEntries);
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    public void getReadByKey(final String key, final OnDBDataPullListener<ReadEntry> pullListener) {
        BaseDao baseDao = database.getDao(new ReadEntry());
        // Only a weak reference reaches the Runnable. If the DAO has been collected before run
        // starts, the lookup is skipped and the listener receives null.
        WeakReference<BaseDao> weakBaseDao = new WeakReference<>(baseDao);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BaseDao baseDao = weakBaseDao.get();
                ReadEntry readEntry = null;
                if (baseDao != null) {
                    try {
                        // The DAO is raw, so the result is cast; any Throwable leaves readEntry
                        // null.
                        readEntry = (ReadEntry) baseDao.queryByKey(key);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                final ReadEntry result = readEntry;
                // Unlike getAllReads, the listener is called even when the result is null.
                FrameUtils.postToIdle(new Runnable() {
                    @Override
                    public void run() {
                        if (pullListener != null) pullListener.onComplete(result);
                    }
                });
            }
        });

    }

    public void getReadByUidAndIndex(final String uid, final int index, final OnDBDataPullListener<ReadEntry> pullListener) {
        final ReadDao dao = database.readDao();
        new AsyncTask<Void, Void, ReadEntry>() {
            @Override
            protected ReadEntry doInBackground(Void... regs) {
                // No catch here: an exception escapes the background task and onPostExecute does
                // not run.
                return dao.getRecentRead(uid, index);
            }

            @Override
            protected void onPostExecute(ReadEntry data) {
                if (pullListener != null)
                    pullListener.onComplete(data);
                super.onPostExecute(data);
            }
        }.executeOnExecutor(executor, new Void[]{});
    }


    public void getReadList(final OnDBDataPullListener<List<ReadEntry>> pullListener) {
        final ReadDao dao = database.readDao();
        new AsyncTask<Void, Void, List<ReadEntry>>() {
            @Override
            protected List<ReadEntry> doInBackground(Void... regs) {
                return dao.getReadList();
            }

            @Override
            protected void onPostExecute(List<ReadEntry> data) {
                if (pullListener != null)
                    pullListener.onComplete(data);
                super.onPostExecute(data);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /**
     * Runs on the caller's thread. The builder does not allow main-thread queries, so calling this
     * from the main thread makes Room throw.
     */
    public List<ReadEntry> queryReadList() {
        return database.readDao().getReadList();
    }

    public List<ReadEntry> queryAllFromDao() {
        // Same threading rule as queryReadList, but goes through the generic DAO's queryAll.
        return database.getDao(new ReadEntry()).queryAll();
    }

    /**
     * The listener is raw and receives one UserInfoEntry: the first of getRecentUsers, which has
     * the newest lastUpdateTime.
     */
    public void getLatestUser(final OnDBDataPullListener pullListener) {
        new AsyncTask<Void, Void, List<UserInfoEntry>>() {
            @Override
            protected List<UserInfoEntry> doInBackground(Void... regs) {
                try {
                    return database.userDao().getRecentUsers();
                } catch (Throwable throwable) {
                    // Errors become an empty list, so onPostExecute can call size() without a null
                    // check.
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(List<UserInfoEntry> users) {
                // When there are no users, the listener is not called.
                if (users.size() > 0) {
                    if (pullListener != null) {
                        try {
                            pullListener.onComplete(users.get(0));
                        } catch (Throwable e) {
                            // Exceptions thrown by the listener itself are logged and not passed
                            // on.
                            Log.error(e);
                        }
                    }

                }
                super.onPostExecute(users);
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /**
     * Insert-or-update by key: looks up getKey() and inserts when nothing is found, otherwise
     * updates. The lookup and the write are separate DAO calls. Errors are only logged and there
     * is no callback, so callers cannot tell whether the save happened.
     */
    public <T extends BaseEntry> void saveEntry(T entry) {
        // The DAO is chosen on the caller's thread; only the lookup and write run on the executor.
        BaseDao baseDao = database.getDao(entry);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    BaseEntry existing = (BaseEntry) baseDao.queryByKey(entry.getKey());
                    if (existing == null) {
                        baseDao.insert(entry);
                    } else {
                        baseDao.update(entry);
                    }
                } catch (Throwable throwable) {
                    Log.error(throwable);
                }
                return null;
            }
        }.executeOnExecutor(executor, new Void[]{});

    }

    /**
     * Where the book was left, when that was in the given chapter; null (on the main thread)
     * otherwise.
     */
    public void queryChapter(final String bookId, final int chapterIndex, final DbCallback<ChapterEntry> callback) {
        // BookDao is fetched on the calling thread; only the query runs in the background.
        final BookDao dao = database.getBookDao();
        new AsyncTask<Void, Void, ChapterEntry>() {
            @Override
            protected ChapterEntry doInBackground(Void... regs) {
                try {
                    // Errors are logged and turned into null, so the callback cannot tell a
                    // failure from a missing row.
                    return dao.queryChapter(bookId, chapterIndex);
                } catch (Throwable throwable) {
                    Log.error(throwable);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ChapterEntry data) {
                // Called with null too, on the main thread.
                if (callback != null)
                    callback.onComplete(data);
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /** Where the book was left, null (on the main thread) when it was never read. */
    public void queryHistory(final String bookId, final DbCallback<ChapterEntry> callback) {
        final BookDao dao = database.getBookDao();
        new AsyncTask<Void, Void, ChapterEntry>() {
            @Override
            protected ChapterEntry doInBackground(Void... regs) {
                try {
                    // bookId is the key passed to BookDao.queryByKey.
                    return dao.queryByKey(bookId);
                } catch (Throwable throwable) {
                    Log.error(throwable);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ChapterEntry data) {
                if (callback != null)
                    callback.onComplete(data);
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    /** Stores where the book was left (one row per book). */
    public void saveHistory(ChapterEntry record) {
        // Stamps the save time in epoch milliseconds before the upsert. The write then happens
        // later on the executor, so changes the caller makes to record before that point are also
        // saved.
        record.lastUpdateTime = System.currentTimeMillis();
        saveEntry(record);
    }

    /** The signed-in user as last stored, null when none was. */
    public void loadUser(final DbCallback<BookEntry> callback) {
        // Reads through HistoryDao, whose queryAll yields BookEntry rows.
        final HistoryDao dao = database.getHistoryDao();
        new AsyncTask<Void, Void, BookEntry>() {
            @Override
            protected BookEntry doInBackground(Void... regs) {
                try {
                    List<BookEntry> users = dao.queryAll();
                    // An empty table gives null rather than an exception; otherwise the first row
                    // in queryAll's order is used.
                    return users.isEmpty() ? null : users.get(0);
                } catch (Throwable throwable) {
                    Log.error(throwable);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(BookEntry data) {
                if (callback != null)
                    callback.onComplete(data);
            }
        }.executeOnExecutor(executor, new Void[]{});
    }

    public void saveUser(BookEntry user) {
        // A null user is dropped here, before any DAO lookup.
        if (user == null) {
            return;
        }
        // Stamped as a Date here, whereas saveHistory stores epoch milliseconds.
        user.lastUpdateTime = new java.util.Date();
        saveEntry(user);
    }
}
