/*
 * Requests, submits and reads back per-chapter score data for a book. requestScoreInfo and
 * submitScore both turn a parameter map and a NetTag into a URL through CommonInterfaceManager,
 * then send it with HttpHelper. requestScoreInfo also writes the response to a file named by
 * buildCacheKey, and loadCachedChapterScore reads that same file back later without any request.
 * toScoreMap and parseScoreMap turn a list or a loosely typed map of score entries into a map
 * keyed by a score string. fillMockChargeInfo runs only when the static mockEnabled flag is set,
 * and fills the charge fields of a fetched response from fixed JSON text before anything else
 * reads them.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.ScoreChapterData;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.commonlib.common.UTCTimeExchange;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.content.response.Response9085;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChapterScoreHelper {
    /**
     * Callback for requestScoreInfo. It receives the first element of ResponseObject, and only
     * after a response with StatusCode 10000 and a non-empty ResponseObject.
     */
    public interface IScoreInfoListener {
        void onScoreInfo(Response9085Data data);
    }

    /**
     * Fetches score data for the chapter bookInfo points at and reports it to scoreListener. It
     * returns without a request when bookInfo is null, when URL building leaves no String in
     * result.extra, or when the debounce check rejects the URL. Failed requests are dropped in
     * onError, and a null scoreListener is allowed, so a caller may get no callback at all. The
     * response is written to the same cache file that loadCachedChapterScore reads.
     */
    public static void requestScoreInfo(BookChapterInfo bookInfo, int startChapterIndex, final IScoreInfoListener scoreListener) {
        if (null == bookInfo) {
            return;
        }

        final String cacheKeyCache;
        final String url;
        // bookId and chapterId serve both as request parameters and as the cache key, so the file
        // written here matches what loadCachedChapterScore finds only for the same pair.
        final String bookId = bookInfo.bookId;
        String chapterId = bookInfo.getChapterId();
        {
            // StartReadingChapterIndex comes from the caller, while CurrentChapterIndex comes from
            // bookInfo, so the two can differ. Both go into the URL, but neither goes into the
            // cache key.
            Map<String, Object> params = new HashMap<>();
            params.put("bookid", bookId);
            params.put("chapterid", chapterId);
            params.put("StartReadingChapterIndex", startChapterIndex);
            params.put("CurrentChapterIndex", bookInfo.chapterIndex);
            // result.extra carries the NetTag in and comes back holding the built URL. If it is not
            // a String after the call, nothing is requested.
            BaseCommonStruct result = new BaseCommonStruct();
            result.data = params;
            result.extra = NetTag.SCORE_INFO;

            // submitScore makes the same call with the same two numbers but its own NetTag.
            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, result);
            if (!(result.extra instanceof String)) {
                return;
            }
            // The request only goes ahead when FrameUtils.isActionAllowed(url, 1000) returns
            // true. The key is the full URL, so a change to any parameter, such as the start
            // index, gives a different key.
            url = (String) result.extra;
            //防抖动
            if (!FrameUtils.isActionAllowed(url, 1000)) {
                return;
            }
            // The key is built only after the debounce check passes, and from bookId and chapterId
            // alone. Two requests that differ only in their chapter indexes therefore share one
            // cache file.
            cacheKeyCache = buildCacheKey(bookId, chapterId);
        }

        // The path must match the format loadCachedChapterScore rebuilds, or the two would point
        // at different files. For example, a key of "-12345" gives /temp/-12345.dat under
        // StorageUtils' writable path.
        String cacheFile = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", cacheKeyCache));
        // JsonResolver parses the body into Response9085, and requestCode tags the call with
        // SCORE_INFO. filePath together with useCache(true) ties the response to cacheFile.
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response9085.class).url(url).resolver(JsonResolver.class).requestCode(NetTag.SCORE_INFO).filePath(cacheFile).useCache(true).callback(new HttpCallback<Response9085>() {
            @Override
            public void onPulled(@Nullable Response9085 ndData) {
                // This runs before the data is read, so filled-in charge info then goes through
                // updateActivityLocalTime and on to the listener exactly like server data.
                if (mockEnabled) {
                    fillMockChargeInfo(ndData);
                }

                // ndData itself may be null, so both it and the result of get() are checked before
                // the tag charge info is touched.
                Response9085Data data = null != ndData ? ndData.get() : null;
                if (data != null) {
                    Response9085Data scoreData = ndData.get();
                    {
                        TagChargeInfoDto tagChargeInfo = scoreData.tagChargeInfo;
                        if (null != tagChargeInfo) {
                            // Here no argument is passed. loadCachedChapterScore passes the cache
                            // file's modification time instead. This step runs whatever the
                            // StatusCode is.
                            tagChargeInfo.updateActivityLocalTime();
                        }
                    }

                }

                // Only StatusCode 10000 with at least one element reaches the listener. Any other
                // response is read and updated above but then ignored.
                if (null != ndData && ndData.StatusCode == 10000 && null != ndData.ResponseObject && ndData.ResponseObject.size() > 0) {
                    Response9085 d = ndData;
                    if (null != scoreListener) {
                        scoreListener.onScoreInfo(d.ResponseObject.get(0));
                    }
                }
            }

            // Errors are swallowed here, so scoreListener is never told about them.
            @Override
            public void onError(int error_code, @Nullable Throwable error) {

            }
        }).request();
    }

    /**
     * Sends one chapter score. Unlike requestScoreInfo there is no debounce and no cache file
     * path. If URL building does not leave a String in result.extra, the method returns and
     * listener is never called. The response type is Void, so listener receives only BaseData with
     * no payload.
     */
    public static void submitScore(final String bookId, final String chapterId, final int score,final int TagId,
                                   HttpCallback<BaseData<Void>> listener) {
        final String url;
        {
            Map<String, Object> params = new HashMap<>();
            params.put("bookid", bookId);
            params.put("chapterid", chapterId);
            params.put("Score", score);
            // TagId goes into the parameters only when it is positive. For example, TagId 3 adds
            // "TagId"=3, while TagId 0 leaves only bookid, chapterid and Score.
            if (TagId>0){
                params.put("TagId", TagId);
            }
            BaseCommonStruct result = new BaseCommonStruct();
            result.data = params;
            result.extra = NetTag.SUBMIT_SCORE;

            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, result);
            if (!(result.extra instanceof String)) {
                return;
            }
            url = (String) result.extra;
        }

        // The caller's listener is handed to HttpHelper as is, so all success and error handling
        // belongs to the caller.
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).url(url).useCache(true).callback(listener).request();
    }

    /**
     * Rebuilds the score data that requestScoreInfo saved for bookId and chapterId, without a
     * network call. It returns null when the file is missing, when it fails to load, when
     * StatusCode is not 10000 or when ResponseObject is empty. It also returns null when the tag
     * charge info has expired, or when that info holds offers and the file predates
     * ChapterPreviewHelper's cache time. Data with no tagChargeInfo is returned with no time
     * checks.
     */
    @Deprecated
    public static Response9085Data loadCachedChapterScore(String bookId, String chapterId) {
        String cacheKey = buildCacheKey(bookId, chapterId);
        // This uses the same "/temp/%1$s.dat" format as requestScoreInfo, so both methods resolve
        // to one file for the same key.
        String fileName = StorageUtils.getWritablePath(StringUtils.format("/temp/%1$s.dat", cacheKey));
        File file = new File(fileName);
        if (file.exists()) {
            // The file time is read before loading. It is compared with the preview cache time,
            // and it is passed to updateActivityLocalTime, so local activity times count from when
            // the response was saved rather than from now.
            long scoreHttpTime = file.lastModified();

            Response9085 d = HttpCacheHelper.Companion.newBuilder().responseClass(Response9085.class).resolver(JsonResolver.class).filePath(fileName).load();
            if (d != null && d.StatusCode == 10000) {
                if (d.ResponseObject != null && d.ResponseObject.size() > 0) {
                    Response9085Data scoreData = d.ResponseObject.get(0);
                    TagChargeInfoDto tagChargeInfo = scoreData.tagChargeInfo;
                    if (null != tagChargeInfo) {
                        // A stamp that is not in the future means the charge offer has run out, so
                        // the cached entry is rejected as a whole.
                        if (!UTCTimeExchange.isFutureTimestamp(tagChargeInfo.utcDateTimeStamp)) {
                            return null;
                        }
                        // The age check applies only when at least one of cardInfo, chargeItem or
                        // svipItem is present. For example, a file stamped 1000 against a cache
                        // time of 2000 is rejected when it carries a chargeItem, but is kept when
                        // all three are null.
                        if ((null != tagChargeInfo.cardInfo || null != tagChargeInfo.chargeItem || null != tagChargeInfo.svipItem) && scoreHttpTime < ChapterPreviewHelper.getCacheTime()) {
                            return null;
                        }

                        tagChargeInfo.updateActivityLocalTime(scoreHttpTime);
                    }

                    return scoreData;
                }
            }
        }
        return null;
    }

    /**
     * Joins NetTag.SCORE_INFO, bookId and chapterId with underscores and returns the String
     * hashCode in decimal. The result can be negative, for example "-12345". String.hashCode is
     * fixed by the Java language spec, so the same inputs give the same key across runs. A null id
     * is joined as the text "null".
     */
    public static String buildCacheKey(String bookId, String chapterId) {
        return String.valueOf((NetTag.SCORE_INFO + "_" + bookId + "_" + chapterId).hashCode());
    }

    /**
     * Keys each entry by its Score field. A null list gives an empty map. When two items share a
     * Score, the later one replaces the earlier. A null element throws a NullPointerException when
     * its Score is read.
     */
    public static Map<String, ScoreChapterData> toScoreMap(List<ScoreChapterData> obj){
        Map<String, ScoreChapterData> scores = new HashMap<>();
        if (obj!=null){
            for (ScoreChapterData item : obj) {
                scores.put(item.Score, item);
            }
        }
        return scores;
    }

    /**
     * Turns a raw map, such as one parsed from JSON, into a typed map. Entries whose key is not a
     * String, or is empty, are skipped, as are values that parse to null. A null map gives an
     * empty map. For example, {"5": {...}} yields key "5" with that value read as
     * ScoreChapterData.
     */
    public static Map<String, ScoreChapterData> parseScoreMap(Map obj){
        Map<String, ScoreChapterData> scores = new HashMap<>();
        if (obj!=null){
            // The cast is unchecked, so it only compiles the loop and performs no type check on
            // the entries.
            for (Map.Entry<?, ?> entry : (Set<Map.Entry<?, ?>>) obj.entrySet()) {
                String key = "";
                if (entry.getKey() instanceof String){
                    key = (String) entry.getKey();
                }
                // Serializing the value and parsing it back lets a JSONObject, a plain Map or an
                // existing ScoreChapterData become a ScoreChapterData. A null value serializes to
                // "null", parses to null and is skipped below.
                ScoreChapterData value = JSON.parseObject(JSON.toJSONString(entry.getValue()), ScoreChapterData.class);
                if (!TextUtils.isEmpty(key) && null != value) {
                    scores.put(key, value);
                }
            }
        }
        return scores;
    }

    /**
     * Package-private and false by default. When it is true, every response in requestScoreInfo
     * passes through fillMockChargeInfo before it is read.
     */
    static boolean mockEnabled=false;

    /**
     * Returns at once when the flag is off, the response is null or get() gives null. Otherwise it
     * creates tagChargeInfo if absent. chargeItem is always replaced, cardInfo and svipItem are
     * set only when null, and payInfoList is set only when it is null or empty. Each item is built
     * by parsing a fixed JSON string with fastjson and then calling its updateLocal.
     */
    private static void fillMockChargeInfo(Response9085 d) {
        if(!mockEnabled){
            return;
        }if(null==d){
            return;
        }if(null==d.get()){
            return;
        }
        Response9085Data data =  d.get();
        if(null==data.tagChargeInfo){
            data.tagChargeInfo = new TagChargeInfoDto();
        }
        TagChargeInfoDto tagChargeInfo = data.tagChargeInfo;
        {
            // Sets the stamp six seconds after the current time in seconds. For example, a clock
            // of 1000 s gives 1006.
            tagChargeInfo.utcDateTimeStamp = System.currentTimeMillis() / 1000+6;

            // chargeItem is cleared and then always overwritten below, unlike cardInfo and
            // svipItem, which keep any value the server sent.
            tagChargeInfo.chargeItem=null;
            {
                {
                    // Fixed JSON text in the shape fastjson maps onto ChargeItem_3707.
                    String json="{\n" +
                            "          \"Id\": 3466,\n" +
                            "          \"Title\": \"US$4.99\",\n" +
                            "          \"Detail\": \"200 Coins\",\n" +
                            "          \"TipStr\": \"+10%\",\n" +
                            "          \"ExtStr\": \"+20 Free Coins\",\n" +
                            "          \"ShopItemId\": 0,\n" +
                            "          \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "          \"ShopItemType\": 0,\n" +
                            "          \"Price\": 5.0,\n" +
                            "          \"IsDfault\": false,\n" +
                            "          \"ShopPayType\": 2,\n" +
                            "          \"CanUseCoupon\": true,\n" +
                            "          \"IsFirstCharge\": false,\n" +
                            "          \"SumCoin\": 200,\n" +
                            "          \"PriceMoney\": 200,\n" +
                            "          \"AllItemIdList\": [\n" +
                            "            {\n" +
                            "              \"Id\": 3466,\n" +
                            "              \"Code\": 12,\n" +
                            "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "              \"ShopPayType\": 2,\n" +
                            "              \"ExtStr\": \" \",\n" +
                            "              \"Percentage\": \"\",\n" +
                            "              \"TipStr\": \"+10%\"\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Id\": 3466,\n" +
                            "              \"Code\": 25,\n" +
                            "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "              \"ShopPayType\": 2,\n" +
                            "              \"ExtStr\": \"+60 Free Coins\",\n" +
                            "              \"TipStr\": \"+30%\"\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Id\": 3466,\n" +
                            "              \"Code\": 282635,\n" +
                            "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "              \"ShopPayType\": 2,\n" +
                            "              \"ExtStr\": \"+60 Free Coins\",\n" +
                            "              \"TipStr\": \"+30%\"\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Id\": 3466,\n" +
                            "              \"Code\": 292639,\n" +
                            "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "              \"ShopPayType\": 2,\n" +
                            "              \"ExtStr\": \"+60 Free Coins\",\n" +
                            "              \"TipStr\": \"+30%\"\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Id\": 3466,\n" +
                            "              \"Code\": 282636,\n" +
                            "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "              \"ShopPayType\": 2,\n" +
                            "              \"ExtStr\": \"+60 Free Coins\",\n" +
                            "              \"TipStr\": \"+30%\"\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Id\": 3466,\n" +
                            "              \"Code\": 272638,\n" +
                            "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "              \"ShopPayType\": 2,\n" +
                            "              \"ExtStr\": \"+60 Free Coins\",\n" +
                            "              \"TipStr\": \"+30%\"\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Id\": 3466,\n" +
                            "              \"Code\": 23,\n" +
                            "              \"ItemId\": \"en_core2_android_google_5\",\n" +
                            "              \"ShopPayType\": 2,\n" +
                            "              \"ExtStr\": \"+60 Free Coins\",\n" +
                            "              \"TipStr\": \"+30%\"\n" +
                            "            }\n" +
                            "          ],\n" +
                            "          \"Code\": 12,\n" +
                            "          \"CouponRemark\": \"\",\n" +
                            "          \"CouponId\": 0,\n" +
                            "          \"CouponExtIcon\": \"https://img.example/resourceEn/C3ShopNewShopGift.png\",\n" +
                            "          \"ExtIcon\": \"https://img.example/resourceEn/C3ShopNewShopGift.png\",\n" +
                            "          \"TrackPosition\": \"{\\\"position\\\":40020400,\\\"index\\\":0,\\\"moduleid\\\":\\\"UserCenterRechargeShopItem\\\",\\\"modulename\\\":\\\"UserCenterRechargeShopItem\\\",\\\"type\\\":4,\\\"serial\\\":5,\\\"sendid\\\":\\\"\\\",\\\"style\\\":\\\"\\\",\\\"bookname\\\":\\\"\\\",\\\"bookid\\\":0,\\\"chapterid\\\":0,\\\"itemcount\\\":0,\\\"source\\\":\\\"\\\"}\",\n" +
                            "          \"CouponExtBlackIcon\": \"https://img.example/resourceEn/C3ShopNewShopGiftBlack.png\",\n" +
                            "          \"ExtBlackIcon\": \"https://img.example/resourceEn/C3ShopNewShopGiftBlack.png\",\n" +
                            "          \"IsBanned\": 0,\n" +
                            "          \"ActLeftTime\": 1000000,\n" +
                            "          \"NeedExpose\": false,\n" +
                            "          \"CostKey\": \"30007_60032\"\n" +
                            "        }";
                    ChargeItem_3707 item= JSON.parseObject(json, ChargeItem_3707.class);
                    // updateLocal runs on each parsed item before it is stored, the same step used
                    // for the card and svip items below.
                    item.updateLocal();
                    tagChargeInfo.chargeItem = item;
                }
            }
            // A card sent by the server is kept; only a missing one is filled.
            if(null==tagChargeInfo.cardInfo){
                {
                    // Fixed JSON text in the shape fastjson maps onto Response_3708.CardInfo.
                    String json="{\n" +
                            "          \"CardId\": 0,\n" +
                            "          \"Title\": \"US$29.99/month\",\n" +
                            "          \"ShopItemId\": 840,\n" +
                            "          \"ItemId\": \"en_core2_android_google_30\",\n" +
                            "          \"Total\": 4200,\n" +
                            "          \"TotalOrgin\": 4200,\n" +
                            "          \"AtOnceGetMoney\": 3000,\n" +
                            "          \"AtOnceGetGift\": 300,\n" +
                            "          \"AtOnceGetGiftOrgin\": 300,\n" +
                            "          \"ExtPercent\": \"+40%\",\n" +
                            "          \"FinalMonthGetGift\": 900,\n" +
                            "          \"FinalMonthGetGiftOrgin\": 900,\n" +
                            "          \"HasBuy\": false,\n" +
                            "          \"ColorStyle\": 2,\n" +
                            "          \"CanSignDays\": 30,\n" +
                            "          \"ActLeftTime\": 1000000,\n" +
                            "          \"ExtCardRewards\": [\n" +
                            "            {\n" +
                            "              \"Name\": \"Reading Background\",\n" +
                            "              \"ImgUrl\": \"https://cdn.example/hkimgrescenter/e8f1f2a0-592d-4a6c-8ada-dded906f2295.jpg?size=197|197\"\n" +
                            "            }\n" +
                            "          ],\n" +
                            "          \"IsTla\": false,\n" +
                            "          \"AllItemIdList\": [\n" +
                            "            {\n" +
                            "              \"Id\": 0,\n" +
                            "              \"Code\": 12,\n" +
                            "              \"ItemId\": \"en_core2_android_google_30\",\n" +
                            "              \"ShopPayType\": 0\n" +
                            "            }\n" +
                            "          ],\n" +
                            "          \"Code\": 12,\n" +
                            "          \"TrackPosition\": \"{\\\"user_group\\\":\\\"\\\",\\\"recharge_amount\\\":30,\\\"base_coin\\\":3000,\\\"present_gift\\\":1200,\\\"content_index\\\":4,\\\"send_id\\\":\\\"\\\"}\",\n" +
                            "          \"Price\": 30,\n" +
                            "          \"Remark\": \"1. You'll receive 3000 Coins and 300 Free Coins immediately after purchase; \\n2. You'll receive 900 Free Coins after 30 days of check-in, i.e. 30 Free Coins per day; \\n3. You can check the extra rewards in your Wallet after purchase.\",\n" +
                            "          \"TotalStr\": \"4200\",\n" +
                            "          \"TotalOrginStr\": \"4200\",\n" +
                            "          \"AtOnceGetMoneyStr\": \"3000\",\n" +
                            "          \"AtOnceGetGiftStr\": \"300\",\n" +
                            "          \"AtOnceGetGiftOrginStr\": \"300\",\n" +
                            "          \"FinalMonthGetGiftStr\": \"900\",\n" +
                            "          \"FinalMonthGetGiftOrginStr\": \"900\",\n" +
                            "          \"NeedExpose\": false,\n" +
                            "          \"CostKey\": \"3_15\"\n" +
                            "        }";
                    Response_3708.CardInfo item= JSON.parseObject(json, Response_3708.CardInfo.class);
                    item.updateLocal();
                    tagChargeInfo.cardInfo = item;
                }
            }if(null==tagChargeInfo.svipItem){
                {
                    // Fixed JSON text in the shape fastjson maps onto StoreSvipDto. It is used
                    // only when svipItem was null.
                    String json=" {\n" +
                            "          \"Id\": 0,\n" +
                            "          \"Title\": \"Free Reading Admission\",\n" +
                            "          \"CornerMark\": \"\",\n" +
                            "          \"ActLeftTime\": 300000,\n" +
                            "          \"NeedExpose\": false,\n" +
                            "          \"CostKey\": \"30011_60048\",\n" +
                            "          \"RuleText\": \"1. Read all books for free;\\n2. Enjoy discounts on the sneak preview of unreleased chapters;\\n3. Receive an exclusive avatar frame.\",\n" +
                            "          \"ItemId\": \"en_core2_android_google\",\n" +
                            "          \"ShopItem\": \"810\",\n" +
                            "          \"Code\": 12,\n" +
                            "          \"Price\": 18,\n" +
                            "          \"BtnText\": \"Subscribe\",\n" +
                            "          \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                            "          \"AllItemIdList\": [\n" +
                            "            {\n" +
                            "              \"Code\": 12,\n" +
                            "              \"ItemId\": \"en_core2_android_google\",\n" +
                            "              \"BtnText\": \"Subscribe\",\n" +
                            "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                            "              \"SvipType\": 0\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Code\": 25,\n" +
                            "              \"ItemId\": \"en_core2_android_google\",\n" +
                            "              \"BtnText\": \"Subscribe\",\n" +
                            "              \"SubTitle\": \"After the [2]-day trial,  \",\n" +
                            "              \"SvipType\": 0\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Code\": 282635,\n" +
                            "              \"ItemId\": \"en_core2_android_google\",\n" +
                            "              \"BtnText\": \"Subscribe\",\n" +
                            "              \"SubTitle\": \"After the [2]-day tria .99\",\n" +
                            "              \"SvipType\": 0\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Code\": 292639,\n" +
                            "              \"ItemId\": \"en_core2_android_google\",\n" +
                            "              \"BtnText\": \"Subscribe\",\n" +
                            "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                            "              \"SvipType\": 0\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Code\": 282636,\n" +
                            "              \"ItemId\": \"en_core2_android_google\",\n" +
                            "              \"BtnText\": \"Subscribe\",\n" +
                            "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                            "              \"SvipType\": 0\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Code\": 272638,\n" +
                            "              \"ItemId\": \"en_core2_android_google\",\n" +
                            "              \"BtnText\": \"Subscribe\",\n" +
                            "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                            "              \"SvipType\": 0\n" +
                            "            },\n" +
                            "            {\n" +
                            "              \"Code\": 23,\n" +
                            "              \"ItemId\": \"en_core2_android_google\",\n" +
                            "              \"BtnText\": \"Subscribe\",\n" +
                            "              \"SubTitle\": \"After the [2]-day trial, it'll auto-renew every month with a price of US$17.99\",\n" +
                            "              \"SvipType\": 0\n" +
                            "            }\n" +
                            "          ],\n" +
                            "          \"TrackPosition\": \"{\\\"position\\\":40170400,\\\"index\\\":0,\\\"moduleid\\\":\\\"ShopSvip\\\",\\\"modulename\\\":\\\"ShopSvip\\\",\\\"type\\\":-1,\\\"serial\\\":18,\\\"sendid\\\":\\\"\\\",\\\"bookid\\\":0,\\\"chapterid\\\":0,\\\"itemcount\\\":0,\\\"schemeid\\\":0}\",\n" +
                            "          \"SvipType\": 0\n" +
                            "        }";
                    StoreSvipDto item= JSON.parseObject(json, StoreSvipDto.class);
                    item.updateLocal();
                    tagChargeInfo.svipItem = item;
                }
            }
            // An existing non-empty pay list is left as it is; only a null or empty one is
            // rebuilt.
            List<ThirdPayInfo> list = tagChargeInfo.payInfoList;
            if(null==list||list.size()==0){
                list=new ArrayList<>();
                // Fixed JSON array text that parseArray reads as a list of ThirdPayInfo.
                String json="[\n" +
                        "        {\n" +
                        "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPayIcon/GooglePay.png\",\n" +
                        "          \"Code\": 12,\n" +
                        "          \"MinMoney\": 0.0\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPayIcon/paypal.png\",\n" +
                        "          \"PmId\": \"PAYPAL\",\n" +
                        "          \"Code\": 25,\n" +
                        "          \"MinMoney\": 1.0,\n" +
                        "          \"Tip\": \"Bonus\",\n" +
                        "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                        "          \"Country\": \"SG\",\n" +
                        "          \"Payment_Channel\": \"PAYPAL\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPaymentIcon/payermax/PAYERMAX_A39.png\",\n" +
                        "          \"PmId\": \"GrabPay\",\n" +
                        "          \"Code\": 282635,\n" +
                        "          \"MinMoney\": 1.0,\n" +
                        "          \"Tip\": \"Bonus\",\n" +
                        "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                        "          \"Country\": \"SG\",\n" +
                        "          \"Payment_Channel\": \"PAYERMAX\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPaymentIcon/payermax/PAYERMAX_Paynow.png\",\n" +
                        "          \"PmId\": \"Paynow\",\n" +
                        "          \"Code\": 282636,\n" +
                        "          \"MinMoney\": 1.0,\n" +
                        "          \"Tip\": \"Bonus\",\n" +
                        "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                        "          \"Country\": \"SG\",\n" +
                        "          \"Payment_Channel\": \"PAYERMAX\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"ImgUrl\": \"https://img.example/resourceEn/ThirdPaymentIcon/molpoints.png\",\n" +
                        "          \"PmId\": \"molpoints\",\n" +
                        "          \"Code\": 272638,\n" +
                        "          \"MinMoney\": 1.0,\n" +
                        "          \"Tip\": \"Bonus\",\n" +
                        "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                        "          \"Country\": \"SG\",\n" +
                        "          \"Payment_Channel\": \"PAYSSION\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"ImgUrl\": \"https://cdn.example/hkimgrescenter/d3a81f30-8fba-4610-bb4e-fb8552e50059.png?size=326|155\",\n" +
                        "          \"PmId\": \"Stripe\",\n" +
                        "          \"Code\": 23,\n" +
                        "          \"MinMoney\": 0.0,\n" +
                        "          \"Tip\": \"Bonus\",\n" +
                        "          \"ThirdPaymentUrl\": \"https://pay.example/en/thirdPay.html\",\n" +
                        "          \"Country\": \"SG\",\n" +
                        "          \"Payment_Channel\": \"Stripe\"\n" +
                        "        }\n" +
                        "      ]";
                list.addAll(JSON.parseArray(json,ThirdPayInfo.class));
                // What is stored is a new ArrayList copy of list, not list itself.
                tagChargeInfo.payInfoList = list == null ? null : new java.util.ArrayList<>(list);
            }
        }
    }
}
