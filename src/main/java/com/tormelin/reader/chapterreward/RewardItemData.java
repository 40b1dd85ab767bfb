/*
 * A barrage data item that pairs a reward with optional text which replaces the formatted amount.
 */
package com.tormelin.reader.chapterreward;

import com.tormelin.beandata.readend.TodayBookUserReward;

import com.orient.tea.barragephoto.model.DataSource;

public class RewardItemData implements DataSource {

    public TodayBookUserReward reward;
    public String text;

    @Override
    public int getType() {
        // Always 0, so every item reports the same type.
        return 0;
    }
}
