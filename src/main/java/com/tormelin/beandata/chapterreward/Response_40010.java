package com.tormelin.beandata.chapterreward;

import com.tormelin.beandata.readend.TodayBookUserReward;
import java.io.Serializable;
import java.util.ArrayList;

public class Response_40010 implements Serializable {
    public String actionUrl;
    public int addMoreCount;
    public ArrayList<Response_40010.AddMoreDetail> addMoreDetail;
    public int addMoreLimit;
    public String addRewardAmount;
    public Response_40010.AnInfo anInfo;
    public String bookCover;
    public ArrayList<TodayBookUserReward> bookUserRewards;
    public int coin;
    public int currentUserRank;
    public String rewardAmount;
    public ArrayList<Response_40010.RewardItem> rewards;
    public int teamAddMoreGroupId;
    public ArrayList<Response_40010.TopFan> topFansRank;

    public static class AnInfo implements Serializable {
        public String anHeadImg;
        public String anNick;
        public String message;
    }

    public static class TopFan implements Serializable {
        public String headImg;
        public String headFrameImg;
    }

    public static class AddMoreDetail implements Serializable {
        public String ruleStr;
    }

    public static class RewardItem implements Serializable {
        public int reward;
    }
}
