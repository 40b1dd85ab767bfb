package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

import static stub.server.BookApi.str;
import static stub.server.Reply.map;

/** Shops and coupons: coin packs, subscriptions, coupons and payment records. */
final class ShopApi {
    private ShopApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols) {
    }

    /** A coupon of the data set as the app's CouponsData. */
    static Map<String, Object> coupon(JsonObject cp) {
        boolean discount = "Discount".equals(str(cp, "type"));
        return map("id", cp.get("id").getAsInt(), "couponTypeName", str(cp, "title"), "currencySymbol", discount ? "%" : "US$",
                "amount", cp.get("amount").getAsInt(), "description", "Orders from US$" + str(cp, "minPrice"),
                "endTimeText", LocalDate.now().plusDays(cp.get("days").getAsInt()).toString());
    }
}
