package stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stub.server.Reply.list;
import static stub.server.Reply.map;

/** Books and chapters: chapter pages, book info, purchases, previews, fonts and file downloads. */
final class BookApi {
    static final int NOT_FOUND = 10002;
    static final int SHORT_OF_COINS = 10011;

    private BookApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols, Map<String, StubServer.Handler> paths) {
        protocols.put(1007, BookApi::chapterPage);
        protocols.put(40004, BookApi::bookInfo);
        protocols.put(20005, BookApi::bought);
        protocols.put(20018, chapter(false, BookApi::preview));
        protocols.put(20002, chapter(false, BookApi::preview));
        protocols.put(20004, chapter(false, BookApi::multiBuyCheck));
        protocols.put(20011, BookApi::buyWholeBook);
        protocols.put(10112, BookApi::batchOptions);
        protocols.put(40121, BookApi::refreshPurchase);
        protocols.put(20008, BookApi::fonts);
        paths.put("/chapter/buy", chapter(true, BookApi::buyChapter));
        paths.put("/chapter/multibuy", chapter(false, BookApi::multiBuy));
        paths.put("/chapter/adunlock", chapter(false, BookApi::adUnlock));
        paths.put("/files/", BookApi::file);
    }

    static String base(Call c) {
        String host = c.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host);
    }

    static JsonObject book(Call c, State s) {
        return s.book(c.p("BookId", "resId", "bookid", "id"));
    }

    interface ChapterHandler {
        Reply handle(Call c, State s, JsonObject book, int chapter);
    }

    /**
     * A handler for the request's BookId and ChapterId (1-based number; none: the book's first chapter);
     * unknown ones answer 10002.
     */
    static StubServer.Handler chapter(boolean binary, ChapterHandler h) {
        return (c, s) -> {
            JsonObject book = book(c, s);
            int n = book == null ? 0 : c.p("ChapterId").isEmpty() ? 1 : State.chapterNumber(book, c.p("ChapterId"));
            return n == 0 ? notFound(c, binary) : h.handle(c, s, book, n);
        };
    }

    static Reply notFound(Call c, boolean binary) {
        String msg = "Book not found";
        return binary ? Reply.nd(new NdWriter(), NOT_FOUND, msg) : Reply.error(NOT_FOUND, msg);
    }

    static String cover(Call c, JsonObject book) {
        return base(c) + "/files/img/cover" + State.bookId(book) + ".png";
    }

    /** 1007: one page (pi 1-based, ps per page) of the chapter list with the download bases. */
    static Reply chapterPage(Call c, State s) {
        JsonObject book = book(c, s);
        boolean binary = !c.json();
        if (book == null) {
            return notFound(c, binary);
        }
        int count = State.chapterCount(book);
        int size = Math.max(1, c.i("ps", 100));
        int page = Math.max(1, c.i("pi", 1));
        int pages = (count + size - 1) / size;
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (int n = (page - 1) * size + 1; n <= Math.min(count, page * size); n++) {
            boolean free = State.free(book, n);
            chapters.add(map("id", String.valueOf(State.chapterId(book, n)), "name", State.chapterName(book, n),
                    "url", State.bookId(book) + "/" + n + ".zip", "coin", free ? "0" : String.valueOf(State.price(book)),
                    "license", free ? 0 : 1, "lockType", 0));
        }
        String md5 = Integer.toHexString((State.bookId(book) + ":" + count).hashCode());
        Map<String, Object> info = map("bookId", String.valueOf(State.bookId(book)), "bookName", str(book, "name"),
                "author", str(book, "author"), "imgUrl", cover(c, book), "introduce", str(book, "intro"));
        Map<String, Object> pageInfo = map("pageIndex", page, "pageSize", size, "recordNum", count, "pageNum", pages);
        int full = State.price(book) * (count - book.get("free").getAsInt());
        String vip = base(c) + "/chapter/buy", normal = base(c) + "/files/chapter/";
        if (!binary) {
            return Reply.ok(map("bookInfoDetail", info, "pageinfo", pageInfo, "vipBaseUrl", vip, "normalBaseUrl", normal,
                    "isfull", "0", "fullPrice", full, "md5", md5, "pandanotes", chapters));
        }
        NdWriter w = new NdWriter().begin();
        w.begin().s(info.get("bookName")).s(info.get("author")).s(info.get("imgUrl")).s(str(book, "category"))
                .s(info.get("bookId")).s(info.get("introduce")).end();
        w.begin().i(count).i(page).i(size).i(pages).end();
        w.s(vip).s(normal).s("0").i(full).s(md5);
        w.array(chapters, (o, ch) -> o.s(ch.get("id")).s(ch.get("name")).s(ch.get("url")).s(ch.get("coin"))
                .i((Integer) ch.get("license")).i((Integer) ch.get("lockType")));
        return Reply.nd(w.end(), Reply.OK, "");
    }

    /** 40004: the book's basic info (resType 5, resId = book id). */
    static Reply bookInfo(Call c, State s) {
        JsonObject book = book(c, s);
        if (book == null) {
            return notFound(c, false);
        }
        int full = unread(s, book, 1, Integer.MAX_VALUE).size() * State.price(book);
        JsonObject market = book.getAsJsonObject("market");
        return Reply.ok(map("bookId", String.valueOf(State.bookId(book)), "bookName", str(book, "name"),
                "authorName", str(book, "author"), "imgUrl", cover(c, book), "introduce", str(book, "intro"),
                "chapterNum", State.chapterCount(book), "category", str(book, "category"),
                "score", book.get("score").getAsDouble(), "isFull", s.wholeBooks.contains(State.bookId(book)) ? 1 : 0,
                "onShelf", s.shelf.contains(State.bookId(book)),
                "marketInfo", market == null ? null : map("type", market.get("type").getAsInt(), "text", str(market, "text"),
                        "tip", str(market, "tip"), "localEndTime", System.currentTimeMillis() + market.get("days").getAsLong() * 86_400_000L),
                "buyOutPriceInfo", full == 0 ? null : map("coins", wholeBookPrice(s, book), "origin_Coin", full,
                        "discountStr", market == null ? "" : "-" + market.get("discount").getAsInt() + "%",
                        "href", "ndaction:openwholebookpurchasealert(bookid=" + State.bookId(book) + "&coin=" + wholeBookPrice(s, book)
                                + "&bookname=" + URLEncoder.encode(str(book, "name"), StandardCharsets.UTF_8)
                                + "&author=" + URLEncoder.encode(str(book, "author"), StandardCharsets.UTF_8)
                                + "&cover=" + URLEncoder.encode(cover(c, book), StandardCharsets.UTF_8) + ")"),
                "teamAddMore", teamAddMore(c, s, book)));
    }

    /**
     * The book's reward team (its teamAddMore: tip, size, hours, link), or null for a book without
     * one: the readers who rewarded the book so far (at most the team's size) with the hours it runs.
     */
    static Map<String, Object> teamAddMore(Call c, State s, JsonObject book) {
        JsonObject team = book.getAsJsonObject("teamAddMore");
        if (team == null) {
            return null;
        }
        int size = team.get("size").getAsInt();
        List<Object> heads = new ArrayList<>();
        for (long[] r : s.rewards) {
            if (r[0] == State.bookId(book) && heads.size() < size) {
                heads.add(map("headImgUrl", base(c) + "/files/img/avatar" + s.userId() + ".png", "headFrameImg", ""));
            }
        }
        return map("headImgList", heads, "iconUrl", base(c) + "/files/img/team.png", "ndactionUrl", str(team, "link"),
                "remainingTime", team.get("hours").getAsInt() * 3600,
                "teamAddMoreTip", String.format(str(team, "tip"), heads.size(), size));
    }

    /** What the locked chapters cost together, less the book's market discount. */
    static int wholeBookPrice(State s, JsonObject book) {
        int full = unread(s, book, 1, Integer.MAX_VALUE).size() * State.price(book);
        JsonObject market = book.getAsJsonObject("market");
        return market == null ? full : full * (100 - market.get("discount").getAsInt()) / 100;
    }

    /** 20005: the ids of the book's bought chapters; binary unless showjson=1. */
    static Reply bought(Call c, State s) {
        JsonObject book = book(c, s);
        boolean binary = !c.json();
        if (book == null) {
            return notFound(c, binary);
        }
        List<Long> ids = new ArrayList<>();
        for (int n = 1; n <= State.chapterCount(book); n++) {
            if (!State.free(book, n) && s.readable(book, n)) {
                ids.add(State.chapterId(book, n));
            }
        }
        if (!binary) {
            return Reply.ok(map("items", ids, "adItems", list()));
        }
        NdWriter w = new NdWriter().begin().i(ids.size());
        ids.forEach(w::l);
        return Reply.nd(w.i(0).end(), Reply.OK, "");
    }

    /** The buy/preview reply shared by the chapter buy (binary) and 20018 (JSON). */
    static Map<String, Object> buyModel(Call c, State s, JsonObject book, int n, boolean bought, boolean enough) {
        int price = State.price(book);
        String text = s.chapterText(book, n);
        String firstLines = text == null ? "" : text.split("\n", 3)[0];
        int rest = unread(s, book, 1, Integer.MAX_VALUE).size();
        Map<String, Object> m = map("money", s.money, "giftMoney", s.giftMoney, "originalCoins", price, "coin", price,
                "hasBought", bought, "isMoneyEnough", enough, "status", bought ? 1 : 0,
                "downloadUrl", bought ? base(c) + "/files/chapter/" + State.bookId(book) + "/" + n + ".zip" : "",
                "message", bought ? "" : (enough ? "Unlock this chapter for " + price + " coins"
                        : "Not enough coins: " + price + " needed, " + (s.money + s.giftMoney) + " left"),
                "isShowAutoBuyNext", true, "isShowUserBalance", true, "userGroup", enough ? "0" : "1",
                "speedDescription", "", "speedDescriptionNew", map("description", "", "ndAction", "", "speedDetailedDescription", ""),
                "messageStyle", 0, "halfScreenItem", "", "vipItem", null, "admobAdNew", bought ? null : adOffer(c, s, book, n), "pandaMulityWMLInfoList", batchOptions(c, s, book, n),
                "wholeBookBuyInfo", map("price", String.valueOf(wholeBookPrice(s, book)), "originalPrice", String.valueOf(rest * price),
                        "description", "All " + rest + " locked chapters"),
                "forAmountNotEnough", map("fewLines", firstLines, "separator", "……", "chargeTip", enough ? "" : "Top up to keep reading",
                        "chargeTip2", "", "chargeDesc", "", "charageMoneyTip", "", "chargeUrl", enough ? "ndaction:rechargecoin()"
                                : chargeUrl(book, n),
                        "chargeTabInfo", list(), "footLinks", list(), "newShopScreen", enough ? null : ShopApi.newShopScreen(c, s)));
        return m;
    }

    /** The half-screen recharge of a locked chapter, the link a user short of coins is sent to. */
    static String chargeUrl(JsonObject book, int n) {
        return "ndaction:openhalfcharge(bookid=" + State.bookId(book) + "&chapterid=" + State.chapterId(book, n) + ")";
    }

    /**
     * The ad offer (AdmobAdDto20018) of a locked chapter of a book that has one (adUnlock: the ads a
     * reader may watch in that book, adUnlockShowType: its showType, 1 a cooldown between watches):
     * a rewarded ad whose link's contenturl (/chapter/adunlock) unlocks the chapter.
     */
    static Map<String, Object> adOffer(Call c, State s, JsonObject book, int n) {
        int max = book.has("adUnlock") ? book.get("adUnlock").getAsInt() : 0;
        if (max == 0) {
            return null;
        }
        long watched = s.claimedTasks.stream().filter(t -> t.startsWith("adunlock:" + State.bookId(book) + ":")).count();
        String grant = base(c) + "/chapter/adunlock?BookId=" + State.bookId(book) + "&ChapterId=" + State.chapterId(book, n);
        int showType = book.has("adUnlockShowType") ? book.get("adUnlockShowType").getAsInt() : 0;
        return map("watchable", watched < max, "showType", showType, "maxWatchNum", max, "currentWatchNum", watched,
                "titleFirstLine", "Watch a video to unlock this chapter", "adType", 7, "adShowType", 3, "unitID", "reward-chapter",
                "ndactionLink", "ndaction:requestadvertise(advertise=7|3|reward-chapter&contenturl="
                        + URLEncoder.encode(grant, StandardCharsets.UTF_8) + ")");
    }

    /** The contenturl of an ad offer: the watched ad unlocks the chapter while the book's ads last. */
    static Reply adUnlock(Call c, State s, JsonObject book, int n) {
        Map<String, Object> offer = adOffer(c, s, book, n);
        if (offer != null && (Boolean) offer.get("watchable") && !s.readable(book, n)) {
            s.claimedTasks.add("adunlock:" + State.bookId(book) + ":" + n);
            s.boughtOf(book).add(State.chapterId(book, n));
        }
        return Reply.ok(map("hasBought", s.readable(book, n)));
    }

    /** The batch-buy choices (MulityWMLInfo) from chapter n on: the next 2 and all that are locked. */
    static List<Object> batchOptions(Call c, State s, JsonObject book, int n) {
        List<Object> options = new ArrayList<>();
        int locked = unread(s, book, n, Integer.MAX_VALUE).size();
        for (int count : new int[]{2, locked}) {
            if (count < 2 || count > locked || (count == locked && !options.isEmpty() && locked == 2)) {
                continue;
            }
            int coin = count * State.price(book);
            options.add(map("autoID", String.valueOf(count), "name", count == locked ? "All locked chapters" : "Next " + count + " chapters",
                    "value", String.valueOf(count), "discount", "", "coin", coin, "origin_Coin", coin, "subTitle", coin + " coins",
                    "href", base(c) + "/chapter/multibuy?BookId=" + State.bookId(book) + "&ChapterId=" + State.chapterId(book, n) + "&Count=" + count,
                    "batchBuyStatus", s.money + s.giftMoney >= coin ? 1 : 0, "btnTextFirstLine", "Unlock", "btnTextSecondText", coin + " coins",
                    "chargeUrl", "ndaction:rechargecoin()", "isDefault", options.isEmpty(), "isHot", 0, "trackPosition", ""));
        }
        return options;
    }

    /**
     * The vipBaseUrl: unlocks a paid chapter (BookId, ChapterId) for its price in coins, or answers
     * 10011 with a preview when the coins are short. A bought chapter downloads again for nothing.
     */
    static Reply buyChapter(Call c, State s, JsonObject book, int n) {
        int status = Reply.OK;
        if (!s.readable(book, n)) {
            if (!s.buy(book, n, State.price(book))) {
                status = SHORT_OF_COINS;
            }
        }
        boolean bought = s.readable(book, n);
        Map<String, Object> m = buyModel(c, s, book, n, bought, bought || s.money + s.giftMoney >= State.price(book));
        @SuppressWarnings("unchecked")
        Map<String, Object> few = (Map<String, Object>) m.get("forAmountNotEnough");
        NdWriter w = new NdWriter().begin().i(s.money).i(s.giftMoney).s(m.get("downloadUrl")).s(m.get("message"))
                .s(State.price(book)).i((Integer) m.get("status")).i(1).i(1).i(0).s(m.get("userGroup"))
                .begin().s(few.get("fewLines")).s(few.get("separator")).end().b(bought).b((Boolean) m.get("isMoneyEnough")).end();
        return Reply.nd(w, status, status == Reply.OK ? "" : (String) m.get("message"));
    }

    /** 20018 / 20002: what unlocking the chapter costs and whether it is bought, without buying. */
    static Reply preview(Call c, State s, JsonObject book, int n) {
        boolean bought = s.readable(book, n);
        return Reply.ok(buyModel(c, s, book, n, bought, s.money + s.giftMoney >= State.price(book)));
    }

    /** The chapters from ChapterId on that are not yet readable, at most count of them. */
    static List<Integer> unread(State s, JsonObject book, int from, int count) {
        List<Integer> list = new ArrayList<>();
        for (int n = Math.max(1, from); n <= State.chapterCount(book) && list.size() < count; n++) {
            if (!s.readable(book, n)) {
                list.add(n);
            }
        }
        return list;
    }

    /** 20004: offers to buy the unread chapters from ChapterId on, with the link that buys them. */
    static Reply multiBuyCheck(Call c, State s, JsonObject book, int n) {
        List<Integer> chapters = unread(s, book, n, Math.max(1, c.i("typevalue", 10)));
        if (chapters.isEmpty()) {
            return Reply.error(10003, "These chapters are already unlocked");
        }
        int price = chapters.size() * State.price(book);
        if (s.money + s.giftMoney < price) {
            return Reply.error(SHORT_OF_COINS, "Not enough coins: " + price + " needed");
        }
        String href = base(c) + "/chapter/multibuy?BookId=" + State.bookId(book) + "&ChapterId="
                + State.chapterId(book, n) + "&Count=" + chapters.size();
        return Reply.ok(map("item", map("message", "Unlock " + chapters.size() + " chapters for " + price + " coins?",
                "href", href, "count", chapters.size(), "coin", price)));
    }

    /**
     * 10112: the batch-buy options from ChapterId on (none: the book's start), one per count (1, 10, 50, all)
     * of the unread chapters, the largest chosen; bought at once (2) when the coins reach, else after a
     * recharge (3) in the half-screen recharge of the first of them. status is the book's auto-buy (1 on, 0 off).
     */
    static Reply batchOptions(Call c, State s) {
        JsonObject book = book(c, s);
        if (book == null) {
            return notFound(c, false);
        }
        int from = c.p("ChapterId").isEmpty() ? 1 : State.chapterNumber(book, c.p("ChapterId"));
        int unread = unread(s, book, from, State.chapterCount(book)).size();
        List<Map<String, Object>> options = new ArrayList<>();
        for (int count : new int[] {1, 10, 50, unread}) {
            int price = count * State.price(book);
            if (count >= 1 && count <= unread && options.stream().noneMatch(o -> o.get("value").equals(String.valueOf(count)))) {
                boolean enough = s.money + s.giftMoney >= price;
                options.add(map("value", String.valueOf(count), "btnTextFirstLine", price + " coins",
                        "btnTextSecondText", "Unlock " + count + " chapters", "batchBuyStatus", enough ? 2 : 3,
                        "chargeUrl", enough ? "" : chargeUrl(book, unread(s, book, from, 1).get(0)), "isDefault", count == unread));
            }
        }
        return Reply.ok(map("batchBuyTypeList", options, "freeMessage", unread == 0 ? "Every chapter is unlocked" : "",
                "status", s.autoBuy.contains(State.bookId(book)) ? 1 : 0, "userCoins", String.valueOf(s.money),
                "giftMoney", s.giftMoney));
    }

    /** The link from 20004: buys the chapters and lists their downloads. */
    static Reply multiBuy(Call c, State s, JsonObject book, int n) {
        List<Integer> chapters = unread(s, book, n, Math.max(1, c.i("Count", 1)));
        if (s.money + s.giftMoney < chapters.size() * State.price(book)) {
            return Reply.error(SHORT_OF_COINS, "Not enough coins");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (int k : chapters) {
            long id = State.chapterId(book, k);
            s.buy(book, k, State.price(book));
            items.add(map("itemId", State.bookId(book) + "_" + k + "_" + id, "name", State.chapterName(book, k),
                    "downloadUrl", base(c) + "/files/chapter/" + State.bookId(book) + "/" + k + ".zip"));
        }
        return Reply.ok(map("items", items, "money", s.money, "giftMoney", s.giftMoney));
    }

    /** 20011: buys every paid chapter of the book at once. */
    static Reply buyWholeBook(Call c, State s) {
        JsonObject book = book(c, s);
        if (book == null) {
            return notFound(c, false);
        }
        int price = wholeBookPrice(s, book);
        if (price == 0) {
            return Reply.error(10003, "Every chapter is already unlocked");
        }
        if (!s.buy(book, 0, price)) {
            return Reply.error(SHORT_OF_COINS, "Not enough coins: " + price + " needed");
        }
        return Reply.ok(map("bookId", String.valueOf(State.bookId(book)), "coin", price, "money", s.money, "giftMoney", s.giftMoney));
    }

    /** 40121: 10000 once the book has something bought, so the retry loop can stop. */
    static Reply refreshPurchase(Call c, State s) {
        JsonObject book = book(c, s);
        if (book == null) {
            return notFound(c, false);
        }
        boolean any = s.wholeBooks.contains(State.bookId(book)) || !s.boughtOf(book).isEmpty();
        return any ? Reply.ok(null) : Reply.error(10004, "Nothing bought yet");
    }

    /** 20008: the downloadable fonts; binary (GetFontInfoResponse). */
    static Reply fonts(Call c, State s) {
        NdWriter w = new NdWriter().begin();
        w.array(s.data.getAsJsonArray("fonts"), (o, e) -> {
            JsonObject f = e.getAsJsonObject();
            o.s(str(f, "fontName")).s(str(f, "showName")).s("").s("")
                    .s(base(c) + "/files/font/" + str(f, "fontName") + ".ttf").i(f.get("price").getAsInt());
        });
        return Reply.nd(w.end(), Reply.OK, "");
    }

    /** /files/chapter/<book>/<n>.zip (only when readable), /files/font/<name>.ttf, /files/img/... */
    static Reply file(Call c, State s) throws Exception {
        String[] part = c.path.substring("/files/".length()).split("/");
        if (part[0].equals("chapter") && part.length == 3) {
            JsonObject book = s.book(part[1]);
            String name = part[2].replaceAll("\\.(zip|txt)$", "");
            int n = book == null ? 0 : State.chapterNumber(book, String.valueOf(State.bookId(book) * 1000 + parse(name)));
            if (n == 0 || !s.readable(book, n)) {
                return Reply.text(n == 0 ? 404 : 403, "not readable");
            }
            s.chaptersRead++;
            s.history.remove(State.bookId(book));
            s.history.put(State.bookId(book), State.chapterId(book, n));
            String text = State.chapterName(book, n) + "\n" + s.chapterText(book, n);
            if (part[2].endsWith(".txt")) {
                return Reply.file("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(n + ".txt"));
                zip.write(text.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return Reply.file("application/zip", bytes.toByteArray());
        }
        if (part[0].equals("font") && part.length == 2) {
            for (var e : s.data.getAsJsonArray("fonts")) {
                JsonObject f = e.getAsJsonObject();
                if (part[1].equals(str(f, "fontName") + ".ttf")) {
                    try (var in = BookApi.class.getClassLoader().getResourceAsStream(str(f, "resource"))) {
                        if (in != null) {
                            return Reply.file("font/ttf", in.readAllBytes());
                        }
                    }
                }
            }
        }
        if (part[0].equals("faq.html")) {
            Reply page = Reply.text(200, "<html><body><h1>Help</h1><p>Coins unlock chapters; bonus coins are spent first.</p></body></html>");
            return new Reply(200, "text/html; charset=utf-8", page.body);
        }
        if (part[0].equals("img")) {
            if (s.avatar != null && part.length == 2 && part[1].startsWith("avatar" + s.userId() + "-")) {
                return Reply.file("image/jpeg", s.avatar);
            }
            return Reply.file("image/png", Png.solid(c.path.hashCode()));
        }
        return Reply.text(404, "no such file " + c.path);
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
