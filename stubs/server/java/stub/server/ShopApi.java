package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.server.BookApi.base;
import static stub.server.BookApi.str;
import static stub.server.Reply.list;
import static stub.server.Reply.map;

/** Shops and coupons: coin packs, subscriptions, pay ways, coupons, purchase and order records. */
final class ShopApi {
    static final int PLAY = 12;
    static final int WEB = 25;

    private ShopApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols) {
        protocols.put(3707, (c, s) -> Reply.ok(shopScreen(c, s)));
        protocols.put(3708, (c, s) -> Reply.ok(map("isNewResponse", true, "payInfoList", payWays(c),
                "newResponse3708", map("cards", bundle(s) == null ? list() : list(bundle(s)), "buyCards", ""))));
        protocols.put(3733, ShopApi::subscribeShop);
        protocols.put(200182, ShopApi::halfScreen);
        protocols.put(10301, ShopApi::vipPopup);
        protocols.put(7001, ShopApi::autoBuy);
        protocols.put(20006, ShopApi::autoBuyList);
        protocols.put(1004, ShopApi::buyList);
        protocols.put(40017, ShopApi::coupons);
        protocols.put(40062, ShopApi::unreportedOrders);
        protocols.put(40066, ShopApi::reportOrders);
        protocols.put(3703, (c, s) -> {
            List<Object> items = new ArrayList<>();
            for (JsonObject i : items(s, false)) {
                items.add(map("itemId", str(i, "itemId"), "price", cents(i), "title", priceText(i), "shopItemType", 0, "isDfault", i.get("id").getAsInt() == 2));
            }
            return Reply.ok(map("items", items));
        });
        protocols.put(1030, ShopApi::rechargeRules);
        protocols.put(3726, ShopApi::localPrices);
        protocols.put(3709, ShopApi::payRetention);
    }

    static List<JsonObject> items(State s, boolean vip) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("shop")) {
            if (e.getAsJsonObject().has("vipDays") == vip && !e.getAsJsonObject().has("dailyGift") && !e.getAsJsonObject().has("svipDays")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static int cents(JsonObject item) {
        return (int) Math.round(item.get("price").getAsDouble() * 100);
    }

    /** The price as the store shows it, e.g. "US$4.99" (the amounts charged are in cents). */
    static String priceText(JsonObject item) {
        return String.format(java.util.Locale.US, "US$%.2f", item.get("price").getAsDouble());
    }

    /** One way to pay an item (ChargeItemOther / SvipChargeInfoDto). */
    static Map<String, Object> payOption(JsonObject item, int code, String tip) {
        return map("id", item.get("id").getAsInt(), "code", code, "itemId", str(item, "itemId"), "shopPayType", 2,
                "title", str(item, "title"), "originalTitle", str(item, "title"), "originalTitleFloat", item.get("price").getAsFloat(),
                "priceFloat", str(item, "price"), "extStr", tip, "tipStr", tip, "tipNewStyle", "", "percentage", "", "cornerMark", "",
                "chargeType", code == PLAY ? 1 : 2, "isHide", false, "toPayReport", false, "thirdSeal", "",
                "btnText", str(item, "title"), "subTitle", "", "localizedSubTitle", "", "subTitleIsPrice", 0,
                "atOnceGetMoneyStr", "", "avgPriceForDayStr", "", "priceTitleFloat", priceText(item));
    }

    /** A coin pack as ChargeItem_3707 (price in cents); payable with Play or on the web. */
    static Map<String, Object> chargeItem(JsonObject item) {
        int gift = item.get("gift").getAsInt();
        String extra = gift > 0 ? "+" + gift + " Bonus" : "";
        return map("id", item.get("id").getAsInt(), "itemId", str(item, "itemId"), "title", str(item, "title"),
                "detail", item.get("coins").getAsInt() + " Coins", "price", cents(item), "code", PLAY, "shopPayType", 2,
                "shopItemId", 0, "couponId", 0, "extStr", extra, "tipStr", gift > 0 ? "+" + (100 * gift / item.get("coins").getAsInt()) + "%" : "",
                "tipNewStyle", "", "percentage", "", "orignGiftMoneyStr", "", "freeCardStr", "", "cornerMark", "",
                "allItemIdList", list(payOption(item, PLAY, extra), payOption(item, WEB, extra)),
                "customData", "item:" + str(item, "itemId"), "isDfault", item.get("id").getAsInt() == 2,
                "trackPosition", "", "sensorsData", "", "rechargeSensorsData", "", "eleSensorsData", "");
    }

    static List<Object> coinItems(Call c, State s) {
        List<Object> list = new ArrayList<>();
        items(s, false).forEach(i -> list.add(chargeItem(i)));
        return list;
    }

    /** A subscription as StoreSvipDto (price in cents). */
    static Map<String, Object> vipItem(JsonObject item, boolean owned) {
        int days = item.get("vipDays").getAsInt();
        List<Object> ways = list(payOption(item, PLAY, ""), payOption(item, WEB, ""));
        for (Object way : ways) {
            // a way to pay a subscription: its button and, as its subtitle, the price
            ((Map<String, Object>) way).putAll(map("btnText", owned ? "Renew" : "Subscribe", "subTitle", priceText(item), "subTitleIsPrice", true));
        }
        return map("id", item.get("id").getAsInt(), "code", PLAY, "itemId", str(item, "itemId"), "shopItem", str(item, "id"),
                "title", str(item, "title"), "originalTitle", str(item, "title"), "originalTitleFloat", str(item, "price"),
                "price", cents(item), "priceFloat", str(item, "price"), "subTitle", days + " days without ads",
                "localizedSubTitle", "", "subTitleIsPrice", 0, "avgPriceForDayStr", String.format("US$%.2f/day", item.get("price").getAsDouble() / days),
                "btnText", owned ? "Renew" : "Subscribe", "btnTextIsPrice", false, "chargeType", 2, "ruleText", "Renews every " + days + " days",
                "cornerMark", "", "isDefault", true, "allItemIdList", ways,
                "customData", "item:" + str(item, "itemId"), "clientThirdSeal", "", "clientToPayReport", false, "trackPosition", "",
                "sensorsData", "", "eleSensorsData", "", "rechargeSensorsData", "");
    }

    static List<Object> vipItems(Call c, State s) {
        List<Object> list = new ArrayList<>();
        items(s, true).forEach(i -> list.add(vipItem(i, s.user.get("vip").getAsInt() == 1)));
        return list;
    }

    /** The pay ways (ThirdPayInfo): Play, and the web pay page of this server (its payParam names the pay channel). */
    static List<Object> payWays(Call c) {
        return list(map("code", PLAY, "imgUrl", base(c) + "/files/img/pay12.png", "imgUrlBlack", "", "minMoney", 0.0,
                        "tip", "", "pmId", "", "payId", "12", "thirdPaymentUrl", "", "payment_Channel", "GOOGLE", "isDefault", true,
                        "isH5", false, "payLinkPageType", 0, "payParam", "", "payUrl", "", "uiStyle", 0),
                map("code", WEB, "imgUrl", base(c) + "/files/img/pay25.png", "imgUrlBlack", "", "minMoney", 1.0,
                        "tip", "Bonus", "pmId", "CARD", "payId", "25", "thirdPaymentUrl", base(c) + "/pay/web", "payment_Channel", "WEB",
                        "isDefault", false, "isH5", true, "payLinkPageType", 1, "payParam", "{\"PayChanelId\":" + WEB + "}", "payUrl", base(c) + "/pay/web", "uiStyle", 0));
    }

    /** A monthly bundle as CardInfo: coins at once, then bonus coins every day it is signed for. */
    static Map<String, Object> cardInfo(JsonObject item) {
        int days = item.get("days").getAsInt(), daily = item.get("dailyGift").getAsInt();
        int coins = item.get("coins").getAsInt(), gift = item.get("gift").getAsInt();
        int total = coins + gift + days * daily;
        Map<String, Object> m = map("cardId", item.get("id").getAsLong(), "title", str(item, "title"), "shopItemId", item.get("id").getAsInt(),
                "itemId", str(item, "itemId"), "price", cents(item), "priceTitleFloat", priceText(item), "code", PLAY,
                "total", total, "totalOrgin", total, "totalStr", total + " Coins", "totalOrginStr", "",
                "atOnceGetMoney", coins, "atOnceGetMoneyStr", String.valueOf(coins), "atOnceGetGift", gift, "atOnceGetGiftOrgin", gift,
                "atOnceGetGiftStr", "+" + gift, "atOnceGetGiftOrginStr", "", "finalMonthGetGift", days * daily,
                "finalMonthGetGiftOrgin", days * daily, "finalMonthGetGiftStr", "+" + (days * daily), "finalMonthGetGiftOrginStr", "",
                "extPercent", "", "canSignDays", days, "extCardRewards", list(), "colorStyle", 1, "cardValidityType", 1,
                "allItemIdList", list(payOption(item, PLAY, ""), payOption(item, WEB, "")), "hasBuy", false, "isDefault", false);
        m.putAll(map("avgPriceForDayStr", String.format("US$%.2f/day", item.get("price").getAsDouble() / days), "chargeType", 1,
                "cornerMark", "", "remark", "", "originalTitle", str(item, "title"), "originalTitleFloat", item.get("price").getAsFloat(),
                "customData", "item:" + str(item, "itemId"), "costKey", "bundle:" + str(item, "itemId"), "tipNewStyle", "",
                "clientThirdSeal", "", "clientToPayReport", false, "sendId", "", "trackPosition", "", "sensorsData", "",
                "eleSensorsData", "", "rechargeSensorsData", "", "atOnceGetFreeCard", 0, "finalMonthGetFreeCard", 0,
                "totalFreeCardStr", "", "isTla", false));
        return m;
    }

    static Map<String, Object> bundle(State s) {
        for (JsonElement e : s.array("shop")) {
            if (e.getAsJsonObject().has("dailyGift")) {
                return cardInfo(e.getAsJsonObject());
            }
        }
        return null;
    }

    /** The mixing area: the coin packs, the monthly bundle and the subscriptions (RechargeMixingAreaVo). */
    static List<Object> mixingArea(State s) {
        List<Object> area = new ArrayList<>();
        items(s, false).forEach(i -> area.add(map("style", 1, "chargeItem", chargeItem(i))));
        Map<String, Object> card = bundle(s);
        if (card != null) {
            area.add(map("style", 2, "newBonus", card));
        }
        items(s, true).forEach(i -> area.add(map("style", 3, "svip", vipItem(i, s.user.get("vip").getAsInt() == 1))));
        return area;
    }

    /** 3707: the coin shop (one recharge group) and the pay ways. */
    static Map<String, Object> shopScreen(Call c, State s) {
        String source = c.p("pageSource").isEmpty() ? "shop" : c.p("pageSource");
        return map("rechargeGroups", list(map("type", 1, "mixingArea", mixingArea(s))), "payInfoList", payWays(c), "paySource", source);
    }

    /** The shop shown over a locked chapter (Response_20002_NewShopScreen). */
    static Map<String, Object> newShopScreen(Call c, State s) {
        List<Object> vips = vipItems(c, s);
        Map<String, Object> card = bundle(s);
        return map("items", coinItems(c, s), "svipItem", vips.isEmpty() ? null : vips.get(0), "mixingArea", mixingArea(s),
                "zoneInfoGroup", map("type", 1, "mixingArea", mixingArea(s)),
                "subscribeModuleList", card == null ? list() : list(map("style", 2, "newBonus", card, "banner", "")),
                "newChargeBonusList", card == null ? list() : list(card), "chargeBonusList", list(),
                "pageStyle", 1, "priority", 0, "shopEntranceIsShow", true, "subscribeUiStyle", 0, "vipRights", list(),
                "halfMsgUiInfo", "", "noDataBtn", "", "payInfoList", payWays(c), "paySource", "chapter");
    }

    /** 1030: the legacy recharge centre: coin packs, VIP and bundle state, rules. */
    static Reply rechargeRules(Call c, State s) {
        List<Object> items = new ArrayList<>();
        for (JsonObject i : items(s, false)) {
            items.add(map("NeedMoney", (int) Math.round(i.get("price").getAsDouble() * 100), "Title", str(i, "title"),
                    "SubTitle", i.get("coins").getAsInt() + " Coins", "Tip", "", "ItemId", str(i, "itemId"),
                    "ShopItem", String.valueOf(i.get("id").getAsInt()), "ShowCorner", 0, "itemType", 1));
        }
        boolean vip = s.user.get("vip").getAsInt() == 1;
        return Reply.ok(map("ChargeItems", items, "VipCard", map("IsBuyVip", vip, "ExpireDate", ""),
                "SignCard", map("HasMonthCard", false, "ExpireDate", ""),
                "Rules", list(map("Title", "Coins", "Content", "Coins unlock chapters; bonus coins are spent first."))));
    }

    /**
     * 3726: the item ids whose local prices the app keeps; DataMd5 equal to the current list's
     * answers no items (nothing changed).
     */
    static Reply localPrices(Call c, State s) throws Exception {
        List<Object> coins = new ArrayList<>(), subs = new ArrayList<>();
        items(s, false).forEach(i -> coins.add(map("itemId", str(i, "itemId"), "title", str(i, "title"))));
        items(s, true).forEach(i -> subs.add(map("itemId", str(i, "itemId"), "title", str(i, "title"))));
        String md5 = OfferApi.md5((coins.toString() + subs).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        boolean same = md5.equals(c.p("DataMd5"));
        return Reply.ok(map("dataMd5", md5, "chargeItems", same ? list() : coins, "subscriptionItems", same ? list() : subs));
    }

    /** 3733: the subscription shop (tabs, VIP items, rights, the user's state). */
    static Reply subscribeShop(Call c, State s) {
        List<Object> area = new ArrayList<>();
        for (Object v : vipItems(c, s)) {
            area.add(map("style", 4, "vip", v));
        }
        boolean vip = s.user.get("vip").getAsInt() == 1;
        return Reply.ok(map("tabs", list(map("title", "VIP", "isSelected", true, "pageType", 1)), "mixingArea", area,
                "payInfoList", payWays(c), "paySource", "subscribe", "buyBonus", list(),
                "rights", list(map("title", "No ads", "imgSrc", base(c) + "/files/img/right1.png", "imgSrc2", "", "cornerMark", ""),
                        map("title", "Bonus coins every day", "imgSrc", base(c) + "/files/img/right2.png", "imgSrc2", "", "cornerMark", "")),
                "user", map("nickName", str(s.user, "nickName"), "userHeadImg", base(c) + "/files/img/avatar" + s.userId() + ".png",
                        "headFrameUrl", "", "hasBuyCard", vip, "subText", vip ? "VIP" : "Not a VIP yet"),
                "rules", list(map("Title", "Subscriptions", "Content", "Cancel any time in Google Play."))));
    }

    /** 200182: the half-screen recharge for a locked chapter (bookid, chapterid): price, balance, shop. */
    static Reply halfScreen(Call c, State s) {
        JsonObject book = BookApi.book(c, s);
        int need = book == null ? 0 : State.price(book);
        boolean shortOf = s.money + s.giftMoney < need;
        return Reply.ok(map("money", s.money, "giftMoney", s.giftMoney, "lockNeedCoins", "Unlocking this chapter needs " + need + " coins",
                "balanceNotEnough", shortOf ? "Not enough coins" : "Top up coins",
                "userGroup", shortOf ? 1 : 0, "newShopScreen", newShopScreen(c, s)));
    }

    /**
     * 10301: the VIP pay popup; a VIP user is offered the upgrade to each SVIP item of the shop (svipDays):
     * the VIP days left turn into whole months of SVIP, paid at the monthly price difference.
     */
    static Reply vipPopup(Call c, State s) {
        List<Object> vips = new ArrayList<>();
        for (JsonObject i : items(s, true)) {
            vips.add(map("title", str(i, "title"), "subTitle", i.get("vipDays").getAsInt() + " days without ads",
                    "itemId", str(i, "itemId"), "shopItem", str(i, "id"), "needMoney", cents(i), "originMoney", cents(i), "showCorner", 0));
        }
        List<Object> ups = new ArrayList<>();
        long days = vipDaysLeft(s);
        int months = (int) ((days + 29) / 30);
        for (JsonElement e : s.array("shop")) {
            JsonObject svip = e.getAsJsonObject();
            if (svip.has("svipDays") && months > 0 && !vips.isEmpty()) {
                JsonObject vip = items(s, true).get(0);
                int monthly = 30 * cents(svip) / svip.get("svipDays").getAsInt() - 30 * cents(vip) / vip.get("vipDays").getAsInt();
                ups.add(map("title", "Upgrade to " + str(svip, "title"), "subTitle", months + " months of SVIP for your VIP days",
                        "itemId", str(svip, "itemId"), "shopItem", str(svip, "id"), "needMoney", months * monthly,
                        "originMoney", months * monthly, "showCorner", 0));
            }
        }
        String end = str(s.user, "vipEndTime");
        return Reply.ok(map("vipTitle", "VIP", "svipTitle", "SVIP", "vipItems", vips, "upVipItems", ups, "paySource", "vip",
                "vipBtnInfo", map("vipIsBuy", true, "svipIsBuy", true, "upSvipIsBuy", !ups.isEmpty()),
                "vipUpSvipInfo", ups.isEmpty() ? null : map("vipEndDay", String.valueOf(days), "vipEndTime", end,
                        "svipEndDay", String.valueOf(days), "svipEndTime", end, "vipUpMonth", String.valueOf(months),
                        "svipWebUrl", str(s.data.getAsJsonObject("mine"), "vipUrl"))));
    }

    /** The days a VIP user's VIP still runs (vipEndTime, "yyyy-MM-dd HH:mm:ss", set when a VIP item is paid); 0 for others. */
    static long vipDaysLeft(State s) {
        String end = str(s.user, "vipEndTime");
        if (s.user.get("vip").getAsInt() != 1 || end.isEmpty()) {
            return 0;
        }
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end.substring(0, 10))));
    }

    /** 7001: a reader setting for a book; ActType 19 is auto-buy (StateType 1 on, 0 off). */
    static Reply autoBuy(Call c, State s) {
        JsonObject book = s.book(c.p("ID"));
        if (book == null) {
            return BookApi.notFound(c, false);
        }
        if (c.i("ActType", 0) == 19) {
            if (c.i("StateType", 0) == 1) {
                s.autoBuy.add(State.bookId(book));
            } else {
                s.autoBuy.remove(State.bookId(book));
            }
        }
        return Reply.ok(null);
    }

    /** 20006: the books set to buy the next chapter automatically. */
    static Reply autoBuyList(Call c, State s) {
        List<Object> items = new ArrayList<>();
        for (long id : s.autoBuy) {
            JsonObject b = s.book(String.valueOf(id));
            items.add(map("bookId", String.valueOf(id), "bookName", str(b, "name"), "isAutoBuy", true));
        }
        return Reply.ok(map("items", items));
    }

    /** 1004: the coin purchases, newest first (pi, ps). */
    static Reply buyList(Call c, State s) {
        int size = Math.max(1, c.i("ps", 20)), page = Math.max(1, c.i("pi", 1));
        List<Object> rows = new ArrayList<>();
        for (int k = s.purchases.size() - 1 - (page - 1) * size; k >= 0 && rows.size() < size; k--) {
            long[] p = s.purchases.get(k);
            JsonObject b = s.book(String.valueOf(p[0]));
            rows.add(map("bookId", String.valueOf(p[0]), "bookName", str(b, "name"),
                    "subName", p[1] == 0 ? "Whole book" : State.chapterName(b, (int) p[1]), "priceString", "",
                    "orderPrice", p[2], "payTime", Instant.ofEpochMilli(p[3]).toString()));
        }
        return Reply.ok(map("items", rows, "pageInfo", map("pageIndex", page, "pageSize", size, "recordNum", s.purchases.size())));
    }

    /** A coupon of the data set as the app's CouponsData. */
    static Map<String, Object> coupon(JsonObject cp) {
        boolean discount = "Discount".equals(str(cp, "type"));
        return map("id", cp.get("id").getAsInt(), "couponTypeName", str(cp, "title"), "currencySymbol", discount ? "%" : "US$",
                "amount", cp.get("amount").getAsInt(), "description", "Orders from US$" + str(cp, "minPrice"),
                "minPrice", cp.get("minPrice").getAsDouble(),
                "endTimeText", LocalDate.now().plusDays(cp.get("days").getAsInt()).toString());
    }

    /** 0 usable, 1 used, 2 expired. */
    static int couponState(State s, JsonObject cp) {
        return s.usedCoupons.contains(cp.get("id").getAsInt()) ? 1 : cp.get("days").getAsInt() < 0 ? 2 : 0;
    }

    /** 3709: after a pay attempt that was left: a coupon offer (type 2) while one is usable, else a plain prompt (1). */
    static Reply payRetention(Call c, State s) {
        for (JsonElement e : s.array("coupons")) {
            if (couponState(s, e.getAsJsonObject()) == 0) {
                return Reply.ok(map("type", 2, "ticketId", e.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return Reply.ok(map("type", 1, "ticketId", 0));
    }

    /**
     * 40017: the coupons of one tab (Type 0 usable, 1 used, 2 expired), pi/ps paged; with ConfigId
     * (a shop item id) only those whose minimum that item's price reaches; an unknown ConfigId answers 10002.
     */
    static Reply coupons(Call c, State s) {
        int type = c.i("Type", 0);
        JsonObject item = c.p("ConfigId").isEmpty() ? null : PayApi.shopItem(s, c.p("ConfigId"));
        if (item == null && !c.p("ConfigId").isEmpty()) {
            return Reply.error(BookApi.NOT_FOUND, "No such shop item");
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement e : s.array("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            if (couponState(s, cp) == type && (item == null || item.get("price").getAsDouble() >= cp.get("minPrice").getAsDouble())) {
                list.add(coupon(cp));
            }
        }
        int size = Math.max(1, c.i("ps", 20)), page = Math.max(1, c.i("pi", 1));
        List<Object> pageItems = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
        return Reply.ok(map("items", pageItems, "total", list.size()));
    }

    /** 40062: paid orders not reported yet, with the cursor 40066 sends back. */
    static Reply unreportedOrders(Call c, State s) {
        List<Object> items = new ArrayList<>();
        int k = 0;
        for (Map.Entry<String, JsonObject> e : s.orders.entrySet()) {
            if (k++ >= s.reportedOrders && e.getValue().get("paid").getAsBoolean()) {
                JsonObject item = PayApi.shopItem(s, str(e.getValue(), "itemId"));
                items.add(map("orderId", e.getKey(), "itemId", str(item, "itemId"), "itemcount", item.get("price").getAsDouble()));
            }
        }
        return Reply.ok(map("items", items, "lastSendOrderTime", s.orders.size()));
    }

    /** 40066: marks the orders up to LastSendOrderTime as reported. */
    static Reply reportOrders(Call c, State s) {
        int upTo = c.i("LastSendOrderTime", -1);
        if (upTo < s.reportedOrders || upTo > s.orders.size()) {
            return Reply.error(10001, "Bad LastSendOrderTime");
        }
        s.reportedOrders = upTo;
        return Reply.ok(null);
    }
}
