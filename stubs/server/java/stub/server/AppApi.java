package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.BookApi.base;
import static stub.server.BookApi.str;
import static stub.server.Reply.map;

/** App-wide settings and links: start parameters (12041), deep links, update, rating, ad switch. */
final class AppApi {
    private static final Pattern BOOK_ID = Pattern.compile("bookid=(\\d+)", Pattern.CASE_INSENSITIVE);

    private AppApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols, Map<String, StubServer.Handler> paths) {
        protocols.put(12041, AppApi::params);
        protocols.put(1202, AppApi::deepLink);
        protocols.put(1035, (c, s) -> Reply.ok(map("adInfos", s.user.get("vip").getAsInt() == 1 ? new com.google.gson.JsonArray()
                : absolute(c, s.array("splashAds")))));
        protocols.put(1029, AppApi::linkReport);
        protocols.put(1036, (c, s) -> Reply.ok(map("updateMethod", c.i("appver", 0) < s.data.get("latestVersion").getAsInt() ? 2 : 1)));
        protocols.put(10008, (c, s) -> Reply.ok(map("isShow", !c.p("type").isEmpty() && s.claimedTasks.add("rated"))));
        paths.put("/shengnong/api/collection/adStatus", AppApi::adStatus);
    }

    /** Turns data-set paths ("/files/...") into URLs of this server, all through the tree. */
    static JsonElement absolute(Call c, JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new com.google.gson.JsonPrimitive(base(c) + e.getAsString());
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> copy.add(en.getKey(), absolute(c, en.getValue())));
            return copy;
        }
        if (e.isJsonArray()) {
            com.google.gson.JsonArray copy = new com.google.gson.JsonArray();
            e.getAsJsonArray().forEach(x -> copy.add(absolute(c, x)));
            return copy;
        }
        return e;
    }

    /** 12041: the app parameters; the order-history upload points at this server. */
    static Reply params(Call c, State s) {
        JsonObject p = absolute(c, s.data.getAsJsonObject("appParams")).getAsJsonObject();
        p.add("googleOrderReport", Reply.GSON.toJsonTree(map("enable", true, "url", base(c) + "/pay/history")));
        return Reply.ok(p);
    }

    /** 1202: a deferred deep link is handed out once, on the first launch (isFirst=1). */
    static Reply deepLink(Call c, State s) {
        String link = str(s.data, "deferredLink");
        boolean give = "1".equals(c.p("isFirst")) && s.claimedTasks.add("deferredLink");
        return Reply.ok(map("defaultNdaction", give ? link : "", "Type", 0, "linkType", 0, "OpenSeconds", 5));
    }

    /** 1029: the reported link (Content) and the book it names, if the book exists. */
    static Reply linkReport(Call c, State s) {
        String content = c.p("Content");
        Matcher m = BOOK_ID.matcher(content);
        String bookId = m.find() ? m.group(1) : c.p("bookid");
        if (!bookId.isEmpty() && s.book(bookId) == null) {
            return BookApi.notFound(c, false);
        }
        return Reply.ok(map("bookId", bookId, "link", content));
    }

    /**
     * The ad-switch host: {"status":1,"data":"[rules]"} with the data set's rules; a request that
     * carries no device parameters gets status 0.
     */
    static Reply adStatus(Call c, State s) {
        if (c.body.length == 0 && c.params.isEmpty()) {
            return Reply.json(map("status", 0, "msg", "no device parameters"));
        }
        return Reply.json(map("status", 1, "data", s.data.get("adRules").toString()));
    }
}
