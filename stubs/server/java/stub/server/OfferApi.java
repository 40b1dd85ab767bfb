package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.server.BookApi.base;
import static stub.server.BookApi.str;
import static stub.server.Reply.map;

/** Offers around reading (bundle, return push, chapter discount), language packs and ad positions. */
final class OfferApi {
    private OfferApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols, Map<String, StubServer.Handler> paths) {
        protocols.put(3721, OfferApi::bundle);
        protocols.put(400265, OfferApi::returnPush);
        protocols.put(200184, OfferApi::discount);
        protocols.put(50065, (c, s) -> Reply.ok(null));
        protocols.put(1203, OfferApi::languagePack);
        protocols.put(40037, OfferApi::adPositions);
        paths.put("/files/lang/", OfferApi::languageFile);
    }

    /**
     * What a user short of coins is offered (ReturnRecommend400265): the largest coin pack, the
     * monthly bundle, VIP and the pay ways, for a day.
     */
    static Map<String, Object> chargeInfo(Call c, State s, String title, String source) {
        List<Object> coins = ShopApi.coinItems(c, s);
        List<Object> vip = ShopApi.vipItems(c, s);
        return map("title", title, "chargeItem", coins.get(coins.size() - 1), "cardInfo", ShopApi.bundle(s),
                "svipItem", vip.isEmpty() ? null : vip.get(0), "payInfoList", ShopApi.payWays(c), "paySource", source,
                "trackPosition", "", "utcDateTimeStamp", System.currentTimeMillis() / 1000 + 24 * 3600);
    }

    /** 3721: the gift bundle and coin dialog for costKey; nothing once the bundle was bought. */
    static Reply bundle(Call c, State s) {
        boolean bought = s.orders.values().stream().anyMatch(o -> o.get("paid").getAsBoolean()
                && str(o, "itemId").startsWith("bundle"));
        if (bought) {
            return Reply.error(10004, "Already bought");
        }
        return Reply.ok(chargeInfo(c, s, "A bundle for your reading", c.p("costKey")));
    }

    /** 400265: the return-push offer for a book, shown while that book has unread paid chapters. */
    static Reply returnPush(Call c, State s) {
        JsonObject book = BookApi.book(c, s);
        if (book == null) {
            return BookApi.notFound(c, false);
        }
        boolean show = !BookApi.unread(s, book, 1, 1).isEmpty();
        return Reply.ok(map("isShow", show, "hasBuyNow", false,
                "tagChargeInfo", show ? chargeInfo(c, s, "Keep reading " + str(book, "name"), "returnpush") : null));
    }

    /** 200184: a discount offer on a locked chapter that costs more than the user has. */
    static Reply discount(Call c, State s) {
        JsonObject book = BookApi.book(c, s);
        if (book == null) {
            return BookApi.notFound(c, false);
        }
        int price = State.price(book);
        boolean show = s.money + s.giftMoney < price;
        return Reply.ok(map("isShow", show, "popType", c.i("popType", 0), "title", "Half price today",
                "originalPrice", price, "price", price / 2, "discountText", "-50%", "isOverExposure", false));
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static byte[] pack(State s, String langId) {
        JsonObject lang = s.data.getAsJsonObject("languages").getAsJsonObject(langId);
        return lang == null ? null : lang.get("strings").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** 1203 (LangId): where the language's string pack (a JSON map) is and its MD5. */
    static Reply languagePack(Call c, State s) throws Exception {
        String id = c.p("LangId");
        byte[] pack = pack(s, id);
        if (pack == null) {
            return Reply.error(BookApi.NOT_FOUND, "No such language");
        }
        return Reply.ok(map("resourceUrl", base(c) + "/files/lang/" + id + ".json", "fileMD5", md5(pack),
                "picResourceUrl", "", "picFileMD5", ""));
    }

    static Reply languageFile(Call c, State s) {
        byte[] pack = pack(s, c.path.substring("/files/lang/".length()).replace(".json", ""));
        return pack == null ? Reply.text(404, "no such language") : Reply.file("application/json", pack);
    }

    /** 40037: the ad positions (PositionAd) with their ads; a VIP user gets none. */
    static Reply adPositions(Call c, State s) {
        List<Object> positions = new ArrayList<>();
        if (s.user.get("vip").getAsInt() != 1) {
            for (JsonElement e : s.array("adPositions")) {
                JsonObject p = e.getAsJsonObject();
                positions.add(map("showPlace", p.get("showPlace").getAsInt(), "adPositionId", p.get("adPositionId").getAsInt(),
                        "releaseSeconds", p.get("releaseSeconds").getAsInt(), "contentUrl", "", "ads", p.get("ads")));
            }
        }
        return Reply.ok(map("positionAds", positions));
    }
}
