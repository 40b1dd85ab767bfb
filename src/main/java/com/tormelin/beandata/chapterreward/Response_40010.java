package com.tormelin.beandata.chapterreward;

import com.tormelin.beandata.readend.TodayBookUserReward;
import java.io.Serializable;
import java.util.ArrayList;

public class Response_40010 implements Serializable {
    public String actionUrl;
    public int addMoreCount;
    public ArrayList<Object> addMoreDetail;
    public int addMoreLimit;
    public String addRewardAmount;
    public String anInfo;
    public String bookCover;
    public ArrayList<TodayBookUserReward> bookUserRewards;
    public int coin;
    public int currentUserRank;
    public String rewardAmount;
    public ArrayList<Response_40010.RewardItem> rewards;
    public int teamAddMoreGroupId;
    public ArrayList<Object> topFansRank;

    public static class RewardItem implements Serializable {
        public int reward;
    }
}
