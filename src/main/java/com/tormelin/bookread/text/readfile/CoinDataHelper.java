/*
 * Builds the action strings that start a payment for coin packs, bonuses, cards and store SVIP
 * items. Each item type is wrapped in a PayItemInterface adapter, so one path turns it into either
 * a "rechargecoin" action or a "toweb" action. The "toweb" action carries a third-party payment
 * URL with the item, channel, coupon and pay-code parameters appended. The start* methods build
 * that string and hand it to ActionFactory.startAction. The user's last chosen pay method is saved
 * to and restored from the common MMKV store. The applyPayInfo* methods take a selected
 * ThirdPayInfo, drop items priced below its minMoney, and return copies switched to the variant in
 * allItemIdList whose code matches it.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenberen.pay.base.PayConfigs;
import com.fenberen.pay.base.PayManager;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.beandata.response.SvipChargeInfoDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.common.ObjectUtils;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionPara;
import com.tormelin.commonlib.net.UrlCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinDataHelper {
    /**
     * Sent as the request_code parameter of every "toweb" action built here, both in
     * buildPayUrlAction and buildLegacyWebPayAction, so a result handler has to check this same
     * value.
     */
    public static final int REQUEST_CODE_TO_WEB = 774;
    /**
     * saveLastSelectPayInfo writes the pay code under this key and restoreLastSelectPayInfo reads
     * it back, defaulting to 0.
     */
    public static final String LAST_SELECT_PAY_CODE_KEY = "last_user_select_pay_code";
    /**
     * Holds the pm id of the last selection; it is stored as "" when absent and read back with ""
     * as the default.
     */
    public static final String LAST_SELECT_PAY_PM_KEY = "last_user_select_pay_pm";


    /**
     * Common view of a purchasable item, read by buildRechargeCoinAction and buildPayUrlAction, so
     * those two never depend on the concrete response type; the five adapters in this class
     * implement it.
     */
    public interface PayItemInterface {
        long getId();

        String getShopItemId();

        String getRechargeSensorsData();

        String getCustomData();

        String getPrice();

        int getCode();

        SaConst.Element getElement();

        String getItemId();
    }

    public static String buildPayUrlAction(PayItemInterface paraItem, int payChannelCode,
                                            long couponId, String thirdPayUrl, String pmid) {
        if (null == thirdPayUrl) return null;

        // The prefix test also accepts "https", since that string starts with "http".
        if (!thirdPayUrl.startsWith("http")) {
            return thirdPayUrl;
        }

        UrlCreator urlCreator = new UrlCreator();
        urlCreator.setUrl(thirdPayUrl);

        // The channel registered for code type 15 (the code PayParameterDataPayPara.getCode
        // returns) supplies payid and paytype; if there is none, those two parameters are left out
        // and the URL is still built.
        PayConfigs.Channel paybridageChannel =
                PayManager.getInstance().getPayChannelItemByPayCodeType(15, -1);
        if (paybridageChannel != null) {
            urlCreator.put("payid", paybridageChannel.PayId);
            urlCreator.put("paytype", paybridageChannel.PayType);
        }

        // With a null item only pmid, couponid and pay_code are added.
        if (paraItem != null) {
            String costKey = null;
            String customData = paraItem.getCustomData();
            if (!StringUtil.isEmpty(customData)) {
                JSONObject customJsonObj = null;
                // Malformed customData is logged and ignored, so costKey stays null and no costKey
                // parameter is sent.
                try {
                    customJsonObj = new JSONObject(customData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (customJsonObj != null) {
                    // optString yields "" when CostKey is missing, which the emptiness check below
                    // then skips.
                    costKey = customJsonObj.optString("CostKey");
                }
            }

            if (!StringUtil.isEmpty(costKey)) {
                urlCreator.put("costKey", costKey);
            }

            urlCreator.put("itemid", paraItem.getItemId());
            urlCreator.put("shopitemid", paraItem.getShopItemId());
            urlCreator.put("payconfigid", paraItem.getId());
            urlCreator.put("money", paraItem.getPrice());
        }
        if (!StringUtil.isEmpty(pmid)) {
            urlCreator.put("pmid", pmid);
        }

        // Only a positive coupon id is sent; the bonus, card and SVIP builders pass 0, so only the
        // charge-item path can add couponid.
        if (couponId > 0) {
            urlCreator.put("couponid", couponId);
        }

        // pay_code is the channel code the caller chose, which in the build*PayAction methods is
        // the selected ThirdPayInfo's code.
        urlCreator.put("pay_code", payChannelCode);

        String uriAction;
        uriAction = new NdAction.Builder("toweb").putParam("url", urlCreator.buildDefaultUrl())
                .putParam("request_code", REQUEST_CODE_TO_WEB).build();
        return uriAction;

    }

    /**
     * 存储用户选择支付信息至本地
     */
    public static void saveLastSelectPayInfo(ThirdPayInfo payInfo) {
        // A null payInfo writes code 0 and pm id "", the same defaults restoreLastSelectPayInfo
        // uses when nothing was saved, so clearing the choice and never choosing read back alike.
        SpFactory.getCommonMmkv().putInt(LAST_SELECT_PAY_CODE_KEY, payInfo == null ? 0 : payInfo.code);
        // A null pmId is stored as "" so it matches the restore loop, which also treats a null pm
        // id as "".
        SpFactory.getCommonMmkv().putString(LAST_SELECT_PAY_PM_KEY, payInfo == null || payInfo.pmId == null ? "" : payInfo.pmId);
    }

    /**
     * 还原用户上次选择的支付信息，并设置到adapter
     */
    public static ThirdPayInfo restoreLastSelectPayInfo(AbsRecycleViewAdapter adapter, List<ThirdPayInfo> payList) {
        // With no adapter or no list, nothing is changed on the adapter and null is returned.
        if (adapter == null) {
            return null;
        }

        if (payList == null) {
            return null;
        }

        // The list is set on the adapter before the empty check, so an empty list still clears the
        // adapter's data but yields no selection.
        adapter.setData(payList);

        if(payList.size() == 0){
            return null;
        }

        int lastSelectCode = SpFactory.getCommonMmkv().getInt(LAST_SELECT_PAY_CODE_KEY, 0);
        String lastSelectPmId = SpFactory.getCommonMmkv().getString(LAST_SELECT_PAY_PM_KEY, "");

        // The first entry is the fallback when nothing saved matches.
        ThirdPayInfo lastSelectPayInfo = payList.get(0);
        // A match needs both the code and the pm id to be equal, and the first match wins. For
        // example, saved code 3 with pm "" against [code 3 pm "a", code 3 pm null] selects the
        // second entry.
        for (ThirdPayInfo payInfo : payList) {
            String tempPmid = payInfo.pmId;
            if (tempPmid == null) {
                tempPmid = "";
            }

            if (payInfo.code == lastSelectCode && lastSelectPmId.equals(tempPmid)) {
                lastSelectPayInfo = payInfo;
                break;
            }

        }

        // The adapter's selection and the return value are always the same entry.
        adapter.setSelectItem(lastSelectPayInfo);
        return lastSelectPayInfo;
    }

    /**
     * actionType is used only in the web branch; the rechargecoin branch reads the code from the
     * item itself, so a selected pay info with an empty URL still charges under chargeBonus.code.
     * chargeBonus must be non-null because the adapter's getters dereference it.
     */
    public static String buildChargeBonusPayAction(ChargeBonus chargeBonus, String paySource, ThirdPayInfo thirdPayInfo, SaConst.Element currentElement) {
        final int actionType;
        if (thirdPayInfo == null) {
            actionType = chargeBonus.code;
        } else {
            actionType = thirdPayInfo.code;
        }

        ChargeBonusPayPara paraItem = new ChargeBonusPayPara(chargeBonus, currentElement);

        String uriAction;
        // A missing pay info or an empty third-party URL falls back to the in-app rechargecoin
        // action.
        if (thirdPayInfo == null || StringUtil.isEmpty(thirdPayInfo.thirdPaymentUrl)) {
            uriAction = buildRechargeCoinAction(paraItem, paySource);
        } else {
            uriAction = buildPayUrlAction(paraItem, actionType, 0, thirdPayInfo.thirdPaymentUrl, thirdPayInfo.pmId);
        }

        return uriAction;
    }

    /**
     * Same choice between rechargecoin and web payment as buildChargeBonusPayAction, except that
     * the item's couponId is passed on for the web URL.
     */
    public static String buildChargeItemPayAction(ChargeItem_3707 chargeItem, String paySource, ThirdPayInfo thirdPayInfo, SaConst.Element currentElement) {
        final int actionType;
        if (thirdPayInfo == null) {
            actionType = chargeItem.code;
        } else {
            actionType = thirdPayInfo.code;
        }

        PayItemInterface paraItem = new ChargeItem_3707PayPara(chargeItem, currentElement);

        String uriAction;
        if (thirdPayInfo == null || StringUtil.isEmpty(thirdPayInfo.thirdPaymentUrl)) {
            uriAction = buildRechargeCoinAction(paraItem, paySource);
        } else {
            uriAction = buildPayUrlAction(paraItem, actionType, chargeItem.couponId, thirdPayInfo.thirdPaymentUrl, thirdPayInfo.pmId);
        }

        return uriAction;
    }

    /**
     * 构造支付action
     **/
    public static String buildCardInfoPayAction(Response_3708.CardInfo cardInfo, String paySource, ThirdPayInfo thirdPayInfo, SaConst.Element currentElement) {
        // The action code comes from the selected pay info when there is one, otherwise from the
        // card; as for bonuses, no coupon is sent.
        final int actionType;
        if (thirdPayInfo == null) {
            actionType = cardInfo.code;
        } else {
            actionType = thirdPayInfo.code;
        }

        PayItemInterface paraItem = new CardInfoPayInterface(cardInfo, currentElement);

        String uriAction;
        if (thirdPayInfo == null || StringUtil.isEmpty(thirdPayInfo.thirdPaymentUrl)) {
            uriAction = buildRechargeCoinAction(paraItem, paySource);
        } else {
            uriAction = buildPayUrlAction(paraItem, actionType, 0, thirdPayInfo.thirdPaymentUrl, thirdPayInfo.pmId);
        }

        return uriAction;
    }

    /**
     * Same pattern for SVIP items: the web branch gets coupon id 0, and the rechargecoin branch
     * uses storeSvipDto.code.
     */
    public static String buildStoreSvipPayAction(StoreSvipDto storeSvipDto, String paySource, ThirdPayInfo thirdPayInfo, SaConst.Element currentElement) {
        final int actionType;
        if (thirdPayInfo == null) {
            actionType = storeSvipDto.code;
        } else {
            actionType = thirdPayInfo.code;
        }

        StoreSvipDtoPayPara paraItem = new StoreSvipDtoPayPara(storeSvipDto, currentElement);

        String uriAction;
        if (thirdPayInfo == null || StringUtil.isEmpty(thirdPayInfo.thirdPaymentUrl)) {
            uriAction = buildRechargeCoinAction(paraItem, paySource);
        } else {
            uriAction = buildPayUrlAction(paraItem, actionType, 0, thirdPayInfo.thirdPaymentUrl, thirdPayInfo.pmId);
        }

        return uriAction;
    }

    /**
     * Keeps a reference to the bonus, so each getter reads its current fields at call time.
     * getPrice turns the numeric price into a string, which buildRechargeCoinAction parses back.
     */
    public static class ChargeBonusPayPara implements PayItemInterface {
        private ChargeBonus mChargeBonus;
        private SaConst.Element element;

        public ChargeBonusPayPara(ChargeBonus bonus, SaConst.Element currentElement) {
            mChargeBonus = bonus;
            element = currentElement;
        }

        @Override
        public long getId() {
            return mChargeBonus.id;
        }

        @Override
        public String getShopItemId() {
            return mChargeBonus.shopItem;
        }

        @Override
        public String getRechargeSensorsData() {
            return mChargeBonus.rechargeSensorsData;
        }

        @Override
        public String getCustomData() {
            return mChargeBonus.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(mChargeBonus.price);
        }

        @Override
        public int getCode() {
            return mChargeBonus.code;
        }

        @Override
        public SaConst.Element getElement() {
            return element;
        }

        @Override
        public String getItemId() {
            return mChargeBonus.itemId;
        }
    }

    /**
     * Adapter over a charge item; shopItemId and price are converted to strings with
     * String.valueOf.
     */
    public static class ChargeItem_3707PayPara implements PayItemInterface {
        private ChargeItem_3707 mChargeItem;
        private SaConst.Element element;

        public ChargeItem_3707PayPara(ChargeItem_3707 item, SaConst.Element currentElement) {
            mChargeItem = item;
            element = currentElement;
        }

        @Override
        public long getId() {
            return mChargeItem.id;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(mChargeItem.shopItemId);
        }

        @Override
        public String getRechargeSensorsData() {
            return mChargeItem.rechargeSensorsData;
        }

        @Override
        public String getCustomData() {
            return mChargeItem.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(mChargeItem.price);
        }

        @Override
        public int getCode() {
            return mChargeItem.code;
        }

        @Override
        public SaConst.Element getElement() {
            return element;
        }

        @Override
        public String getItemId() {
            return mChargeItem.itemId;
        }
    }


    /**
     * 为了统一支付处理，提供一个参数封装类
     */
    public static class CardInfoPayInterface implements PayItemInterface {
        /**
         * References to the wrapped card and the tracking element; the element may be null.
         */
        private Response_3708.CardInfo mCardInfo;
        private SaConst.Element element;

        public CardInfoPayInterface(Response_3708.CardInfo info, SaConst.Element currentElement) {
            mCardInfo = info;
            element = currentElement;
        }

        @Override
        public long getId() {
            // The card's cardId serves as the config id; applySelectedPayToCardInfo replaces it
            // with the matching variant's id.
            return mCardInfo.cardId;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(mCardInfo.shopItemId);
        }

        @Override
        public String getRechargeSensorsData() {
            return mCardInfo.rechargeSensorsData;
        }

        @Override
        public String getCustomData() {
            return mCardInfo.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(mCardInfo.price);
        }

        @Override
        public int getCode() {
            return mCardInfo.code;
        }

        @Override
        public SaConst.Element getElement() {
            return element;
        }

        @Override
        public String getItemId() {
            return mCardInfo.itemId;
        }
    }

    /**
     * 为了统一支付处理，提供一个参数封装类
     */
    public static class StoreSvipDtoPayPara implements PayItemInterface {
        /**
         * References to the wrapped SVIP item and the tracking element, read on every getter call.
         */
        private StoreSvipDto mStoreSvipDto;
        private SaConst.Element element;

        public StoreSvipDtoPayPara(StoreSvipDto info, SaConst.Element currentElement) {
            mStoreSvipDto = info;
            element = currentElement;
        }

        @Override
        public long getId() {
            return mStoreSvipDto.id;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(mStoreSvipDto.shopItem);
        }

        @Override
        public String getRechargeSensorsData() {
            return mStoreSvipDto.rechargeSensorsData;
        }

        @Override
        public String getCustomData() {
            return mStoreSvipDto.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(mStoreSvipDto.price);
        }

        @Override
        public int getCode() {
            return mStoreSvipDto.code;
        }

        @Override
        public SaConst.Element getElement() {
            return element;
        }

        @Override
        public String getItemId() {
            return mStoreSvipDto.itemId;
        }
    }

    /**
     * The price string is parsed as a float and truncated, so "12.9" becomes 12. Any parse
     * failure, including a non-numeric string, leaves it at 0 and the action is still built.
     */
    public static String buildRechargeCoinAction(PayItemInterface cardInfo, String paySource) {
        NdAction.Builder builder = new NdAction.Builder("rechargecoin");
        builder.putParam("code", cardInfo.getCode());
        int price = 0;
        try {
            price = (int) Float.parseFloat(cardInfo.getPrice());
        } catch (Throwable ignored) {
        }
        builder.putParam("money",
                price);
        builder.putParam(NdActionPara.shopItemId,
                cardInfo.getShopItemId());
        builder.putParam("configid",
                cardInfo.getId());
        builder.putParam("itemid",
                cardInfo.getItemId());
        builder.putParam("paysource",
                paySource);
        builder.putParam("customdata",
                cardInfo.getCustomData());
        SaConst.Element cardInfoElement = cardInfo.getElement();
        // element_id is added only when an element is present; the *NoElement starters and
        // PayParameterDataPayPara supply none.
        if (cardInfoElement != null) builder.putParam("element_id", cardInfoElement.id);

        // 增加CardInfo神策关键数据
        builder.putParam("rechargesensorsdata", cardInfo.getRechargeSensorsData());

        return builder.build();
    }

    /**
     * 跳转到充值界面的deeplink
     */
    public static String buildRechargeCoinDefaultAction() {
        // An empty book id produces the plain "ndaction:rechargecoin(pickchannel=1)".
        return buildRechargeCoinPickChannelUri("");
    }

    public static String buildRechargeCoinActionForChapter(BookChapterInfo chapterInfo) {
        // A null chapter falls back to the action without a book id.
        return buildRechargeCoinPickChannelUri(chapterInfo != null ? chapterInfo.bookId : "");
    }

    /**
     * Builds the URI by string concatenation. For example bookId "123" gives
     * "ndaction:rechargecoin(pickchannel=1&bookid=123)", and null or "" drops the bookid part.
     */
    public static String buildRechargeCoinPickChannelUri(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            return "ndaction:rechargecoin(pickchannel=1&" + "bookid=" + bookId + ")";
        } else {
            return "ndaction:rechargecoin(pickchannel=1)";
        }

    }

    /**
     * Unlike buildPayUrlAction, this returns "" when the URL is null or the code-type-15 channel
     * is missing. It does no "http" prefix check, reads no costKey, and takes every field as an
     * explicit argument.
     */
    @Deprecated
    public static String buildLegacyWebPayAction(int actionType, String itemId, String shopItemId, int configId, int money, long couponId, String thirdPayUrl, String pmid) {
        if (null == thirdPayUrl) return "";

        PayConfigs.Channel paybridageChannel =
                PayManager.getInstance().getPayChannelItemByPayCodeType(15, -1);

        if (null != paybridageChannel) {
            UrlCreator urlCreator = new UrlCreator();
            urlCreator.setUrl(thirdPayUrl);
            urlCreator.put("payid", paybridageChannel.PayId);
            urlCreator.put("itemid", itemId);
            urlCreator.put("shopitemid", shopItemId);
            urlCreator.put("payconfigid", configId);
            urlCreator.put("paytype", paybridageChannel.PayType);
            urlCreator.put("money", money);
            if (!StringUtil.isEmpty(pmid)) {
                urlCreator.put("pmid", pmid);
            }
            if (couponId > 0) {
                urlCreator.put("couponid", couponId);
            }
            urlCreator.put("pay_code", actionType);

            return new NdAction.Builder("toweb").putParam("url", urlCreator.buildDefaultUrl())
                    .putParam("request_code", REQUEST_CODE_TO_WEB).build();
        }
        return "";
    }

    /**
     * A null activity or item returns silently without starting anything.
     */
    public static void startChargeBonusPay(Activity activity, ChargeBonus chargeBonus, ThirdPayInfo thirdPayInfo, String paySource, SaConst.Element currentElement) {
        if (null == activity) return;
        if (null == chargeBonus) return;

        String uriAction = buildChargeBonusPayAction(chargeBonus, paySource, thirdPayInfo, currentElement);
        ActionFactory.startAction(activity, uriAction);
    }


    /**
     * Passes a null element, so the action carries no element_id.
     */
    public static void startChargeBonusPayNoElement(Activity activity, ChargeBonus chargeBonus, ThirdPayInfo thirdPayInfo, String paySource) {
        startChargeBonusPay(activity, chargeBonus, thirdPayInfo, paySource, null);
    }


    /**
     * Null checks guard buildChargeItemPayAction, which dereferences the item.
     */
    public static void startChargeItemPay(Activity activity, ChargeItem_3707 chargeItem, ThirdPayInfo thirdPayInfo, String paySource, SaConst.Element currentElement) {
        if (null == activity) return;
        if (null == chargeItem) return;

        String uriAction = buildChargeItemPayAction(chargeItem, paySource, thirdPayInfo, currentElement);
        ActionFactory.startAction(activity, uriAction);
    }


    public static void startChargeItemPayNoElement(Activity activity, ChargeItem_3707 chargeItem, ThirdPayInfo thirdPayInfo, String paySource) {
        startChargeItemPay(activity, chargeItem, thirdPayInfo, paySource, null);
    }

    /**
     * Returns early on a null activity or card, then builds and starts the action.
     */
    public static void startCardInfoPay(Activity activity, Response_3708.CardInfo item, ThirdPayInfo thirdPayInfo, String paySource, SaConst.Element currentElement) {
        if (null == activity) return;
        if (null == item) return;

        String uriAction = buildCardInfoPayAction(item, paySource, thirdPayInfo, currentElement);
        ActionFactory.startAction(activity, uriAction);
    }


    /**
     * Returns early on a null activity or item, then builds and starts the SVIP action.
     */
    public static void startStoreSvipPay(Activity activity, StoreSvipDto item, ThirdPayInfo thirdPayInfo, String paySource, SaConst.Element currentElement) {
        if (null == activity) return;
        if (null == item) return;

        String uriAction = buildStoreSvipPayAction(item, paySource, thirdPayInfo, currentElement);
        ActionFactory.startAction(activity, uriAction);
    }

    /**
     * Adapts a pay-module parameter object. The code is fixed at 15, there is no sensors data and
     * no element, so rechargecoin actions built from it carry neither element_id nor real sensors
     * data.
     */
    public static class PayParameterDataPayPara implements PayItemInterface {
        private PayParameterData mPayParameterData;

        public PayParameterDataPayPara(PayParameterData parameterData) {
            mPayParameterData = parameterData;
        }

        @Override
        public long getId() {
            try {
                // A non-numeric or null payConfigId makes parseLong throw NumberFormatException,
                // which is logged, and 0 is returned.
                return Long.parseLong(mPayParameterData.payConfigId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public String getShopItemId() {
            return String.valueOf(mPayParameterData.shopItemId);
        }

        @Override
        public String getRechargeSensorsData() {
            return "";
        }

        @Override
        public String getCustomData() {
            return mPayParameterData.customData;
        }

        @Override
        public String getPrice() {
            return String.valueOf(mPayParameterData.payMoney);
        }

        @Override
        public int getCode() {
            return 15;
        }

        @Override
        public SaConst.Element getElement() {
            return null;
        }

        @Override
        public String getItemId() {
            return mPayParameterData.itemId;
        }
    }

    /**
     * With no selection the same instance is returned. Otherwise a field copy gets the selected
     * code, and every variant with that code is applied in turn with no break, so the last match
     * sets itemId and cardId. If nothing matches, the copy keeps its old ids under the new code.
     */
    @NonNull
    public static Response_3708.CardInfo applySelectedPayToCardInfo(ThirdPayInfo selectedPayInfo, Response_3708.CardInfo cardInfo) {
        Response_3708.CardInfo itemTarget = null;

        if (cardInfo != null) {
            if (selectedPayInfo == null) {
                itemTarget = cardInfo;
            } else {
                itemTarget = new Response_3708.CardInfo();
                ObjectUtils.copyFields(cardInfo, itemTarget);
                itemTarget.code = selectedPayInfo.code;

                if (itemTarget.allItemIdList != null && itemTarget.allItemIdList.size() > 0) {
                    for (ChargeItemOther other : cardInfo.allItemIdList) {
                        if (other.code == selectedPayInfo.code) {
                            itemTarget.itemId = other.itemId;
                            itemTarget.cardId = other.id;
                        }
                    }
                }
            }
        }

        return itemTarget;
    }

    /**
     * Copies the item with the selected code; the last variant whose code matches supplies itemId,
     * subTitle and btnText. The id itself is not changed.
     */
    @NonNull
    public static StoreSvipDto applySelectedPayToStoreSvipDto(ThirdPayInfo selectedPayInfo, StoreSvipDto svipDto) {
        StoreSvipDto itemTarget = null;

        if (svipDto != null) {
            if (selectedPayInfo == null) {
                itemTarget = svipDto;
            } else {
                itemTarget = new StoreSvipDto();
                ObjectUtils.copyFields(svipDto, itemTarget);
                itemTarget.code = selectedPayInfo.code;

                if (itemTarget.allItemIdList != null && itemTarget.allItemIdList.size() > 0) {
                    for (SvipChargeInfoDto infoDto : svipDto.allItemIdList) {
                        if (infoDto.code == selectedPayInfo.code) {
                            itemTarget.itemId = infoDto.itemId;
                            itemTarget.subTitle = infoDto.subTitle;
                            itemTarget.btnText = infoDto.btnText;
                        }
                    }
                }
            }
        }

        return itemTarget;
    }

    /**
     * Same copy-and-override as for cards, except that the last matching variant sets itemId and
     * id.
     */
    @NonNull
    private static ChargeBonus applySelectedPayToChargeBonus(ThirdPayInfo selectedPayInfo, ChargeBonus itemInfo) {
        ChargeBonus itemTarget = null;

        if (itemInfo != null) {
            if (selectedPayInfo == null) {
                itemTarget = itemInfo;
            } else {
                itemTarget = new ChargeBonus();
                ObjectUtils.copyFields(itemInfo, itemTarget);
                itemTarget.code = selectedPayInfo.code;

                if (itemTarget.allItemIdList != null && itemTarget.allItemIdList.size() > 0) {
                    for (ChargeItemOther other : itemInfo.allItemIdList) {
                        if (other.code == selectedPayInfo.code) {
                            itemTarget.itemId = other.itemId;
                            itemTarget.id = other.id;
                        }
                    }
                }
            }
        }

        return itemTarget;
    }

    /**
     * Always returns a new list. With no selection it holds the same instances; otherwise it holds
     * converted copies of the items whose price is at least minMoney. For example, minMoney 10 and
     * prices 6, 10, 30 keep the latter two.
     */
    public static List<Response_3708.CardInfo> applyPayInfoToCardInfos(List<Response_3708.CardInfo> sourceInfoList, ThirdPayInfo selectedPayInfo) {
        List<Response_3708.CardInfo> targetInfoList = new ArrayList<>();

        if (sourceInfoList != null) {
            if (selectedPayInfo == null) {
                targetInfoList.addAll(sourceInfoList);
            } else {
                sourceInfoList.forEach(itemInfo -> {
                    if (itemInfo.price >= selectedPayInfo.minMoney) {
                        targetInfoList.add(applySelectedPayToCardInfo(selectedPayInfo, itemInfo));
                    }
                });
            }

        }

        return targetInfoList;
    }

    /**
     * Filters by minMoney and converts through applySelectedPayToChargeBonus, the same way as the
     * card list.
     */
    public static List<ChargeBonus> applyPayInfoToChargeBonuses(List<ChargeBonus> sourceInfoList, ThirdPayInfo selectedPayInfo) {
        List<ChargeBonus> targetInfoList = new ArrayList<>();

        if (sourceInfoList != null) {
            if (selectedPayInfo == null) {
                targetInfoList.addAll(sourceInfoList);
            } else {
                sourceInfoList.forEach(itemInfo -> {
                    if (itemInfo.price >= selectedPayInfo.minMoney) {
                        targetInfoList.add(applySelectedPayToChargeBonus(selectedPayInfo, itemInfo));
                    }
                });
            }

        }

        return targetInfoList;
    }

    /**
     * Unlike the card and SVIP versions, this stops at the first variant matching the code. It
     * copies six fields from that variant: extStr, percentage, itemId, id, shopPayType and tipStr.
     */
    @NonNull
    public static ChargeItem_3707 applySelectedPayToChargeItem(ThirdPayInfo selectedPayInfo, ChargeItem_3707 itemInfo) {
        ChargeItem_3707 itemTarget = null;

        if (itemInfo != null) {
            if (selectedPayInfo == null) {
                itemTarget = itemInfo;
            } else {
                itemTarget = new ChargeItem_3707();
                ObjectUtils.copyFields(itemInfo, itemTarget);
                itemTarget.code = selectedPayInfo.code;

                if (itemTarget.allItemIdList != null && itemTarget.allItemIdList.size() > 0) {
                    for (ChargeItemOther other : itemInfo.allItemIdList) {
                        if (other.code == selectedPayInfo.code) {
                            itemTarget.extStr = other.extStr;
                            itemTarget.percentage = other.percentage;
                            itemTarget.itemId = other.itemId;
                            itemTarget.id = other.id;
                            itemTarget.shopPayType = other.shopPayType;
                            itemTarget.tipStr = other.tipStr;

                            break;
                        }
                    }
                }
            }
        }

        return itemTarget;
    }

    /**
     * Null entries are skipped here, and kept items go through applySelectedPayToSvipDtoItem.
     */
    public static List<StoreSvipDto> applyPayInfoToStoreSvipDtos(List<StoreSvipDto> sourceInfoList, ThirdPayInfo selectedPayInfo) {
        List<StoreSvipDto> targetInfoList = new ArrayList<>();

        if (sourceInfoList != null) {
            if (selectedPayInfo == null) {
                targetInfoList.addAll(sourceInfoList);
            } else {
                sourceInfoList.forEach(itemInfo -> {
                    if (itemInfo != null && itemInfo.price >= selectedPayInfo.minMoney) {
                        targetInfoList.add(applySelectedPayToSvipDtoItem(selectedPayInfo, itemInfo));
                    }

                });
            }

        }

        return targetInfoList;
    }

    /**
     * Mutates the item itself, and neither argument may be null. Items below minMoney, or with no
     * variant matching the code, are left fully unchanged. Unlike the copying versions, code is
     * set only when a variant matches.
     */
    public static void applyPayInfoToChargeItemInPlace(ChargeItem_3707 resultDataItem, ThirdPayInfo selectedPayInfo) {
        if (resultDataItem.price >= selectedPayInfo.minMoney) {
            if (resultDataItem.allItemIdList != null && resultDataItem.allItemIdList.size() > 0) {
                for (ChargeItemOther other : resultDataItem.allItemIdList) {
                    if (other.code == selectedPayInfo.code) {
                        resultDataItem.code = selectedPayInfo.code;
                        resultDataItem.extStr = other.extStr;
                        resultDataItem.percentage = other.percentage;
                        resultDataItem.itemId = other.itemId;
                        resultDataItem.id = other.id;
                        resultDataItem.shopPayType = other.shopPayType;
                        resultDataItem.tipStr = other.tipStr;

                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns an ArrayList built the same way as the other list converters, using the first
     * matching variant per item.
     */
    public static ArrayList<ChargeItem_3707> applyPayInfoToChargeItems(List<ChargeItem_3707> sourceInfoList, ThirdPayInfo selectedPayInfo) {
        ArrayList<ChargeItem_3707> targetInfoList = new ArrayList<>();

        if (sourceInfoList != null) {
            if (selectedPayInfo == null) {
                targetInfoList.addAll(sourceInfoList);
            } else {
                sourceInfoList.forEach(itemInfo -> {
                    if (itemInfo.price >= selectedPayInfo.minMoney) {
                        targetInfoList.add(applySelectedPayToChargeItem(selectedPayInfo, itemInfo));
                    }
                });
            }

        }

        return targetInfoList;
    }

    /**
     * The last variant whose code matches supplies itemId, subTitle and btnText, while code is
     * always set to the selected one.
     */
    @NonNull
    public static StoreSvipDto applySelectedPayToSvipDtoItem(ThirdPayInfo selectedPayInfo, StoreSvipDto itemInfo) {
        StoreSvipDto itemTarget = null;

        if (itemInfo != null) {
            if (selectedPayInfo == null) {
                itemTarget = itemInfo;
            } else {
                itemTarget = new StoreSvipDto();
                ObjectUtils.copyFields(itemInfo, itemTarget);
                itemTarget.code = selectedPayInfo.code;

                if (itemTarget.allItemIdList != null && itemTarget.allItemIdList.size() > 0) {
                    for (SvipChargeInfoDto other : itemInfo.allItemIdList) {
                        if (other.code == selectedPayInfo.code) {
                            itemTarget.itemId = other.itemId;
                            itemTarget.subTitle = other.subTitle;
                            itemTarget.btnText = other.btnText;
                        }
                    }
                }
            }
        }

        return itemTarget;
    }

    /**
     * Modules are not filtered by minMoney. Each one is rebuilt with its style plus a single
     * payload: style 0 converts newBonus, style 1 converts svip, and any other style keeps the
     * banner reference. No other module fields are carried over.
     */
    public static List<SubscribeModule> applyPayInfoToSubscribeModules(ArrayList<SubscribeModule> resultData, ThirdPayInfo selectedPayInfo) {
        List<SubscribeModule> targetInfoList = new ArrayList<>();

        if (resultData != null) {
            if (selectedPayInfo == null) {
                targetInfoList.addAll(resultData);
            } else {
                for (SubscribeModule module : resultData) {
                    SubscribeModule tmpModule = new SubscribeModule();
                    tmpModule.style = module.style;

                    switch (module.style) {
                        case 0:
                            tmpModule.newBonus = applySelectedPayToCardInfo(selectedPayInfo, module.newBonus);
                            break;
                        case 1:
                            tmpModule.svip = applySelectedPayToSvipDtoItem(selectedPayInfo, module.svip);
                            break;
                        default:
                            tmpModule.banner = module.banner;
                            break;
                    }

                    targetInfoList.add(tmpModule);
                }
            }
        }

        return targetInfoList;
    }




}
