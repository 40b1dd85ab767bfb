package com.tormelin.beandata.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Action_1201 implements Serializable {
    public List<Action_1201.AssetItem> assetItems;
    public ArrayList<Action_1201.Banner> banners;
    public ArrayList<Action_1201.BtnItem> btnItems;
    public String inviteFriendsCodeLink;
    public String inviteFriendsLink;
    public int langListIsShow;
    public Action_1201.SubscriptionCenter subscriptionCenter;
    public Action_1201.Wallet wallet;

    public static class SubscriptionSubTitle implements Serializable {
        public String text;
    }

    public static class SubscriptionCenter implements Serializable {
        public List<Action_1201.SubscriptionBenefit> benefits;
        public String goText;
        public List<Action_1201.SubscriptionSubTitle> subTitle;
        public String title;
        public String url;
    }

    public static class SubscriptionBenefit implements Serializable {
        public String imgSrc;
        public String title;
    }

    public static class Wallet implements Serializable {
        public String title;
        public String url;
    }

    public static class BtnItem implements Serializable {
        public String blackImgUrl;
        public int btnType;
        public String imgUrl;
        public String text;
        public String url;
    }

    public static class Banner implements Serializable {
        public String img;
        public String url;
    }

    public static class AssetItem implements Serializable {
        public int num;
    }

    public static class PersonalBundle implements Serializable {
    }
}
