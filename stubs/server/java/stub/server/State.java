package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data set (stubserver/store.json and the chapter texts beside it, read from the class path)
 * and what requests have changed since the last reset: the user's coins, purchases, sign-ins,
 * shelf, history, orders and so on.
 */
final class State {
    static final String SESSION = "stub-session";
    private static final String ROOT = "stubserver/";

    JsonObject data;
    JsonObject user;
    int money;
    int giftMoney;
    int credits;
    boolean loggedIn;
    final Map<Long, Set<Long>> bought = new LinkedHashMap<>();
    final Set<Long> wholeBooks = new LinkedHashSet<>();
    final Set<LocalDate> signedDays = new LinkedHashSet<>();
    final List<Long> shelf = new ArrayList<>();
    final Map<Long, Long> history = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Set<String> claimedTasks = new LinkedHashSet<>();
    /** Coin purchases, oldest first: bookId, chapter number (0 for the whole book), price, time. */
    final List<long[]> purchases = new ArrayList<>();
    final Set<Long> autoBuy = new LinkedHashSet<>();
    final Set<Integer> usedCoupons = new LinkedHashSet<>();
    int reportedOrders;
    /** Book comments and replies, paragraph comments, likes, scores, rewards and error reports. */
    final List<Map<String, Object>> comments = new ArrayList<>();
    final List<Map<String, Object>> paraComments = new ArrayList<>();
    final Set<String> likes = new LinkedHashSet<>();
    final Map<String, Integer> scores = new LinkedHashMap<>();
    final List<long[]> rewards = new ArrayList<>();
    final List<String> errorReports = new ArrayList<>();
    String email = "";
    int chaptersRead;
    int readSeconds;
    boolean carouselOpen;
    final List<String> exchanges = new ArrayList<>();
    final Set<LocalDate> lotteryDays = new LinkedHashSet<>();
    String emailCode = "";
    /** The phone the last code (50013) went to. */
    String phoneCode = "";
    int nextId = 1;
    /** The avatar last uploaded (1204's "img" field), or null for the placeholder. */
    byte[] avatar;

    State() {
        reset();
    }

    synchronized void reset() {
        data = JsonParser.parseString(resource("store.json")).getAsJsonObject();
        user = data.getAsJsonObject("user");
        money = user.get("money").getAsInt();
        giftMoney = user.get("giftMoney").getAsInt();
        credits = user.get("credits").getAsInt();
        loggedIn = true;
        bought.clear();
        wholeBooks.clear();
        signedDays.clear();
        shelf.clear();
        for (JsonElement id : data.getAsJsonArray("shelf")) {
            shelf.add(id.getAsLong());
        }
        history.clear();
        orders.clear();
        claimedTasks.clear();
        purchases.clear();
        autoBuy.clear();
        usedCoupons.clear();
        reportedOrders = 0;
        comments.clear();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            comments.add(new LinkedHashMap<>(Map.of("CommentId", String.valueOf(comments.size() + 1),
                    "bookId", o.get("bookId").getAsString(), "SenderName", o.get("sender").getAsString(),
                    "Content", o.get("content").getAsString(), "Score", o.get("score").getAsInt(),
                    "replyList", new ArrayList<Map<String, Object>>())));
        }
        paraComments.clear();
        likes.clear();
        scores.clear();
        rewards.clear();
        errorReports.clear();
        email = "";
        emailCode = "";
        phoneCode = "";
        chaptersRead = 0;
        readSeconds = 0;
        carouselOpen = true;
        exchanges.clear();
        lotteryDays.clear();
        nextId = 1;
        avatar = null;
    }

    static String resource(String name) {
        try (InputStream in = State.class.getClassLoader().getResourceAsStream(ROOT + name)) {
            if (in == null) {
                return null;
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    List<JsonObject> books() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("books")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The book with this id, or null for an unknown or malformed id. */
    JsonObject book(String id) {
        for (JsonObject b : books()) {
            if (b.get("id").getAsString().equals(id == null ? "" : id.trim())) {
                return b;
            }
        }
        return null;
    }

    static long bookId(JsonObject book) {
        return book.get("id").getAsLong();
    }

    static int chapterCount(JsonObject book) {
        return book.getAsJsonArray("chapters").size();
    }

    /** Chapter ids are the book id times 1000 plus the 1-based chapter number. */
    static long chapterId(JsonObject book, int number) {
        return bookId(book) * 1000 + number;
    }

    /** The 1-based chapter number of a chapter id of this book, or 0. */
    static int chapterNumber(JsonObject book, String chapterId) {
        try {
            long id = Long.parseLong(chapterId.trim());
            int n = (int) (id - bookId(book) * 1000);
            return n >= 1 && n <= chapterCount(book) ? n : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String chapterName(JsonObject book, int number) {
        return book.getAsJsonArray("chapters").get(number - 1).getAsString();
    }

    static boolean free(JsonObject book, int number) {
        return number <= book.get("free").getAsInt();
    }

    static int price(JsonObject book) {
        return book.get("price").getAsInt();
    }

    String chapterText(JsonObject book, int number) {
        return resource("books/" + bookId(book) + "/" + number + ".txt");
    }

    boolean readable(JsonObject book, int number) {
        return free(book, number) || wholeBooks.contains(bookId(book))
                || bought.getOrDefault(bookId(book), Set.of()).contains(chapterId(book, number));
    }

    Set<Long> boughtOf(JsonObject book) {
        return bought.computeIfAbsent(bookId(book), k -> new LinkedHashSet<>());
    }

    /** Takes the price from the gift coins first, then the coins; false when both together are short. */
    boolean pay(int price) {
        if (money + giftMoney < price) {
            return false;
        }
        int fromGift = Math.min(giftMoney, price);
        giftMoney -= fromGift;
        money -= price - fromGift;
        return true;
    }

    /** Pays for a chapter (number 0: the rest of the book) and logs it; false when short of coins. */
    boolean buy(JsonObject book, int number, int price) {
        if (!pay(price)) {
            return false;
        }
        purchases.add(new long[]{bookId(book), number, price, System.currentTimeMillis()});
        if (number > 0) {
            boughtOf(book).add(chapterId(book, number));
        } else {
            wholeBooks.add(bookId(book));
        }
        return true;
    }

    long userId() {
        return user.get("userId").getAsLong();
    }

    String nextId(String prefix) {
        return prefix + (nextId++);
    }
}
