/*
 * Lists the action type names as string constants, one per field; each value is its field name in
 * lowercase, for example talkToXiaoan becomes talktoxiaoan. The constants carry no behaviour, so
 * whatever dispatches on them has to compare against these exact strings.
 */
package com.tormelin.commonlib.ndaction;

public class NdActionType {
	public static final String talkToXiaoan = "talktoxiaoan";
	public static final String readOnline = "readonline";
	public static final String doBatch = "dobatch";
	public static final String lastRead = "lastread";
	/**
	 * recharge is a prefix of rechargecoin, just as tobrowser is of tobrowserwithparams and tovip
	 * is of toviptask, so matching must compare whole strings; startsWith would send the longer
	 * names down the shorter one's path.
	 */
	public static final String recharge = "recharge";
	public static final String toSearch = "tosearch";
	public static final String httpProxy = "httpproxy";
	public static final String toBookDetail = "tobookdetail";
	public static final String toBookList = "tobooklist";
	public static final String requestAdvertise = "requestadvertise";
	/**
	 * toweb, tobrowser, tobrowserwithparams and toinweb are four separate values, and nothing here
	 * makes one fall back to another.
	 */
	public static final String toWeb = "toweb";
    public static final String toBrowser = "tobrowser";
	public static final String toBrowserWithParams = "tobrowserwithparams";
	public static final String toInWeb = "toinweb";
	public static final String toBookstore = "tobookstore";
	public static final String switchToBookstoreTab = "switchtobookstoretab";
	public static final String toBookshelf = "tobookshelf";
	public static final String popupWindow = "popupwindow";
	public static final String toVip = "tovip";
	public static final String toVipTask = "toviptask";
	public static final String toCoinPackDetail = "tocoinpackdetail";
	public static final String toMyExchange = "tomyexchange";
	public static final String toFansRankView = "tofansrankview";
	public static final String toMine = "tomine";
	public static final String configDebug = "configdebug";
	public static final String chargeAlert="chargealert";
	public static final String openHalfCharge = "openhalfcharge";
	public static final String openWholeBookPurchaseAlert = "openwholebookpurchasealert";
	public static final String toDiscover = "todiscover";
	public static final String toWelfareCenter = "towelfarecenter";
	public static final String toRewardView = "torewardview";
	/**
	 * tojifendetail and tojifencenter share the tojifen stem, but neither is a prefix of the
	 * other.
	 */
	public static final String toJifenDetail = "tojifendetail";
	public static final String toJifenCenter = "tojifencenter";
	public static final String toCoinDetail = "tocoindetail";
	public static final String shareInvitation = "shareinvitation";
	public static final String toCheckInCard = "tocheckincard";
	/**
	 * savedfilesphotosalbum and savedphotosalbum differ only by the files part and are separate
	 * actions.
	 */
	public static final String savedFilesPhotosAlbum = "savedfilesphotosalbum";
	public static final String savedPhotosAlbum = "savedphotosalbum";
	public static final String toNewerWelfare = "tonewerwelfare";
	public static final String refreshUserInfo = "refreshuserinfo";
	public static final String showActivityAlert = "showactivityalert";
	public static final String toBonusChapterView = "tobonuschapterview";
	public static final String toCouponDetail = "tocoupondetail";
	public static final String rechargeCoin = "rechargecoin";
	public static final String toSelectProblem = "toselectproblem";
	public static final String readMsg = "readmsg";
	public static final String goToBindPhone = "gotobindphone";
	public static final String toBindEmail = "tobindemail";
	public static final String showVipPayView = "showvippayview";
}
