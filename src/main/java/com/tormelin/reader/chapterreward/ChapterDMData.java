/*
 * Barrage item carrying a user's chapter reward and optional display text. Every instance reports
 * type 0.
 */
package com.tormelin.reader.chapterreward;

import com.tormelin.beandata.readend.TodayBookUserReward;
import com.orient.tea.barragephoto.model.DataSource;

public class ChapterDMData implements DataSource {


    public String content;

    public TodayBookUserReward reward;

    @Override
    public int getType() {
        return 0;
    }
}
