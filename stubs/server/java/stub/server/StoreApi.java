package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stub.server.BookApi.str;
import static stub.server.Reply.list;
import static stub.server.Reply.map;

/** The store (channels 140, pages 141, list refresh 142, read-end 147), ranks, categories, shelf and history. */
final class StoreApi {
    static final int LISTS_PER_PAGE = 2;
    static final int RANK_PAGE = 2;

    private StoreApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols) {
        protocols.put(140, StoreApi::channels);
        protocols.put(141, StoreApi::page);
        protocols.put(147, StoreApi::page);
        protocols.put(142, StoreApi::moreBooks);
        protocols.put(143, StoreApi::ranks);
        protocols.put(144, StoreApi::ranks);
        protocols.put(1301, StoreApi::categories);
        protocols.put(1101, StoreApi::shelf);
        protocols.put(1102, StoreApi::addToShelf);
        protocols.put(40019, StoreApi::addToShelf);
        protocols.put(8102, StoreApi::history);
        protocols.put(8103, StoreApi::deleteHistory);
        protocols.put(3728, StoreApi::readEnd);
    }

    /** A book the way the store, rank, shelf and history beans name its fields. */
    static Map<String, Object> book(Call c, State s, JsonObject b) {
        long id = State.bookId(b);
        String cover = BookApi.cover(c, b);
        Map<String, Object> m = map("bookId", String.valueOf(id), "bookName", str(b, "name"), "author", str(b, "author"),
                "authorName", str(b, "author"), "imgUrl", cover, "introduce", str(b, "intro"), "category", str(b, "category"),
                "score", b.get("score").getAsDouble(), "readNum", b.get("readers").getAsInt(),
                "readNumText", b.get("readers").getAsInt() + " readers", "chapterNum", State.chapterCount(b),
                "isInShelf", s.shelf.contains(id), "hasHistory", s.history.containsKey(id),
                "href", "ndaction:readonline(bookid=" + id + ")", "trackPosition", "");
        m.put("BookId", id);
        m.put("Name", str(b, "name"));
        m.put("Author", str(b, "author"));
        m.put("Cover", cover);
        return m;
    }

    /** The books of a store list: the ids it names, or all books ordered by "readers" or "score". */
    static List<JsonObject> books(State s, JsonElement spec) {
        if (spec.isJsonArray()) {
            List<JsonObject> list = new ArrayList<>();
            spec.getAsJsonArray().forEach(id -> list.add(s.book(id.getAsString())));
            return list;
        }
        List<JsonObject> all = s.books();
        all.sort(Comparator.comparingDouble((JsonObject b) -> b.get(spec.getAsString()).getAsDouble()).reversed());
        return all;
    }

    static JsonObject channel(Call c, State s) {
        for (JsonElement e : s.array("channels")) {
            if (str(e.getAsJsonObject(), "channelId").equals(c.p("channelId"))) {
                return e.getAsJsonObject();
            }
        }
        return s.array("channels").get(0).getAsJsonObject();
    }

    /** One store list, its books from skipBooks on (wrapping round), marked with shelf and history. */
    static Map<String, Object> bookList(Call c, State s, JsonObject list, int skipBooks) {
        List<JsonObject> all = books(s, list.get("books"));
        List<Object> books = new ArrayList<>();
        for (int k = 0; k < all.size(); k++) {
            books.add(book(c, s, all.get((skipBooks + k) % all.size())));
        }
        return map("header", map("id", list.get("id").getAsInt(), "title", str(list, "title"), "style", str(list, "style"),
                "buttonText", "Change", "buttonIcon", "", "buttonHref", "", "countDown", 0, "appCountDownEndTime", 0,
                "trackPosition", ""),
                "books", books, "skip", skipBooks + 1);
    }

    /** 140: the store channels. */
    static Reply channels(Call c, State s) {
        List<Object> channels = new ArrayList<>();
        for (JsonElement e : s.array("channels")) {
            JsonObject ch = e.getAsJsonObject();
            channels.add(map("channelId", ch.get("channelId").getAsInt(), "title", str(ch, "title"), "type", ch.get("type").getAsInt(),
                    "extData", "channel=" + ch.get("channelId").getAsInt(), "trackPosition", ""));
        }
        return Reply.ok(map("channels", channels));
    }

    /**
     * 141 (and 147 for the read-end page): the next lists of the channel from lastListIndex on,
     * two a page; skip says where the next page starts.
     */
    static Reply page(Call c, State s) {
        JsonObject channel = channel(c, s);
        int from = Math.max(0, c.i("lastListIndex", 0));
        List<Object> lists = new ArrayList<>();
        var all = channel.getAsJsonArray("lists");
        for (int k = from; k < Math.min(all.size(), from + LISTS_PER_PAGE); k++) {
            lists.add(bookList(c, s, all.get(k).getAsJsonObject(), 0));
        }
        return Reply.ok(map("bookList", lists, "skip", from + lists.size(), "skipBooks", 0, "hasMore", from + lists.size() < all.size()));
    }

    /** 142: a list again with its books moved on by skipBooks ("change" button). */
    static Reply moreBooks(Call c, State s) {
        for (JsonElement ch : s.array("channels")) {
            for (JsonElement l : ch.getAsJsonObject().getAsJsonArray("lists")) {
                if (str(l.getAsJsonObject(), "id").equals(c.p("listId"))) {
                    return Reply.ok(bookList(c, s, l.getAsJsonObject(), Math.max(0, c.i("skipBooks", 0))));
                }
            }
        }
        return Reply.error(BookApi.NOT_FOUND, "No such list");
    }

    /** 143: the ranks with their first page; 144 (id, pageIndex): a further page of one rank. */
    static Reply ranks(Call c, State s) {
        List<Object> module = new ArrayList<>();
        int page = Math.max(1, c.i("pageIndex", 1));
        for (String key : List.of("readers", "score")) {
            int id = key.equals("readers") ? 1 : 2;
            if (!c.p("id").isEmpty() && !c.p("id").equals(String.valueOf(id))) {
                continue;
            }
            List<JsonObject> ranked = books(s, new com.google.gson.JsonPrimitive(key));
            List<Object> items = new ArrayList<>();
            for (int k = (page - 1) * RANK_PAGE; k < Math.min(ranked.size(), page * RANK_PAGE); k++) {
                items.add(book(c, s, ranked.get(k)));
            }
            module.add(map("id", id, "name", key.equals("score") ? "Top rated" : "Most read",
                    "rankText", key, "rankExplain", "By " + key, "moreId", id, "moreType", 1, "channel", "1",
                    "pageIndex", page, "href", "", "itemList", items));
        }
        return Reply.ok(map("module", module));
    }

    /** 1301: the categories with their books. */
    static Reply categories(Call c, State s) {
        List<Object> module = new ArrayList<>();
        for (JsonElement e : s.array("categories")) {
            JsonObject cat = e.getAsJsonObject();
            List<Object> books = new ArrayList<>();
            for (JsonObject b : s.books()) {
                if (b.get("categoryId").getAsInt() == cat.get("id").getAsInt()) {
                    books.add(book(c, s, b));
                }
            }
            module.add(map("id", cat.get("id").getAsInt(), "name", str(cat, "name"), "bookNum", books.size(), "books", books));
        }
        return Reply.ok(map("module", module));
    }

    /** 1101: the shelf, the most recently added first (Tops holds the first); not to be cached (it changes with each add). */
    static Reply shelf(Call c, State s) {
        List<Object> books = new ArrayList<>();
        for (int k = s.shelf.size() - 1; k >= 0; k--) {
            Map<String, Object> b = book(c, s, s.book(String.valueOf(s.shelf.get(k))));
            Long chapter = s.history.get(s.shelf.get(k));
            b.put("ChapterId", chapter == null ? "" : String.valueOf(chapter));
            b.put("isAddType", false);
            books.add(b);
        }
        List<Object> tops = books.isEmpty() ? list() : list(books.remove(0));
        return Reply.ok(map("Tops", tops, "BookSelves", books, "nextUpdateTimeSpan", 0));
    }

    /** 1102 / 40019: puts a book on the shelf (once). */
    static Reply addToShelf(Call c, State s) {
        JsonObject b = BookApi.book(c, s);
        if (b == null) {
            return BookApi.notFound(c, false);
        }
        if (!s.shelf.contains(State.bookId(b))) {
            s.shelf.add(State.bookId(b));
        }
        return Reply.ok(null);
    }

    /** 8102: the read books (pi, ps), the last read first, with the chapter last downloaded. */
    static Reply history(Call c, State s) {
        List<Long> ids = new ArrayList<>(s.history.keySet());
        java.util.Collections.reverse(ids);
        int size = Math.max(1, c.i("ps", 20)), page = Math.max(1, c.i("pi", 1));
        List<Object> rows = new ArrayList<>();
        for (int k = (page - 1) * size; k < Math.min(ids.size(), page * size); k++) {
            JsonObject b = s.book(String.valueOf(ids.get(k)));
            Map<String, Object> row = book(c, s, b);
            int n = State.chapterNumber(b, String.valueOf(s.history.get(ids.get(k))));
            row.put("chapterId", String.valueOf(s.history.get(ids.get(k))));
            row.put("chapterName", State.chapterName(b, n));
            row.put("chapterIndex", n - 1);
            rows.add(row);
        }
        return Reply.ok(map("readingHistorys", rows));
    }

    /** 8103: Type 1 deletes one book's history (BookId), Type 2 all of it. */
    static Reply deleteHistory(Call c, State s) {
        if (c.i("Type", 0) == 2) {
            s.history.clear();
            return Reply.ok(null);
        }
        JsonObject b = BookApi.book(c, s);
        if (b == null || s.history.remove(State.bookId(b)) == null) {
            return BookApi.notFound(c, false);
        }
        return Reply.ok(null);
    }

    /** The store's page where a subscriber manages or cancels the subscription. */
    static final String SUBSCRIPTIONS = "https://play.google.com/store/account/subscriptions";

    /** 3728: the read-end page: the other books, unread ones first, and the settings' subscribe panel for a subscriber. */
    static Reply readEnd(Call c, State s) {
        JsonObject done = BookApi.book(c, s);
        List<Object> books = new ArrayList<>();
        for (JsonObject b : s.books()) {
            if (b != done && !s.history.containsKey(State.bookId(b))) {
                books.add(book(c, s, b));
            }
        }
        for (JsonObject b : s.books()) {
            if (b != done && s.history.containsKey(State.bookId(b))) {
                books.add(book(c, s, b));
            }
        }
        boolean subscribed = s.user.get("vip").getAsInt() == 1;
        return Reply.ok(map("books", books, "settingSwitch", subscribed ? 1 : 0, "isSupportTeenMode", true,
                "cancelLink", subscribed ? "ndaction:tobrowserwithparams(url=" + SUBSCRIPTIONS + ")" : "", "rewardChapterEnable", true));
    }
}
