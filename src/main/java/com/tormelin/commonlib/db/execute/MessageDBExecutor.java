/*
 * Wraps a separate Room database of talk rows, one file per uid, opened in the constructor. Each
 * public method starts an AsyncTask on ExecutorUtil's executor: the TalkDao call runs in
 * doInBackground, and any listener receives the result in onPostExecute on the main thread.
 * Per-conversation queries filter by the uid of the TalkEntry passed in; the object's own uid only
 * names the file. Inserts write the generated row ids back into the passed entries.
 */
package com.tormelin.commonlib.db.execute;

import android.os.AsyncTask;

import androidx.room.Room;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.db.base.MessageDataBase;
import com.tormelin.commonlib.db.base.migration.TalkMigration1_2;
import com.tormelin.commonlib.db.dao.TalkDao;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.net.utils.ExecutorUtil;

import java.util.List;

public class MessageDBExecutor {

    MessageDataBase database;

    /**
     * Only used to build the file name talk_<uid>.db; changing it afterwards does not switch
     * databases.
     */
    public String uid;

    private TalkDao talkDao;

    public MessageDBExecutor(String uid) {
        this.uid = uid;
        // Only the 1-to-2 migration is registered and there is no destructive fallback, so any
        // other upgrade makes Room throw on first access. A null uid yields the name talk_null.db.
        database = Room
                .databaseBuilder(FrameLibConst.appContext, MessageDataBase.class, "talk_" + uid + ".db")
                .addMigrations(new TalkMigration1_2())
                .build();
        // Cached so every task uses the same DAO.
        talkDao = database.getTalkDao();
    }

    /**
     * The listener receives null rather than a count, and is called even when the insert failed.
     */
    public void insertTalks(final OnDBDataPullListener<Integer> pullListener, final TalkEntry... talkEntries) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Copies each row id into the matching entry's msgId, so the caller's objects
                    // hold the stored ids once the insert is done.
                    long[] rowIds = talkDao.insertTalks(talkEntries);
                    for (int i = 0; i < talkEntries.length; i++) {
                        // For example, two entries that get row ids 41 and 42 end up with msgId 41
                        // and 42, in argument order.
                        talkEntries[i].msgId = rowIds[i];
                    }
                } catch (Throwable throwable) {
                    Log.error(throwable);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                if (pullListener != null) {
                    pullListener.onComplete(null);
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    /**
     * No catch and no callback: an insert error escapes the background task, and callers can only
     * see the result through msgId changing later.
     */
    public void insertTalksSilently(final TalkEntry... talkEntries) {


        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long[] rowIds = talkDao.insertTalks(talkEntries);
                for (int i = 0; i < talkEntries.length; i++) {
                    talkEntries[i].msgId = rowIds[i];
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});

    }


    public void deleteTalk(final TalkEntry talkEntry, final OnDBDataPullListener<Integer> pullListener) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Room returns the number of rows deleted, 0 when none matched.
                return talkDao.deleteTalk(talkEntry);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (pullListener != null)
                    pullListener.onComplete(integer);
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});

    }

    /**
     * The uid parameter shadows the field, so the delete targets the given uid, not the database
     * owner.
     */
    public void deleteByUid(String uid, OnDBDataPullListener<Integer> pullListener) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return talkDao.deleteByUid(uid);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (pullListener != null)
                    pullListener.onComplete(integer);
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    public void getMessages(final TalkEntry talkEntry, final int count, final OnDBDataPullListener<List<TalkEntry>> pullListener) {
        new AsyncTask<Void, Void, List<TalkEntry>>() {
            @Override
            protected List<TalkEntry> doInBackground(Void... voids) {
                // Only talkEntry.uid is read; rows come highest msgId first.
                return talkDao.getRecentMessages(talkEntry.uid, count);
            }

            @Override
            protected void onPostExecute(List<TalkEntry> messages) {
                if (pullListener != null && messages != null) {
                    pullListener.onComplete(messages);
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});

    }

    /**
     * The listener is called even for an empty list. Each element's noRead comes from the join and
     * is null for a uid with no unread rows.
     */
    public void getConversations(final OnDBDataPullListener<List<TalkEntry>> pullListener) {
        new AsyncTask<Void, Void, List<TalkEntry>>() {
            @Override
            protected void onPostExecute(List<TalkEntry> talkEntries) {
                if (pullListener != null) {
                    pullListener.onComplete(talkEntries);
                }
            }

            @Override
            protected List<TalkEntry> doInBackground(Void... voids) {
                return talkDao.getConversations();
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    public void getRecentMessages(final TalkEntry talkEntry, final int count, final OnDBDataPullListener<List<TalkEntry>> pullListener) {
        new AsyncTask<Void, Void, List<TalkEntry>>() {
            @Override
            protected List<TalkEntry> doInBackground(Void... voids) {
                // Unlike getMessages, this sorts by ts2 then ts_long instead of msgId.
                return talkDao.getLatestTalks(talkEntry.uid, count);
            }

            @Override
            protected void onPostExecute(List<TalkEntry> talkEntries) {
                if (pullListener != null) pullListener.onComplete(talkEntries);
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    public void getUnreadCount(final TalkEntry talkEntry, final OnDBDataPullListener<Integer> pullListener) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Starts at 0, so a failed count reports 0 unread instead of null.
                int result = 0;
                try {
                    result = talkDao.countByReadState(talkEntry.uid, false);
                } catch (Exception e) {
                    Log.error(e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (pullListener != null) pullListener.onComplete(count);
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    public void getUnreadTalks(OnDBDataPullListener<List<TalkEntry>> pullListener) {
        new AsyncTask<Void, Void, List<TalkEntry>>() {
            @Override
            protected List<TalkEntry> doInBackground(Void... voids) {
                List<TalkEntry> list = null;
                try {
                    // One row per uid that has at least one unread row.
                    list = talkDao.getTalksByReadState(false);
                } catch (Exception e) {
                    Log.error(e);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<TalkEntry> talkEntries) {
                // A failed query leaves list null and the listener is skipped; no rows gives an
                // empty list and a call.
                if (pullListener != null && talkEntries != null) {
                    pullListener.onComplete(talkEntries);
                }

            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    public void markAsRead(final TalkEntry talkEntry) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Marks every row of that uid read, not only talkEntry's own row; the 0 returned
                // does not reflect how many rows changed.
                talkDao.updateReadState(talkEntry.uid, true);
                return 0;
            }

            @Override
            protected void onPostExecute(Integer count) {
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    /**
     * Matched by primary key; the listener gets the number of rows changed, once they are written.
     */
    public void updateTalk(final TalkEntry talkEntry, final OnDBDataPullListener<Integer> pullListener) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // No catch: an update error escapes the background task and the listener is not
                // called.
                return talkDao.updateTalk(talkEntry);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (pullListener != null)
                    pullListener.onComplete(integer);
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor(), new Void[]{});
    }

    public void updateTalkSilently(final TalkEntry talkEntry) {
        // Same asynchronous write, with no listener.
        updateTalk(talkEntry, null);
    }
}
