/*
 * Keeps a process-wide stack of Recordable entries with the newest at the head. It is built on
 * ConcurrentLinkedDeque behind a lazily created singleton. Callers push, pop or remove entries,
 * and getRecordsInfo renders the stack as text.
 */
package com.tormelin.common.record;

import com.tormelin.commonlib.utils.Log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

public class RecordStack {

    private ConcurrentLinkedDeque<Recordable> records = new ConcurrentLinkedDeque<>();

    private static volatile RecordStack instance;

    /**
     * Double-checked locking; the volatile field makes the created instance visible to other
     * threads.
     */
    public static RecordStack getInstance() {
        if (instance == null) {
            synchronized (RecordStack.class) {
                if (instance == null) {
                    instance = new RecordStack();
                }
            }
        }
        return instance;
    }

    private Recordable nullRecord ;

    private RecordStack() {
        nullRecord = new Recordable() {
            @Override
            public String getRecordInfo() {
                return "record is null";
            }
        };
    }

    /**
     * Example: pushing A and then B gives "index :0,B" followed by "index :1,A", each ending in a
     * newline; an empty stack gives "".
     */
    public String getRecordsInfo() {
        if (!records.isEmpty()) {
            Iterator<Recordable> iterator = records.iterator();
            int i = 0;
            StringBuffer buffer = new StringBuffer();
            while (iterator.hasNext()) {
                Recordable next = iterator.next();
                buffer.append("index :").append(i).append(",").append(next.getRecordInfo()).append("\n");
                i++;
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * On an empty stack, peek returns null rather than throwing, so this returns null; nullRecord
     * covers only thrown exceptions.
     */
    public Recordable peekRecord() {
        try {
            return records.peek();
        } catch (Exception e) {
            Log.s(e);
            return nullRecord;
        }
    }

    /**
     * pop throws NoSuchElementException when the stack is empty, so an empty stack yields
     * nullRecord.
     */
    public Recordable popRecord() {
        try {
            return records.pop();
        } catch (Exception e) {
            Log.s(e);
            return nullRecord;
        }
    }

    public void clear() {
        records.clear();
    }


    public void pushRecord(Recordable recordable) {
        if (recordable != null) {
            records.push(recordable);
        }
    }


    public void removeRecord(Recordable recordable) {
        if (recordable != null) {
            records.removeFirstOccurrence(recordable);
        }
    }

}
