package com.tormelin.reader.chapterreward;

import com.tormelin.beandata.readend.TodayBookUserReward;

import model.TypedItem;

public class RewardItemData implements TypedItem {

    public TodayBookUserReward reward;
    public String text;

    @Override
    public int getType() {
        // Always 0, so every barrage item uses a single view type.
        return 0;
    }
}
