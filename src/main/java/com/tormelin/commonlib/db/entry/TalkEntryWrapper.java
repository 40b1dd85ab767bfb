/*
 * Room result holder that pairs one embedded talk row with every talk row sharing its uid. Room
 * fills the list through its own query on the uid column.
 */
package com.tormelin.commonlib.db.entry;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class TalkEntryWrapper {
    @Embedded
    public TalkEntry talk;
    @Relation(
            parentColumn = "uid",
            entity = TalkEntry.class,
            entityColumn = "uid"
    )
    List<TalkEntry> talks;
}
