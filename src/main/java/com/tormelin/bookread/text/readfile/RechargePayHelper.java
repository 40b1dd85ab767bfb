/*
 * Adapts several kinds of purchasable records (recharge cards, charge items, bonus packs, SVIP
 * packages and raw pay parameters) to one PayItem interface, rewrites product lists for the
 * payment channel the user picked, and starts the payment. A payForX entry point wraps its record
 * in a PayItem and calls payWithItem. payWithItem first asks the item for a channel bound to it
 * through getPayInfoPair, and otherwise uses the caller's ThirdPayInfo. payWithThirdPay then
 * either dispatches a "rechargecoin" action or opens ThirdPayActivity, which gets a URL from
 * buildPayUrl for H5 channels. The filter and apply methods copy records and fill in per-channel
 * ids from the allItemIdList entry whose code matches the channel, dropping entries priced below
 * the channel's minMoney or with no match. The last chosen channel is kept in the common key-value
 * store under two keys.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.commonlib.net.UrlCreator;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.PayHelper;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.AnalyticsConstants.AnalyticsParams;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.SubscribeModule;
import com.tormelin.beandata.response.SvipChargeInfoDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeGroupVo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.beandata.shop.ShopItems;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.lib.util.ErrorLogger;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.ndaction.NdActionKeys;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.pay.ThirdPayActivity;
import com.tormelin.recharge.RechargePopData;
import com.tormelin.tracking.TrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pay.callback.PaySuccessHandler;

/**
 * 支付相关通用代码
 */
public class RechargePayHelper {

    /**
     * Both keys are written together by saveLastSelectedPay and read together by
     * restoreLastSelectedPay, so a saved channel is matched on code and pmId at the same time.
     */
    public static final String LAST_PAY_CODE_KEY = "last_user_select_pay_code";
    public static final String LAST_PAY_PM_KEY = "last_user_select_pay_pm";

    /**
     * Passed as request_code in every "toweb" action built by buildToWebAction.
     */
    public static final int REQUEST_CODE_WEB = 774;

    /**
     * Fires only when the item's isClientToPayReport is true. payWithItem calls it right after
     * handing off a channel-bound item, so the report carries the bound item's flag. The request
     * is signed for request code 50065, is marked silent and uses Void as its response class, and
     * nothing here waits for or reads its result.
     */
    private static void sendPrePayRequest(RechargePayHelper.PayItem payItem) {
        if (!payItem.isClientToPayReport()) {
            return;
        }
        UrlCreator factory = new UrlCreator();
        String url = factory.buildSignedUrl(50065);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).url(url).requestCode(50065).silent(true).request();
    }

    /**
     * Every pay path in this class reads this view: its getters become URL query params,
     * rechargecoin action params and ThirdPayActivity.start arguments. getPayInfoPair returns a
     * copy of the item bound to a channel, together with that channel, or null when the item has
     * no such binding.
     */
    public interface PayItem {
        public String getShopItemId();

        public String getItemId();

        public String getCustomData();

        public String getPriceText();

        public long getId();

        public String getAlternateItemId();

        public String getSensorsData();

        public AnalyticsParams getElement();

        public int getCode();

        public boolean isClientToPayReport();

        public Pair<PayItem, ThirdPayInfo> getPayInfoPair();
    }

    /**
     * Wraps a CardInfo and passes each getter through to its fields. Channel binding comes from
     * the card's own toPayInfo, and the pre-pay report follows the card's clientToPayReport field.
     */
    public static class CardPayItem implements PayItem {
        private CardInfo cardInfo;
        private AnalyticsParams element;

        /**
         * Holds the result of getAlternateItemId. An empty value means nothing has been found yet,
         * so a card with no code-12 entry is scanned again on every call.
         */
        private String cachedItemId = "";

        public CardPayItem(CardInfo cardInfo, AnalyticsParams element) {
            this.cardInfo = cardInfo;
            this.element = element;
        }

        @Override
        public String getShopItemId() {
            // ShopItems.toText turns the card's shopItemId field into the string form that goes
            // into URL and action params.
            return ShopItems.toText(cardInfo.shopItemId);
        }

        @Override
        public String getItemId() {
            return cardInfo.itemId;
        }

        @Override
        public String getCustomData() {
            return cardInfo.customData;
        }

        @Override
        public String getPriceText() {
            // The price goes out as text. buildPayUrlParams parses it back with Float.valueOf for
            // the cent amount, and buildRechargeAction truncates it to an int.
            return String.valueOf(cardInfo.price);
        }

        @Override
        public long getId() {
            return cardInfo.cardId;
        }

        @Override
        public AnalyticsParams getElement() {
            return element;
        }

        @Override
        public String getAlternateItemId() {
            // Returns the memoised id once a scan has found a non-empty one.
            if (!TextUtils.isEmpty(cachedItemId)) {
                return cachedItemId;
            }

            CardInfo paySrc = cardInfo;
            if (paySrc != null && paySrc.allItemIdList != null) {
                // The first entry with code 12 wins. Its itemId is the alternate id that is sent
                // as googleitemid and to ThirdPayActivity, and that buildPayUrlParams uses for the
                // local price lookup. Example: entries with codes [3, 12, 12] give the itemId of
                // the second entry.
                for (ChargeItemOther 图筹计价 : paySrc.allItemIdList) {
                    if (图筹计价.code == 12) {
                        cachedItemId = 图筹计价.itemId;
                        break;
                    }
                }
            }

            return cachedItemId;
        }

        @Override
        public Pair<PayItem, ThirdPayInfo> getPayInfoPair() {
            // applyCardItemPayInfo copies the card with the fields for its own toPayInfo channel,
            // and a fresh CardPayItem wraps that copy. The second half of the pair is the source
            // card's toPayInfo. The result is null when the card has no toPayInfo or no visible
            // entry matches that channel's code, and payWithItem then falls back to the caller's
            // channel.
            CardInfo withPayInfo = applyCardItemPayInfo(this.cardInfo);
            return withPayInfo == null ? null : new Pair<>(new CardPayItem(withPayInfo, this.element), this.cardInfo.toPayInfo);
        }

        @Override
        public String getSensorsData() {
            return cardInfo.rechargeSensorsData;
        }

        @Override
        public boolean isClientToPayReport() {
            return cardInfo.clientToPayReport;
        }

        @Override
        public int getCode() {
            return cardInfo.code;
        }
    }

    /**
     * Wraps a ChargeItem_3707. Unlike the card and SVIP wrappers, it leaves both channel binding
     * and the report flag to ChapterPayUtils.
     */
    public static class ChargeItemPayItem implements PayItem {
        private ChargeItem_3707 chargeItem;
        private AnalyticsParams element;
        /**
         * Same memo rule as in CardPayItem: an empty value means scan again.
         */
        private String cachedItemId = "";

        public ChargeItemPayItem(ChargeItem_3707 chargeItem, AnalyticsParams element) {
            this.chargeItem = chargeItem;
            this.element = element;
        }

        @Override
        public String getShopItemId() {
            // Goes through ShopItems.toText, as CardPayItem does.
            return ShopItems.toText(chargeItem.shopItemId);
        }

        @Override
        public String getItemId() {
            return chargeItem.itemId;
        }

        @Override
        public String getCustomData() {
            return chargeItem.customData;
        }

        @Override
        public String getPriceText() {
            return String.valueOf(chargeItem.price);
        }

        @Override
        public long getId() {
            return chargeItem.id;
        }

        @Override
        public AnalyticsParams getElement() {
            return this.element;
        }

        @Override
        public String getAlternateItemId() {
            // Returns the memoised id once a scan has found a non-empty one.
            if (!TextUtils.isEmpty(cachedItemId)) {
                return cachedItemId;
            }

            ChargeItem_3707 paySrc = chargeItem;
            if (paySrc != null && paySrc.allItemIdList != null) {
                // First entry with code 12 supplies the alternate id; a null record or null list
                // leaves the memo empty.
                for (ChargeItemOther 图筹计价 : paySrc.allItemIdList) {
                    if (图筹计价.code == 12) {
                        cachedItemId = 图筹计价.itemId;
                        break;
                    }
                }
            }

            return cachedItemId;
        }

        @Override
        public Pair<PayItem, ThirdPayInfo> getPayInfoPair() {
            // ChapterPayUtils decides the pair. If it gives null, or either half is null,
            // payWithItem uses the channel passed in by the caller.
            return ChapterPayUtils.getPair(this);
        }

        @Override
        public String getSensorsData() {
            return chargeItem.rechargeSensorsData;
        }

        @Override
        public boolean isClientToPayReport() {
            // The report decision comes from ChapterPayUtils, not from a field on the charge item.
            return ChapterPayUtils.isAvailable(this);
        }

        @Override
        public int getCode() {
            return chargeItem.code;
        }
    }

    /**
     * Wraps a ChargeBonus. Its shopItem string is returned as is, with no ShopItems.toText step.
     */
    public static class ChargeBonusPayItem implements PayItem {
        private ChargeBonus chargeBonus;
        private AnalyticsParams element;
        private String cachedItemId = "";

        public ChargeBonusPayItem(ChargeBonus chargeBonus, AnalyticsParams element) {
            this.chargeBonus = chargeBonus;
            this.element = element;
        }

        @Override
        public String getShopItemId() {
            return chargeBonus.shopItem;
        }

        @Override
        public String getItemId() {
            return chargeBonus.itemId;
        }

        @Override
        public String getCustomData() {
            return chargeBonus.customData;
        }

        @Override
        public String getPriceText() {
            return String.valueOf(chargeBonus.price);
        }

        @Override
        public long getId() {
            return chargeBonus.id;
        }

        @Override
        public AnalyticsParams getElement() {
            return this.element;
        }

        @Override
        public String getAlternateItemId() {
            // Returns the memoised id once a scan has found a non-empty one.
            if (!TextUtils.isEmpty(cachedItemId)) {
                return cachedItemId;
            }

            ChargeBonus paySrc = chargeBonus;
            if (paySrc != null && paySrc.allItemIdList != null) {
                // First entry with code 12 supplies the alternate id, the same rule used by the
                // other wrappers.
                for (ChargeItemOther 图筹计价 : paySrc.allItemIdList) {
                    if (图筹计价.code == 12) {
                        cachedItemId = 图筹计价.itemId;
                        break;
                    }
                }
            }

            return cachedItemId;
        }

        @Override
        public Pair<PayItem, ThirdPayInfo> getPayInfoPair() {
            // Binding and report flag are left to ChapterPayUtils, as in ChargeItemPayItem.
            return ChapterPayUtils.getPair(this);
        }

        @Override
        public String getSensorsData() {
            return chargeBonus.rechargeSensorsData;
        }

        @Override
        public boolean isClientToPayReport() {
            return ChapterPayUtils.isAvailable(this);
        }

        @Override
        public int getCode() {
            return chargeBonus.code;
        }
    }

    /**
     * Wraps a StoreSvipDto. Its alternate-id scan walks SvipChargeInfoDto entries instead of
     * ChargeItemOther entries.
     */
    public static class SvipPayItem implements PayItem {
        private StoreSvipDto storeSvipDto;
        private AnalyticsParams element;
        private String cachedItemId = "";

        public SvipPayItem(StoreSvipDto storeSvipDto, AnalyticsParams element) {
            this.storeSvipDto = storeSvipDto;
            this.element = element;
        }

        @Override
        public String getShopItemId() {
            return storeSvipDto.shopItem;
        }

        @Override
        public String getItemId() {
            return storeSvipDto.itemId;
        }

        @Override
        public String getCustomData() {
            return storeSvipDto.customData;
        }

        @Override
        public String getPriceText() {
            return String.valueOf(storeSvipDto.price);
        }

        @Override
        public long getId() {
            return storeSvipDto.id;
        }

        @Override
        public AnalyticsParams getElement() {
            return this.element;
        }

        @Override
        public String getAlternateItemId() {
            // Returns the memoised id once a scan has found a non-empty one.
            if (!TextUtils.isEmpty(cachedItemId)) {
                return cachedItemId;
            }

            StoreSvipDto paySrc = storeSvipDto;
            if (paySrc != null && paySrc.allItemIdList != null) {
                // Uses the same code-12 rule as the other wrappers, applied to SVIP charge
                // entries.
                for (SvipChargeInfoDto 图筹计价 : paySrc.allItemIdList) {
                    if (图筹计价.code == 12) {
                        cachedItemId = 图筹计价.itemId;
                        break;
                    }
                }
            }

            return cachedItemId;
        }

        @Override
        public Pair<RechargePayHelper.PayItem, ThirdPayInfo> getPayInfoPair() {
            // Mirrors CardPayItem: the package is copied for its own toPayInfo channel, and the
            // result is null when toPayInfo is missing or no visible entry matches.
            StoreSvipDto withPayInfo = applySvipItemPayInfo(this.storeSvipDto);
            return withPayInfo == null ? null : new Pair<>(new SvipPayItem(withPayInfo, this.element), this.storeSvipDto.toPayInfo);
        }

        @Override
        public String getSensorsData() {
            return storeSvipDto.rechargeSensorsData;
        }

        @Override
        public boolean isClientToPayReport() {
            // The report flag comes from the package's clientToPayReport, which applyPayInfoToSvip
            // copies from the matched entry's toPayReport.
            return storeSvipDto.clientToPayReport;
        }

        @Override
        public int getCode() {
            return storeSvipDto.code;
        }
    }

    /**
     * Wraps raw PayParameterData. It has no analytics element, no alternate id and no sensors
     * data, and its code is fixed, so getElement returns null and buildRechargeAction leaves out
     * element_id.
     */
    public static class PayParameterItem implements PayItem {
        private PayParameterData payParameter;

        public PayParameterItem(PayParameterData cardInfo) {
            this.payParameter = cardInfo;
        }

        @Override
        public String getShopItemId() {
            return payParameter.shopItemId;
        }


        @Override
        public String getItemId() {
            return payParameter.itemId;
        }

        @Override
        public String getCustomData() {
            return payParameter.customData;
        }

        @Override
        public String getPriceText() {
            // payMoney is turned into text the same way the other wrappers turn their price
            // fields.
            return String.valueOf(payParameter.payMoney);
        }

        @Override
        public long getId() {
            // Long.parseLong throws NumberFormatException for null or non-numeric text, and that
            // case falls through to 0. Example: "1024" gives 1024, and "abc" gives 0 after
            // printing the stack trace.
            try {
                return Long.parseLong(payParameter.payConfigId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public String getAlternateItemId() {
            // An empty alternate id makes buildPayUrlParams fall back to getItemId for the local
            // price lookup.
            return "";
        }

        @Override
        public String getSensorsData() {
            return "";
        }

        @Override
        public AnalyticsParams getElement() {
            return null;
        }

        @Override
        public int getCode() {
            // Always 15, whatever the payment data holds. buildRechargeAction sends it as the
            // "code" param.
            return 15;
        }

        @Override
        public boolean isClientToPayReport() {
            // Binding and report flag for raw parameters are both left to ChapterPayUtils.
            return ChapterPayUtils.isAvailable(this);
        }


        @Override
        public Pair getPayInfoPair() {
            return ChapterPayUtils.getPair(this);
        }
    }

    // 按所选支付渠道过滤订阅模块
    public static List<SubscribeModule> filterSubscribeModules(ArrayList<SubscribeModule> modules, ThirdPayInfo selectPayInfo) {
        // Each module is rebuilt holding only its style and the one field that style uses, so
        // other fields on the source module are not carried over. Styles 6 and 7 map vip, 0 maps
        // newBonus and 1 maps svip through the channel mapping, and the module is dropped when
        // that mapping returns null. Any other style keeps only its banner. Example: a style-0
        // card whose only entry for the chosen code is hidden gets null and is left out.
        List<SubscribeModule> result = new ArrayList<>();
        // A null list gives a new empty list. A null channel, below, gives a new list holding the
        // same module objects.
        if (modules == null){
            return result;
        }

        if (selectPayInfo == null) {
            result.addAll(modules);
            return result;
        }

        // Unlike the other filters, this one applies no minMoney price check.
        for (SubscribeModule src : modules) {
            SubscribeModule module = new SubscribeModule();
            module.style = src.style;
            switch (src.style) {
                case 6:
                case 7: {
                    StoreSvipDto withPayInfo = applySvipPayInfo(selectPayInfo, src.vip);
                    if (withPayInfo == null) {
                        module = null;
                    } else {
                        module.vip = withPayInfo;
                    }
                    break;
                }
                case 0: {
                    CardInfo withPayInfo = applyPayInfoToCard(selectPayInfo, src.newBonus);
                    if (withPayInfo == null) {
                        module = null;
                    } else {
                        module.newBonus = withPayInfo;
                    }
                    break;
                }
                case 1: {
                    StoreSvipDto withPayInfo = applySvipPayInfo(selectPayInfo, src.svip);
                    if (withPayInfo == null) {
                        module = null;
                    } else {
                        module.svip = withPayInfo;
                    }
                    break;
                }
                default:
                    module.banner = src.banner;
                    break;
            }
            if (module != null) {
                result.add(module);
            }
        }
        return result;
    }

    /**
     * Null in gives null, and a card with no toPayInfo also gives null. Otherwise the card is
     * mapped onto its own channel by applyPayInfoToCard, which can return the same card or null.
     */
    public static CardInfo applyCardItemPayInfo(CardInfo item) {
        if (item == null) {
            return null;
        }
        if (item.toPayInfo != null) {
            return applyPayInfoToCard(item.toPayInfo, item);
        }
        return null;
    }

    /**
     * SVIP twin of applyCardItemPayInfo: null unless the package exists and carries its own
     * toPayInfo.
     */
    public static StoreSvipDto applySvipItemPayInfo(StoreSvipDto item) {
        StoreSvipDto result = null;
        if (item == null) {
            return result;
        }
        if (item.toPayInfo != null) {
            result = applySvipPayInfo(item.toPayInfo, item);
        }
        return result;
    }

    /**
     * A null channel gives an empty string. Otherwise the channel's payUrl, payParam and code are
     * unpacked for buildPayUrlParams.
     */
    public static String buildPayUrl(PayItem payItemPara, long couponId, String paySource, ThirdPayInfo pay, String orderCreateJson) {
        if (pay == null) {
            return "";
        }
        return buildPayUrlParams(payItemPara, couponId, paySource, pay.payUrl, pay.payParam, pay.code, orderCreateJson);
    }

    /**
     * Builds a URL only when payUrl starts with "http"; an empty URL or any other scheme gives "".
     * Params are put in this order: the payParam JSON entries, then shopItemId, couponid, ItemId,
     * Amount and ExtInfo, then the local price params, then PackageId, CustomData, UserId and
     * orderCreateAction.
     */
    public static String buildPayUrlParams(PayItem payItemPara, long couponId, String paySource, String payUrl, String payParam,
                                           int payCode, String orderCreateJson) {
        String url = "";
        String localItemId = "";
        if (TextUtils.isEmpty(payUrl)) {
            return url;
        } else if (payUrl.startsWith("http")) {
            String customData = payItemPara.getCustomData();
            UrlCreator payUrlSrc = new UrlCreator();
            payUrlSrc.setUrl(payUrl);
            try {
                // payParam is parsed as a JSON object into a map. If parsing throws, the error is
                // reported and the URL is still built from the remaining params.
                HashMap<String, Object> paramMap = JSON.parseObject(payParam, HashMap.class);
                payUrlSrc.putAll(paramMap);
            } catch (Throwable th) {
                ErrorLogger.report(th);
            }

            payUrlSrc.put("shopItemId", payItemPara.getShopItemId());
            payUrlSrc.put("couponid", couponId);
            String itemId = payItemPara.getItemId();
            payUrlSrc.put("ItemId", itemId);

            try {
                // Amount is the price in cents, truncated by intValue. Example: "6" gives 600 and
                // "0.5" gives 50. A price that does not parse is reported and Amount is left out.
                float cent = Float.valueOf(payItemPara.getPriceText()) * 100;
                payUrlSrc.put("Amount", Float.valueOf(cent).intValue());
            } catch (Throwable th) {
                ErrorLogger.report(th);
            }

            try {
                if (!TextUtils.isEmpty(itemId)) {
                    // ExtInfo joins the app package name and the item id with "|". It is added
                    // only when itemId is non-empty.
                    payUrlSrc.put("ExtInfo", UiThreadHelper.appContext.getPackageName() + "|" + itemId);
                }
            } catch (Throwable th) {
                ErrorLogger.report(th);
            }

            try {
                // Prefers the code-12 alternate id for the local price lookup. If getting it
                // throws, the error is reported and the primary itemId is used.
                localItemId = payItemPara.getAlternateItemId();
            } catch (Exception e) {
                ErrorLogger.report(e);
            }

            if (TextUtils.isEmpty(localItemId)) {
                localItemId = itemId;
            }

            if (!TextUtils.isEmpty(localItemId)) {
                try {
                    // Merges the order params that LocalPriceHelper gives for this id and channel
                    // code. An empty map adds nothing, and a failure is reported without stopping
                    // the URL build.
                    Map<String, Object> map = LocalPriceHelper.INSTANCE.getOrderParam(localItemId, payCode);
                    if (!map.isEmpty()) {
                        payUrlSrc.putAll(map);
                    }
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            }

            payUrlSrc.put("PackageId", paySource);
            payUrlSrc.put("CustomData", customData);

            // UserId is added only when user info is present.
            UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
            if (userInfoData != null) {
                payUrlSrc.put("UserId", userInfoData.userId);
            }

            // Carries the tracking JSON that startThirdPayActivity built, which may be "".
            payUrlSrc.put("orderCreateAction", orderCreateJson);

            url = payUrlSrc.buildDefaultUrl();
        }
        return url;
    }

    // 刷入关联的渠道
    public static CardInfo applyPayInfoToCard(ThirdPayInfo selectPayInfo, CardInfo item) {
        // Four outcomes: a null card gives null; a null channel or a missing or empty
        // allItemIdList returns the same card object, not a copy; the first non-hidden entry whose
        // code equals the channel code gives a bound copy; no such entry gives null.
        if (item == null) {
            return null;
        }

        if (selectPayInfo == null || item.allItemIdList == null || item.allItemIdList.isEmpty()
                || item.allItemIdList == null || item.allItemIdList.isEmpty()) {
            return item;
        }

        // The copy constructor leaves the source card untouched. The channel code is set before
        // the search, so the copy carries it whenever a match is returned.
        CardInfo result = new CardInfo(item);

        result.code = selectPayInfo.code;
        for (ChargeItemOther recharge : item.allItemIdList) {
            if (!recharge.isHide && recharge.code == selectPayInfo.code) {
                result.itemId = recharge.itemId;
                result.cardId = recharge.id;

                result.atOnceGetGiftStr = recharge.extStr;
                // atOnceGetGift comes from the entry's extStr. An empty extStr sets it to 0.
                // Otherwise the value is parsed by BookReadUtils.parseIntOrDefault, with the value
                // copied from the source card as the fallback argument. Example: "30" is passed in
                // and the copied value is the default.
                if (TextUtils.isEmpty(result.atOnceGetGiftStr)) {
                    result.atOnceGetGift = 0;
                } else {
                    result.atOnceGetGift = com.tormelin.bookread.util.BookReadUtils.parseIntOrDefault(recharge.extStr, result.atOnceGetGift);
                }
                result.extPercent = recharge.tipStr;
                result.tipNewStyle = recharge.tipNewStyle;

                result.clientThirdSeal = recharge.thirdSeal;

                result.title = recharge.title;
                result.priceTitleFloat = recharge.priceTitleFloat;

                result.originalTitle = recharge.originalTitle;
                result.originalTitleFloat = recharge.originalTitleFloat;

                result.cornerMark = recharge.cornerMark;

                // Replacing toPayInfo with the entry's value means the copy's own getPayInfoPair
                // later follows the entry's channel.
                result.toPayInfo = recharge.toPayInfo;
                result.atOnceGetMoneyStr = recharge.atOnceGetMoneyStr;

                result.avgPriceForDayStr = recharge.avgPriceForDayStr;

                result.chargeType = recharge.chargeType;
                // The pre-pay report flag follows the matched entry, and CardPayItem reads it back
                // through isClientToPayReport.
                result.clientToPayReport = recharge.toPayReport;
                return result;
            }
        }
        // Returned when no visible entry matches the channel. filterSubscribeModules and
        // filterMixingAreas drop such modules.
        return null;
    }

    /**
     * Delegates unchanged to applyPayInfoToSvip.
     */
    public static StoreSvipDto applySvipPayInfo(ThirdPayInfo selectPayInfo, StoreSvipDto storeSvipDto) {
        return applyPayInfoToSvip(selectPayInfo, storeSvipDto);
    }


    /**
     * Same contract as applyPayInfoToCard: null for null input, the same object when there is no
     * channel or no entries, a bound copy for the first visible match, and null otherwise.
     */
    public static StoreSvipDto applyPayInfoToSvip(ThirdPayInfo selectPayInfo, StoreSvipDto storeSvipDto) {
        if (storeSvipDto == null) {
            return null;
        }

        if (selectPayInfo == null || storeSvipDto.allItemIdList == null || storeSvipDto.allItemIdList.isEmpty()
                || storeSvipDto.allItemIdList == null || storeSvipDto.allItemIdList.isEmpty()) {
            return storeSvipDto;
        }

        // Works on a copy, so the source package keeps its original item id and channel fields.
        StoreSvipDto result = new StoreSvipDto(storeSvipDto);
        result.code = selectPayInfo.code;
        for (SvipChargeInfoDto recharge : storeSvipDto.allItemIdList) {
            if (!recharge.isHide && recharge.code == selectPayInfo.code) {
                result.itemId = recharge.itemId;
                result.btnText = recharge.btnText;
                result.subTitle = recharge.subTitle;
                // The copy takes the entry's toPayInfo, so SvipPayItem.getPayInfoPair on it
                // follows the entry's channel.
                result.toPayInfo = recharge.toPayInfo;
                result.priceFloat = recharge.priceFloat;
                result.avgPriceForDayStr = recharge.avgPriceForDayStr;
                result.chargeType = recharge.chargeType;
                result.originalTitle = recharge.originalTitle;
                result.subTitleIsPrice = recharge.subTitleIsPrice;
                result.localizedSubTitle = recharge.localizedSubTitle;
                result.cornerMark = recharge.cornerMark;

                result.clientThirdSeal = recharge.thirdSeal;
                result.clientToPayReport = recharge.toPayReport;
                return result;
            }
        }
        // Returned when no visible entry matches the channel code; filterSvipItems skips such
        // results.
        return null;
    }

    @NonNull
    private static ChargeBonus applyPayInfoToBonus(ThirdPayInfo selectPayInfo, ChargeBonus item) {
        // With no channel, the same object comes back. With a channel, a copy always comes back,
        // even when nothing matches, and it then keeps its original itemId and id but carries the
        // channel code.
        ChargeBonus tempItem = item;
        if (selectPayInfo == null) {
            return tempItem;
        }

        tempItem = new ChargeBonus(item);
        tempItem.code = selectPayInfo.code;
        if (tempItem.allItemIdList != null && tempItem.allItemIdList.size() > 0) {
            // There is no isHide check and no break, so the last matching entry wins. Example: two
            // entries with code 5 and channel code 5 give the second entry's itemId and id.
            for (ChargeItemOther recharge : item.allItemIdList) {
                if (recharge.code == selectPayInfo.code) {
                    tempItem.itemId = recharge.itemId;
                    tempItem.id = recharge.id;
                }
            }
        }
        return tempItem;
    }

    public static List<CardInfo> filterCardItems(List<CardInfo> coinItems, ThirdPayInfo selectPayInfo) {
        // Keeps only records priced at or above the channel's minMoney and maps each one. Example:
        // with minMoney 10, prices 6, 10 and 30 keep the 10 and 30 records. A null channel returns
        // a new list holding the same records.
        List<CardInfo> result = new ArrayList<>();
        if (coinItems == null) {
            return result;
        }

        if (selectPayInfo == null) {
            result.addAll(coinItems);
            return result;
        }

        for (CardInfo recharge : coinItems) {
            // Each record is added as applyPayInfoToCard returns it, with no null check before
            // add.
            if (recharge.price >= selectPayInfo.minMoney) {
                result.add(applyPayInfoToCard(selectPayInfo, recharge));
            }
        }

        return result;
    }

    public static List<ChargeBonus> filterBonusItems(List<ChargeBonus> coinItems, ThirdPayInfo selectPayInfo) {
        // Same price rule as filterCardItems. applyPayInfoToBonus never returns null, so every
        // record that passes the price check is added.
        List<ChargeBonus> result = new ArrayList<>();
        if (coinItems == null) {
            return result;
        }

        if (selectPayInfo == null) {
            result.addAll(coinItems);
            return result;
        }

        for (ChargeBonus recharge : coinItems) {
            if (recharge.price >= selectPayInfo.minMoney) {
                result.add(applyPayInfoToBonus(selectPayInfo, recharge));
            }
        }

        return result;
    }

    public static ChargeItem_3707 applyPayInfoToChargeItem(ThirdPayInfo selectPayInfo, ChargeItem_3707 item) {
        // Null in gives null, and a null channel returns the same object. Otherwise a copy carries
        // the channel code. The first entry with that code overwrites its ids, shop pay type and
        // tip fields, with no isHide check. When nothing matches, the copy keeps its original ids.
        ChargeItem_3707 tempItem = item;
        if (item == null) {
            tempItem = null;
            return tempItem;
        }

        if (selectPayInfo == null) {
            return tempItem;
        }

        tempItem = new ChargeItem_3707(item);
        tempItem.code = selectPayInfo.code;
        if (tempItem.allItemIdList == null || tempItem.allItemIdList.isEmpty()) {
            return tempItem;
        }

        for (ChargeItemOther recharge : item.allItemIdList) {
            if (recharge.code == selectPayInfo.code) {
                tempItem.extStr = recharge.extStr;
                tempItem.percentage = recharge.percentage;

                tempItem.itemId = recharge.itemId;
                tempItem.id = recharge.id;

                tempItem.shopPayType = recharge.shopPayType;

                tempItem.tipStr = recharge.tipStr;
                tempItem.tipNewStyle = recharge.tipNewStyle;
                // The break makes the first match win, unlike applyPayInfoToBonus where the last
                // match wins.
                break;
            }
        }

        return tempItem;
    }

    public static List<StoreSvipDto> filterSvipItems(List<StoreSvipDto> coinItems, ThirdPayInfo selectPayInfo) {
        // Keeps records at or above minMoney, as the other filters do, but also skips null records
        // and records whose SVIP mapping returns null.
        List<StoreSvipDto> result = new ArrayList<>();
        if (coinItems == null) {
            return result;
        }

        if (selectPayInfo == null) {
            result.addAll(coinItems);
            return result;
        }

        for (StoreSvipDto recharge : coinItems) {
            if (recharge != null && recharge.price >= selectPayInfo.minMoney) {
                StoreSvipDto tmpSvip = applySvipPayInfo(selectPayInfo, recharge);
                if (tmpSvip != null) {
                    result.add(tmpSvip);
                }
            }
        }

        return result;
    }

    /**
     * Mutates the item in place, with no copy. It dereferences both arguments without a null
     * check. The code is set only when an entry matches, unlike the copying versions, and only
     * when the price reaches minMoney.
     */
    public static void applyPayInfoInPlace(ChargeItem_3707 item, ThirdPayInfo selectPayInfo) {
        if (item.price >= selectPayInfo.minMoney) {
            if (item.allItemIdList != null && item.allItemIdList.size() > 0) {
                for (ChargeItemOther recharge : item.allItemIdList) {
                    if (recharge.code == selectPayInfo.code) {
                        item.code = selectPayInfo.code;

                        item.extStr = recharge.extStr;
                        item.percentage = recharge.percentage;

                        item.itemId = recharge.itemId;
                        item.id = recharge.id;

                        item.shopPayType = recharge.shopPayType;

                        item.tipStr = recharge.tipStr;
                        item.tipNewStyle = recharge.tipNewStyle;
                        // First match wins, as in applyPayInfoToChargeItem.
                        break;
                    }
                }
            }
        }
    }

    public static ArrayList<ChargeItem_3707> filterChargeItems(List<ChargeItem_3707> coinItems, ThirdPayInfo selectPayInfo) {
        // Returns ArrayList, not List. It uses the same minMoney rule as filterCardItems and the
        // copying charge-item mapping.
        ArrayList<ChargeItem_3707> result = new ArrayList<>();
        if (coinItems == null) {
            return result;
        }

        if (selectPayInfo == null) {
            result.addAll(coinItems);
            return result;
        }

        for (ChargeItem_3707 recharge : coinItems) {
            if (recharge.price >= selectPayInfo.minMoney) {
                result.add(applyPayInfoToChargeItem(selectPayInfo, recharge));
            }
        }

        return result;
    }

    public static List<RechargeMixingAreaVo> filterMixingAreas(List<RechargeMixingAreaVo> modules, ThirdPayInfo selectPayInfo) {
        // Style 0 modules and whole-book-buy charge items pass through as the same objects. Other
        // styles are rebuilt with their one field, compared by getActualPriceYuan against minMoney
        // and mapped to the channel. Unknown styles are dropped. Example: a style-1 item priced 3
        // with minMoney 5 is never mapped, so its chargeItem stays null and the module is skipped.
        List<RechargeMixingAreaVo> result = new ArrayList<>();
        if (modules == null) {
            return result;
        }

        if (selectPayInfo == null) {
            result.addAll(modules);
            return result;
        }

        for (RechargeMixingAreaVo src : modules) {
            if (src.style == 0) {
                result.add(src);
                continue;
            }

            if (src.chargeItem != null && src.chargeItem.isWholeBookBuy()) {
                result.add(src);
                continue;
            }

            RechargeMixingAreaVo module = new RechargeMixingAreaVo();
            module.style = src.style;
            switch (src.style) {
                case 1:
                    // For charge items, the mapping is non-null whenever the source is non-null,
                    // so only the price check drops style-1 modules.
                    if (src.chargeItem != null && src.chargeItem.getActualPriceYuan() >= selectPayInfo.minMoney) {
                        module.chargeItem = applyPayInfoToChargeItem(selectPayInfo, src.chargeItem);
                    }
                    if (module.chargeItem != null) {
                        result.add(module);
                    }
                    break;
                case 3:
                    // For styles 3, 4 and 5, the SVIP mapping can return null, so these modules
                    // are also dropped when no visible entry matches.
                    if (src.svip != null && src.svip.getActualPriceYuan() >= selectPayInfo.minMoney) {
                        module.svip = applySvipPayInfo(selectPayInfo, src.svip);
                    }
                    if (module.svip != null) {
                        result.add(module);
                    }
                    break;
                case 2:
                    // The card mapping can return null too, which drops the module when its
                    // channel entry is hidden or missing.
                    if (src.newBonus != null && src.newBonus.getActualPriceYuan() >= selectPayInfo.minMoney) {
                        module.newBonus = applyPayInfoToCard(selectPayInfo, src.newBonus);
                    }
                    if (module.newBonus != null) {
                        result.add(module);
                    }
                    break;
                case 4:
                case 5:
                    if (src.vip != null && src.vip.getActualPriceYuan() >= selectPayInfo.minMoney) {
                        module.vip = applySvipPayInfo(selectPayInfo, src.vip);
                    }
                    if (module.vip != null) {
                        result.add(module);
                    }
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    public static RechargeGroupVo applyPayInfoToGroup(RechargeGroupVo rechargeGroup, ThirdPayInfo selectPayInfo) {
        // Copies the group and swaps in a filtered mixing-area list. If the channel is null,
        // filterMixingAreas returns a new list holding the same modules.
        if (rechargeGroup == null) {
            return null;
        }
        RechargeGroupVo group = new RechargeGroupVo(rechargeGroup);
        group.mixingArea = filterMixingAreas(group.mixingArea, selectPayInfo);
        return group;
    }

    public static List<RechargeGroupVo> filterRechargeGroups(List<RechargeGroupVo> modules, ThirdPayInfo selectPayInfo) {
        // A null channel gives the same group objects. Otherwise every group is copied through
        // applyPayInfoToGroup, and none are dropped.
        List<RechargeGroupVo> result = new ArrayList<>();
        if (modules == null) {
            return result;
        }

        if (selectPayInfo == null) {
            result.addAll(modules);
            return result;
        }

        for (RechargeGroupVo src : modules) {
            result.add(applyPayInfoToGroup(src, selectPayInfo));
        }
        return result;
    }

    public static String buildToWebAction(PayItem payItem, int payCode, long couponId, String payUrl, String pmId) {
        // A null payUrl gives null, and a URL that does not start with "http" is returned
        // unchanged, with no action wrapping. Otherwise item, coupon, pmid and pay_code params are
        // added and the URL is wrapped in a "toweb" action together with REQUEST_CODE_WEB.
        String url = null;
        if (payUrl == null) {
            return url;
        }
        if (!payUrl.startsWith("http")) {
            return payUrl;
        }
        NdAction.Builder builder = new NdAction.Builder("toweb");

        UrlCreator payUrlSrc = new UrlCreator();
        payUrlSrc.setUrl(payUrl);
        if (payItem != null) {
            String CostKey = null;
            String customData = payItem.getCustomData();

            // CostKey is read from the customData JSON. Unparsable JSON prints a stack trace and
            // leaves costKey out. optString gives "" for a missing key.
            if (!BookIdUtil.isEmpty(customData)) {

                JSONObject object = null;
                try {
                    object = new JSONObject(customData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null)
                    CostKey = object.optString("CostKey");
            }

            if (!BookIdUtil.isEmpty(CostKey))
                payUrlSrc.put("costKey", CostKey);

            payUrlSrc.put("itemid", payItem.getItemId());
            payUrlSrc.put("shopitemid", payItem.getShopItemId());
            // payconfigid is the item's numeric id, for example 0 for a PayParameterItem with a
            // non-numeric payConfigId.
            payUrlSrc.put("payconfigid", payItem.getId());
            payUrlSrc.put("money", payItem.getPriceText());
        }

        if (!BookIdUtil.isEmpty(pmId)) {
            payUrlSrc.put("pmid", pmId);
        }

        // A coupon id of zero or less is left out of the URL.
        if (couponId > 0) {
            payUrlSrc.put("couponid", couponId);
        }

        payUrlSrc.put("pay_code", payCode);

        payUrl = payUrlSrc.buildDefaultUrl();

        builder.putParam("url", payUrl);
        builder.putParam("request_code", RechargePayHelper.REQUEST_CODE_WEB);
        url = builder.build();
        return url;
    }

    public static void saveLastSelectedPay(ThirdPayInfo thirdPayInfo) {
        // A null channel saves code 0 and pmId "". A null pmId is also saved as "", which matches
        // how restoreLastSelectedPay treats a null pmId.
        SpFactory.getCommonMmkv().putInt(LAST_PAY_CODE_KEY, thirdPayInfo == null ? 0 : thirdPayInfo.code);
        SpFactory.getCommonMmkv().putString(LAST_PAY_PM_KEY, thirdPayInfo == null || thirdPayInfo.pmId == null ? "" : thirdPayInfo.pmId);
    }

    public static ThirdPayInfo restoreLastSelectedPay(AbsRecycleViewAdapter adapter, List<ThirdPayInfo> list) {
        // A null adapter or list gives null with no change to the adapter. A non-null list is
        // pushed into the adapter even when it is empty, and an empty list then gives null with no
        // selection.
        if (adapter == null) {
            return null;
        }

        if (list == null) {
            return null;
        }

        adapter.setDataArray(list);

        if (list.size() == 0) {
            return null;
        }

        int savedPayCode = SpFactory.getCommonMmkv().getInt(LAST_PAY_CODE_KEY, 0);
        String savedPmId = SpFactory.getCommonMmkv().getString(LAST_PAY_PM_KEY, "");
        // Defaults to the first channel when no saved pair matches.
        ThirdPayInfo toSelectedPayInfo = list.get(0);

        // The first entry matching both the saved code and the saved pmId, with null pmId read as
        // "", is selected. Example: saved code 3 and pmId "" against [{code 5}, {code 3, pmId
        // null}] selects the second entry.
        for (ThirdPayInfo info : list) {
            String pmId = info.pmId == null ? "" : info.pmId;
            if (info.code == savedPayCode && savedPmId.equals(pmId)) {
                toSelectedPayInfo = info;
                break;
            }
        }

        adapter.setSelectItem(toSelectedPayInfo);

        return toSelectedPayInfo;
    }

    private static String buildRechargeAction(PayItem payItem, String paySource) {
        // The money param is the price truncated to an int. Example: "9.9" gives 9. Text that does
        // not parse leaves 0.
        NdAction.Builder builder = new NdAction.Builder("rechargecoin");
        builder.putParam("code", payItem.getCode());
        int money = 0;
        try {
            money = (int) Float.parseFloat(payItem.getPriceText());
        } catch (Throwable ignore) {
        }
        builder.putParam("money", money);
        builder.putParam(NdActionKeys.SHOP_ITEM_ID, payItem.getShopItemId());
        builder.putParam("configid", payItem.getId());
        builder.putParam("itemid", payItem.getItemId());

        builder.putParam("paysource", paySource);
        builder.putParam("customdata", payItem.getCustomData());

        final AnalyticsParams element = payItem.getElement();
        if (element != null) {
            builder.putParam("element_id", element.elementId);
        }

        builder.putParam("rechargesensorsdata", payItem.getSensorsData());
        return builder.build();
    }

    public static String rechargeCoinAction() {
        // Plain form, with no book id.
        return rechargeCoinActionUrl("");
    }

    public static String rechargeCoinActionForChapter(BookChapterInfo info) {
        String bookId = "";
        if (info != null) {
            bookId = info.bookId;
        }
        return rechargeCoinActionUrl(bookId);
    }

    /**
     * A non-empty bookId is appended as is. Example: "123" gives
     * "ndaction:rechargecoin(pickchannel=1&bookid=123)".
     */
    public static String rechargeCoinActionUrl(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            return "ndaction:rechargecoin(pickchannel=1&bookid=" + bookId + ")";
        } else {
            return "ndaction:rechargecoin(pickchannel=1)";
        }
    }

    /**
     * 充值包支付
     *
     * @param context    Activity Context
     * @param cardInfo   充值包数据
     * @param paySource  支付来源
     * @param element    上报
     * @param thirdPayInfo 用户选择的计价点
     */
    public static void payForCard(Activity context, CardInfo cardInfo, ThirdPayInfo thirdPayInfo, String paySource, AnalyticsParams element, @NonNull PaySuccessHandler paySuccessHandler) {
        // The handler check runs before the context and card check, so a null handler throws
        // NullPointerException even when nothing would be paid.
        Objects.requireNonNull(paySuccessHandler, "paySuccessHandler must not be null");
        if (context == null || cardInfo == null) {
            return;
        }
        payWithItem(context, new CardPayItem(cardInfo, element), thirdPayInfo, paySource, paySuccessHandler);
    }

    /**
     * 赠送包支付
     *
     * @param context    Activity Context
     * @param chargeBonus   赠送包数据
     * @param paySource  支付来源
     * @param element    上报
     * @param thirdPayInfo 用户选择的计价点
     */
    public static void payForChargeBonus(Activity context, ChargeBonus chargeBonus, ThirdPayInfo thirdPayInfo, String paySource, AnalyticsParams element, @NonNull PaySuccessHandler paySuccessHandler) {
        // Same order as payForCard: the handler is checked first, then a null context or bonus
        // returns quietly.
        Objects.requireNonNull(paySuccessHandler, "paySuccessHandler must not be null");
        if (context == null || chargeBonus == null) {
            return;
        }
        payWithItem(context, new ChargeBonusPayItem(chargeBonus, element), thirdPayInfo, paySource, paySuccessHandler);
    }

    /**
     * 充值项支付
     *
     * @param context    Activity Context
     * @param chargeItem   充值包数据
     * @param paySource  支付来源
     * @param element    上报
     * @param thirdPayInfo 用户选择的计价点
     */
    public static void payForChargeItem(Activity context, ChargeItem_3707 chargeItem, ThirdPayInfo thirdPayInfo, String paySource, AnalyticsParams element, @NonNull PaySuccessHandler paySuccessHandler) {
        // Same order as payForCard, for a charge item.
        Objects.requireNonNull(paySuccessHandler, "paySuccessHandler must not be null");
        if (context == null || chargeItem == null) {
            return;
        }
        payWithItem(context, new ChargeItemPayItem(chargeItem, element), thirdPayInfo, paySource, paySuccessHandler);
    }

    /**
     * 会员包支付
     *
     * @param context    Activity Context
     * @param storeSvipDto   会员包数据
     * @param paySource  支付来源
     * @param element    上报
     * @param thirdPayInfo 用户选择的计价点
     */
    public static void payForSvip(Activity context, StoreSvipDto storeSvipDto, ThirdPayInfo thirdPayInfo, String paySource, AnalyticsParams element, @NonNull PaySuccessHandler paySuccessHandler) {
        // Same order as payForCard, for an SVIP package.
        Objects.requireNonNull(paySuccessHandler, "paySuccessHandler must not be null");
        if (context == null || storeSvipDto == null) {
            return;
        }
        payWithItem(context, new SvipPayItem(storeSvipDto, element), thirdPayInfo, paySource, paySuccessHandler);
    }

    /**
     * 充值弹框支付
     *
     * @param context    Activity Context
     * @param data   弹框支付数据
     * @param paySource  支付来源
     * @param element    上报
     * @param thirdPayInfo 用户选择的计价点
     */
    public static void payFromRechargePop(Activity context, RechargePopData data, ThirdPayInfo thirdPayInfo, String paySource, AnalyticsParams element, @NonNull PaySuccessHandler paySuccessHandler) {
        Objects.requireNonNull(paySuccessHandler, "paySuccessHandler must not be null");
        if (context == null || data == null) {
            return;
        }

        // Later assignments replace earlier ones, so an SVIP package wins over a card and a card
        // wins over a charge item. Example: data with both a charge item and a card pays for the
        // card. Data with none of the three does nothing.
        PayItem payItem = null;
        ChargeItem_3707 chargeItemInfo = data.getChargeItem();
        if (chargeItemInfo != null) {
            payItem = new ChargeItemPayItem(chargeItemInfo, element);
        }

        // 有Card的话就用Card的
        CardInfo cardInfo = data.getCardInfo();
        if (cardInfo != null) {
            payItem = new CardPayItem(cardInfo, element);
        }

        // 有会员数据的话就用会员数据
        StoreSvipDto storeSvipDto = data.getStoreSvipDto();
        if (storeSvipDto != null) {
            payItem = new SvipPayItem(storeSvipDto, element);
        }

        if (payItem != null) {
            payWithItem(context, payItem, thirdPayInfo, paySource, paySuccessHandler);
        }
    }

    private static void payWithItem(Activity context, PayItem payItem, ThirdPayInfo thirdPayInfo, String paySource, @NonNull PaySuccessHandler paySuccessHandler) {
        // Returns quietly on a null context or item before checking the handler, which every
        // public caller has already checked.
        if (context == null || payItem == null) {
            return;
        }
        Objects.requireNonNull(paySuccessHandler, "paySuccessHandler must not be null");

        Pair<PayItem, ThirdPayInfo> withPayInfo = payItem.getPayInfoPair();
        // The item-bound channel is used only when the pair and both its halves are non-null. In
        // that case the pre-pay report is sent after the payment hand-off, using the bound item.
        // The fallback path sends no pre-pay report.
        if (withPayInfo != null && withPayInfo.second != null && withPayInfo.first != null) {
            payWithThirdPay(context, withPayInfo.first, withPayInfo.second, paySource, paySuccessHandler);
            sendPrePayRequest(withPayInfo.first);
        } else {
            payWithThirdPay(context, payItem, thirdPayInfo, paySource, paySuccessHandler);
        }
    }

    private static void payWithThirdPay(Activity context, PayItem payItem, ThirdPayInfo thirdPayInfo, String paySource, @NonNull PaySuccessHandler paySuccessHandler) {
        // With no channel, or a channel whose payParam is empty, payment goes through the
        // rechargecoin action with the handler. Otherwise ThirdPayActivity is opened with coupon
        // id 0.
        if (thirdPayInfo == null || BookIdUtil.isEmpty(thirdPayInfo.payParam)) {
            ActionUtils.handleAction(context, buildRechargeAction(payItem, paySource), paySuccessHandler);
        } else {
            long couponId = 0;
            startThirdPayActivity(context, payItem, thirdPayInfo, couponId, paySource, paySuccessHandler);
        }
    }

    private static void startThirdPayActivity(Activity context, PayItem payItemPara, ThirdPayInfo thirdPayInfo,
                                              long couponId, String paySource, @NonNull PaySuccessHandler paySuccessHandler) {
        // Without user info nothing happens at all; the success handler is not registered and the
        // activity is not opened.
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null || payItemPara == null || thirdPayInfo == null || TextUtils.isEmpty(thirdPayInfo.payParam)) {
            return;
        }
        String orderCreateJson = "";
        // Any failure while building the tracking JSON is swallowed and leaves it as "", which
        // also goes into the pay URL.
        try {
            final AnalyticsParams element = payItemPara.getElement();
            orderCreateJson = TrackingHelper.buildCreateJson(context, element == null ? null : element.elementId, paySource,
                    thirdPayInfo.payment_Channel, userInfo.money, userInfo.giftMoney, payItemPara.getSensorsData(), null);
        } catch (Exception ignored) {
        }

        String payUrl = "";
        // Only H5 channels get a built URL. Other channels pass "" to ThirdPayActivity.
        if (thirdPayInfo.isH5) {
            payUrl = buildPayUrl(payItemPara, couponId, paySource, thirdPayInfo, orderCreateJson);
        }
        // The success handler is registered with PayHelper before the activity starts.
        PayHelper.setSuccessListener(context, paySuccessHandler);
        ThirdPayActivity.Companion.start(context, thirdPayInfo.payment_Channel, payItemPara.getPriceText(),
                payItemPara.getItemId(), couponId, payItemPara.getShopItemId(),
                String.valueOf(payItemPara.getId()), payItemPara.getCustomData(), paySource,
                thirdPayInfo.payParam, payUrl, orderCreateJson, payItemPara.getAlternateItemId(), thirdPayInfo.payLinkPageType);
    }

    /**
     * Builds a fuller rechargecoin action that carries the channel code and all of the third-pay
     * fields. Unlike buildRechargeAction, it passes the price as raw text. It returns true once
     * handleAction returns without throwing, and false if any Throwable is raised while the action
     * is built or handled.
     */
    private static boolean tryOpenRechargeAction(Activity context, PayItem payItemPara, ThirdPayInfo thirdPayInfo,
                                                 long couponId, String paySource, @NonNull PaySuccessHandler paySuccessHandler) {
        try {
            NdAction.Builder rechargeCoinAction = new NdAction.Builder("rechargecoin");
            rechargeCoinAction.putParam("code", thirdPayInfo.code);
            rechargeCoinAction.putParam("money", payItemPara.getPriceText());
            rechargeCoinAction.putParam(NdActionKeys.SHOP_ITEM_ID, payItemPara.getShopItemId());
            rechargeCoinAction.putParam("configid", payItemPara.getId());
            rechargeCoinAction.putParam("itemid", payItemPara.getItemId());
            rechargeCoinAction.putParam(NdActionKeys.COUPON_ID, couponId);
            rechargeCoinAction.putParam("paysource", paySource);
            rechargeCoinAction.putParam("customdata", payItemPara.getCustomData());
            rechargeCoinAction.putParam("thirdpaychannel", thirdPayInfo.payment_Channel);
            rechargeCoinAction.putParam("thirdpayparam", thirdPayInfo.payParam);
            rechargeCoinAction.putParam("thirdpayish5", thirdPayInfo.isH5);
            rechargeCoinAction.putParam("thirdpayurl", thirdPayInfo.payUrl);
            rechargeCoinAction.putParam("thirdpaylinkpagetype", thirdPayInfo.payLinkPageType);
            rechargeCoinAction.putParam("googleitemid", payItemPara.getAlternateItemId());
            rechargeCoinAction.putParam("rechargesensorsdata", payItemPara.getSensorsData());

            final AnalyticsParams element = payItemPara.getElement();
            if (element != null) {
                rechargeCoinAction.putParam("element_id", element.elementId);
            }

            ActionUtils.handleAction(context, rechargeCoinAction.build(), paySuccessHandler);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }
}
