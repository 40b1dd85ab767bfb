/*
 * Room DAO for the talk table. It reads one uid's rows newest first, lists rows one per uid
 * (either filtered by the read flag or joined with a per-uid count of unread rows), inserts,
 * updates and deletes rows, and sets or counts the read flag per uid. MessageDBExecutor runs these
 * calls on a background executor.
 */
package com.tormelin.commonlib.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.tormelin.commonlib.db.entry.TalkEntry;

import java.util.List;

@Dao
public interface TalkDao {
    /**
     * Sorted by msgId descending and cut at count rows: with count 20 and 50 rows for the uid, the
     * 20 highest msgIds come back, highest first.
     */
    @Query("SELECT * FROM talk where uid =:uid order by msgId desc LIMIT :count")
    List<TalkEntry> getRecentMessages(String uid, int count);

    /**
     * Sorts on ts2 first; ts_long only breaks ties between rows with equal ts2.
     */
    @Query("SELECT * FROM talk where uid =:uid order by ts2 desc,ts_long desc LIMIT :count")
    List<TalkEntry> getLatestTalks(String uid, int count);

    @Query("select * from  talk")
    List<TalkEntry> getMessage();

    /**
     * There is no aggregate, so SQLite keeps one row per uid, and the query does not decide which
     * row of each group that is.
     */
    @Query("select * from  talk group by  uid")
    List<TalkEntry> getTalksGroupedByUid();

    /**
     * The flag filter runs before grouping, so a uid appears once if any of its rows has that
     * flag.
     */
    @Query("select * from  talk where isRead =:isRead  group by  uid ")
    List<TalkEntry> getTalksByReadState(boolean isRead);

    /**
     * Room returns one row id per argument, in argument order; MessageDBExecutor copies them into
     * msgId.
     */
    @Insert
    public long[] insertTalks(TalkEntry... talks);


    @Update
    public int updateTalk(TalkEntry talk);

    @Delete
    public int deleteTalk(TalkEntry talk);

    /**
     * Sets the flag on every row of the uid in one statement and returns no row count.
     */
    @Query("update talk set isRead =:isRead where uid =:uid")
    void updateReadState(String uid, boolean isRead);

    @Query("delete  FROM talk where uid =:uid")
    public int deleteByUid(String uid);

    /**
     * MessageDBExecutor passes false here to count unread rows.
     */
    @Query("SELECT count(*) FROM talk where uid =:uid and isRead =:isRead")
    int countByReadState(String uid, boolean isRead);

    // One row per uid (the newest by ts2), with the number of unread messages of that uid as noRead
    @Query("select t1.uid as uid, t1.msgId as msgId,t1.nickName as nickName,t1.headUrl as headUrl,t1.msg as msg, t1.ts as ts, t1.sendSuccess as sendSuccess , t1.isReply as isReply, t1.showTime as showTime, t1.msgId_s as msgId_s, t1.type as type, t1.ts_long as ts_long, t1.ts2 as ts2, t1.isVip as isVip ,t1.isRead as isRead ,t1.act as act, t1.headFrameUrl as headFrameUrl, t2.unreadCounr as noRead, MAX(ts2)    from  talk as t1 LEFT  OUTER  join(SELECT uid as uid2,count(1) as unreadCounr FROM talk  where isRead =0 group by uid) as t2  ON t1.uid = t2.uid2 group by  uid")
    List<TalkEntry> getConversations();
}
