package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stub.server.BookApi.base;
import static stub.server.BookApi.str;
import static stub.server.Reply.map;

/**
 * The pay API: orders created at /api/payment (JSON body, x-cd-* headers with an HMAC-SHA256 of
 * body + reqId + timestamp), the buy-server commit that credits a paid order once, the web pay
 * page, the order-history upload, the order record (1022) and the pay confirmation (200185).
 */
final class PayApi {
    /** The AES key of x-cd-dkey: the first 16 bytes of the hex PayConstants.RSA_PUBLIC_KEY. */
    private static final String DKEY_HEX = "e9fcb7f959934c422f6f178c608db980";

    private PayApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols, Map<String, StubServer.Handler> paths) {
        paths.put("/api/payment", PayApi::createOrder);
        paths.put("/pay/commit", PayApi::commit);
        paths.put("/pay/web", PayApi::webPay);
        paths.put("/pay/history", PayApi::history);
        paths.put("/paysdk.ashx", PayApi::payConfig);
        protocols.put(1022, PayApi::orderRecord);
        protocols.put(200185, PayApi::confirm);
    }

    /**
     * The key the HMAC is keyed with: x-cd-dkey is Base64 of AES/ECB/PKCS5Padding over that key's
     * UTF-8 bytes (the app's CryptoUtils); null when it does not decrypt.
     */
    static String dynamicKey(String dkey) {
        try {
            byte[] key = new byte[16];
            for (int k = 0; k < 16; k++) {
                key[k] = (byte) Integer.parseInt(DKEY_HEX.substring(2 * k, 2 * k + 2), 16);
            }
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(aes.doFinal(Base64.getDecoder().decode(dkey)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * /paysdk.ashx?Action=config&MerchandiseID=N: the old pay library's configuration: for the merchandise, each
     * pay way the shop takes in the app (not a web page) as a pay code with its channel (PayType 2: Google Play).
     */
    static Reply payConfig(Call c, State s) {
        java.util.List<Object> codes = new java.util.ArrayList<>();
        for (Object o : ShopApi.payWays(c)) {
            Map<?, ?> way = (Map<?, ?>) o;
            if (!Boolean.TRUE.equals(way.get("isH5"))) {
                codes.add(map("payCode", way.get("code"), "channels",
                        Reply.list(map("PayId", Integer.parseInt((String) way.get("payId")), "PayType", 2, "ViewType", 0))));
            }
        }
        return Reply.json(map("merchandiseList", Reply.list(map("merchandiseId", c.i("MerchandiseID", 0),
                "payTypes", Reply.list(map("payCodes", codes))))));
    }

    static String field(JsonObject o, String... names) {
        for (String n : names) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(n) && !e.getValue().isJsonNull()) {
                    return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                }
            }
        }
        return "";
    }

    static JsonObject shopItem(State s, String itemId) {
        for (JsonElement e : s.array("shop")) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "itemId").equals(itemId) || str(item, "id").equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    static Reply payReply(int http, int code, String message, Object data) {
        Reply r = Reply.json(map("Code", code, "Message", message, "Data", data));
        return new Reply(http, r.type, r.body);
    }

    static String hmac(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * POST /api/payment: checks the signature, then creates an order for the item. Play orders
     * (type 12) get the order id as Parameter and the buy-server commit URL as JumpUrl; other
     * channels get {NormalUrl, ApplinkUrl} of the web pay page.
     */
    static Reply createOrder(Call c, State s) throws Exception {
        String time = c.header("x-cd-timestamp"), reqId = c.header("x-cd-reqid"), dkey = c.header("x-cd-dkey");
        String sign = c.header("x-cd-sign");
        String key = dkey == null ? null : dynamicKey(dkey);
        if (time == null || reqId == null || key == null || sign == null || !hmac(c.text() + reqId + time, key).equalsIgnoreCase(sign)) {
            return payReply(401, 401, "bad signature", null);
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(c.text()).getAsJsonObject();
        } catch (RuntimeException e) {
            return payReply(400, 400, "the body is not JSON", null);
        }
        String itemId = field(body, "ItemId", "IapPackageId");
        JsonObject item = shopItem(s, itemId.substring(itemId.indexOf('|') + 1));
        if (item == null) {
            return payReply(200, 404, "no such item", map("ClientResult", false));
        }
        String coupon = field(body, "CouponId", "couponId");
        if (!coupon.isEmpty() && !"0".equals(coupon)) {
            JsonObject cp = WelfareApi.find(s, "coupons", coupon);
            if (cp == null || ShopApi.couponState(s, cp) != 0) {
                return payReply(200, 409, "the coupon can't be used", map("ClientResult", false));
            }
            s.usedCoupons.add(cp.get("id").getAsInt());
        }
        String orderId = newOrder(s, item, field(body, "OrderType", "PayType", "orderType"), field(body, "CustomData", "customData"));
        boolean play = "12".equals(str(s.orders.get(orderId), "type"));
        String web = base(c) + "/pay/web?OrderId=" + orderId;
        return payReply(200, 0, "", map("ClientResult", true, "OrderId", orderId, "ExecType", play ? 1 : 3,
                "Parameter", play ? orderId : Reply.GSON.toJson(map("NormalUrl", web, "ApplinkUrl", "")),
                "JumpUrl", play ? base(c) + "/pay/commit" : web));
    }

    /** Credits a paid order's coins (and VIP days) once; false when the order is unknown. */
    static boolean credit(State s, String orderId) {
        JsonObject order = s.orders.get(orderId);
        if (order == null) {
            return false;
        }
        if (!order.get("paid").getAsBoolean()) {
            JsonObject item = shopItem(s, str(order, "itemId"));
            s.money += item.get("coins").getAsInt();
            s.giftMoney += item.get("gift").getAsInt();
            if (item.has("vipDays")) {
                long left = ShopApi.vipDaysLeft(s);
                s.user.addProperty("vip", 1);
                s.user.addProperty("vipEndTime", LocalDate.now().plusDays(left + item.get("vipDays").getAsInt()) + " 23:59:59");
            }
            order.addProperty("paid", true);
        }
        return true;
    }

    /**
     * True when the signature (Base64) of the purchase data verifies as SHA1withRSA with the store's
     * public key (Base64 X.509 in the system property {@value StubServer#STORE_KEY_PROPERTY}, which the store
     * publishes); no key, a forged or a missing signature is false.
     */
    static boolean signedByStore(String data, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.getMimeDecoder().decode(System.getProperty(StubServer.STORE_KEY_PROPERTY, ""))));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The buy-server commit (JumpUrl?OrderId=..&callBack=0|1, form GoogleData + Signature): a
     * purchased Play order ("purchaseState":0) whose data the store signed is credited and answers
     * "success"; a pending one (4) answers "PurchaseStateError:4".
     */
    static Reply commit(Call c, State s) {
        String orderId = c.p("OrderId");
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(c.p("GoogleData")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.text(200, "fail: no purchase data");
        }
        if (!signedByStore(c.p("GoogleData"), c.p("Signature"))) {
            return Reply.text(200, "fail: bad signature");
        }
        if (!s.orders.containsKey(orderId)) {
            return Reply.text(200, "fail: unknown order");
        }
        String state = field(purchase, "purchaseState");
        if (!state.isEmpty() && !"0".equals(state)) {
            return Reply.text(200, "PurchaseStateError:" + state);
        }
        credit(s, orderId);
        return Reply.text(200, "success");
    }

    /** A new unpaid order of a shop item: its id. */
    static String newOrder(State s, JsonObject item, String type, String customData) {
        String orderId = s.nextId("SO");
        JsonObject order = new JsonObject();
        order.addProperty("itemId", str(item, "itemId"));
        order.addProperty("type", type);
        order.addProperty("customData", customData);
        order.addProperty("paid", false);
        s.orders.put(orderId, order);
        return orderId;
    }

    /** The web pay page (GET shows it, ?pay=1 pays the order the way a payment provider would). */
    static Reply webPay(Call c, State s) {
        String orderId = c.p("OrderId");
        JsonObject item = shopItem(s, c.p("ItemId"));
        // an H5 pay way opens the page on the item (ItemId, PayChanelId, CustomData): the page makes its order
        if (orderId.isEmpty() && item != null) {
            orderId = newOrder(s, item, c.p("PayChanelId"), c.p("CustomData"));
        }
        JsonObject order = s.orders.get(orderId);
        if (order == null) {
            return Reply.text(404, "no such order");
        }
        if ("1".equals(c.p("pay"))) {
            credit(s, orderId);
        }
        String html = "<html><body><h1>Order " + orderId + "</h1><p>" + str(order, "itemId") + "</p>"
                + (order.get("paid").getAsBoolean() ? "<p>Paid</p>" : "<a href=\"?OrderId=" + orderId + "&pay=1\">Pay</a>")
                + "</body></html>";
        Reply r = Reply.text(200, html);
        return new Reply(200, "text/html; charset=utf-8", r.body);
    }

    /** The order-history upload (Response_12041.googleOrderReport.url): "1|n" for n orders read. */
    static Reply history(Call c, State s) {
        try {
            JsonElement data = JsonParser.parseString(c.text());
            return Reply.text(200, "1|" + (data.isJsonArray() ? data.getAsJsonArray().size() : 1));
        } catch (RuntimeException e) {
            return Reply.text(200, "0|not JSON");
        }
    }

    /** 1022: records a Play order (PayInfo JSON with the order id, couponId). */
    static Reply orderRecord(Call c, State s) {
        try {
            JsonObject info = JsonParser.parseString(c.p("PayInfo")).getAsJsonObject();
            String orderId = field(info, "OrderId", "orderId", "obfuscatedProfileId");
            return s.orders.containsKey(orderId) ? Reply.ok(null) : Reply.error(10004, "unknown order");
        } catch (RuntimeException e) {
            return Reply.error(10001, "PayInfo is not JSON");
        }
    }

    /** 200185: 10000 with isSuc once the order carrying this customData is paid. */
    static Reply confirm(Call c, State s) {
        String custom = c.p("customData", "CustomData");
        JsonObject latest = null;
        for (JsonObject order : s.orders.values()) {
            if (!custom.isEmpty() && custom.equals(str(order, "customData"))) {
                latest = order;
            }
        }
        if (latest == null) {
            return Reply.error(10002, "No such order");
        }
        return latest.get("paid").getAsBoolean() ? Reply.ok(map("isSuc", true)) : Reply.error(10004, "Not paid yet");
    }
}
