package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.server.BookApi.base;
import static stub.server.BookApi.str;
import static stub.server.Reply.list;
import static stub.server.Reply.map;

/** Welfare: daily and VIP tasks, the reading reward, the credit shop, the sign-in lottery, reports. */
final class WelfareApi {
    static final int NOT_ENOUGH_CREDITS = 10014;

    private WelfareApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols) {
        protocols.put(3901, WelfareApi::welfare);
        protocols.put(5300, WelfareApi::welfareCenter);
        protocols.put(3902, WelfareApi::noviceGift);
        protocols.put(3903, (c, s) -> claim(c, s, "tasks", c.p("TaskId")));
        protocols.put(3505, (c, s) -> claim(c, s, "tasks", c.p("taskId")));
        protocols.put(3904, (c, s) -> {
            s.carouselOpen = !s.carouselOpen;
            return Reply.ok(null);
        });
        protocols.put(3907, WelfareApi::readingReward);
        protocols.put(500431, WelfareApi::readTimeTask);
        protocols.put(33001, (c, s) -> Reply.ok(map("isVip", s.user.get("vip").getAsInt() == 1, "items", ShopApi.vipItems(c, s))));
        protocols.put(33002, (c, s) -> Reply.ok(map("items", tasks(s, "vipTasks"))));
        protocols.put(33003, (c, s) -> claim(c, s, "vipTasks", c.p("CfgId")));
        protocols.put(3516, (c, s) -> Reply.ok(map("credit", s.credits, "jiFen", s.credits, "title", "Credits")));
        protocols.put(3504, WelfareApi::creditItems);
        protocols.put(3508, WelfareApi::exchange);
        protocols.put(3506, WelfareApi::exchangeRecords);
        protocols.put(3507, (c, s) -> Reply.ok(map("items", tasks(s, "tasks"))));
        protocols.put(3503, WelfareApi::lotteryCenter);
        protocols.put(3512, WelfareApi::lottery);
        protocols.put(3500, (c, s) -> c.p("action").isEmpty() ? Reply.error(10001, "action missing") : Reply.ok(null));
        protocols.put(3720, (c, s) -> c.p("CostKeys").isEmpty() ? Reply.error(10001, "CostKeys missing") : Reply.ok(null));
    }

    static JsonObject find(State s, String list, String id) {
        for (JsonElement e : s.array(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** How far the user is with a task today: signed in, chapters read, books on the shelf. */
    static int progress(State s, JsonObject task) {
        switch (str(task, "kind")) {
            case "sign":
                return s.signedDays.contains(LocalDate.now()) ? 1 : 0;
            case "read":
                return s.chaptersRead;
            default:
                return s.shelf.size();
        }
    }

    /** A task as DayTaskContentInfo: taskStatus 0 to do, 1 to claim, 2 claimed. */
    static Map<String, Object> task(State s, String list, JsonObject t) {
        boolean claimed = s.claimedTasks.contains(list + t.get("id").getAsInt());
        boolean done = progress(s, t) >= t.get("target").getAsInt();
        int status = claimed ? 2 : done ? 1 : 0;
        return map("id", t.get("id").getAsInt(), "title", str(t, "title"), "subTitle",
                Math.min(progress(s, t), t.get("target").getAsInt()) + "/" + t.get("target").getAsInt(),
                "showType", 2, "taskStatus", status, "btnText", status == 0 ? "Go" : status == 1 ? "Claim" : "Done",
                "rewardNumStr", "+" + t.get("gift").getAsInt(), "countDown", 0, "countEndTime", 0, "collapseIcon", "",
                "needValue", t.get("target").getAsInt());
    }

    static List<Object> tasks(State s, String list) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.array(list)) {
            out.add(task(s, list, e.getAsJsonObject()));
        }
        return out;
    }

    /** 3901: the welfare page: the new-user gift, today's tasks and the sign-in week. */
    static Reply welfare(Call c, State s) {
        boolean got = s.claimedTasks.contains("novice");
        return Reply.ok(map("noviceFirstInfo", map("isGet", got, "surplusTime", 0, "surplusTimeStr", "", "surplusTitle", "New reader gift"),
                "noviceSecondInfo", map("dayTaskCarouselInfo", map("isOpen", s.carouselOpen), "dayTaskContentInfo", tasks(s, "tasks")),
                "signInfo", map("hasSigned", s.signedDays.contains(LocalDate.now()), "items", UserApi.week(s)),
                "credit", s.credits, "money", s.money, "giftMoney", s.giftMoney));
    }

    /** 5300: the welfare centre as the welfare module reads it: balances, the sign-in week, the task block. */
    static Reply welfareCenter(Call c, State s) {
        boolean signed = s.signedDays.contains(LocalDate.now());
        List<Object> days = new ArrayList<>();
        for (Map<String, Object> d : UserApi.week(s)) {
            days.add(map("stat", (Boolean) d.get("hasSigned") ? 1 : 0, "isToday", d.get("isToday"), "title", d.get("title"),
                    "rewardList", list(map("rType", 0, "img", "", "numStr", "+" + d.get("gainGift"), "title", "Bonus"))));
        }
        return Reply.ok(map("header", map("coin", s.money, "gift", s.giftMoney, "point", s.credits, "subjectColor", 0,
                        "backgroundImage", "", "countDownEndTime", 0),
                "signCenter", map("signId", 1, "taskId", 1, "title", "Daily check-in", "subTitle", "", "hasSignToday", signed,
                        "dateInfos", days, "btnInfo", map("btnType", signed ? 0 : 1, "btnTitle", signed ? "Checked in" : "Check in")),
                "modules", list(map("moduleId", 1, "moduleType", 1, "title", "Daily tasks", "tasks", tasks(s, "tasks")))));
    }

    /** 3902: the new-user gift of 50 bonus coins, once. */
    static Reply noviceGift(Call c, State s) {
        if (!s.claimedTasks.add("novice")) {
            return Reply.error(10003, "Already claimed");
        }
        s.giftMoney += 50;
        return Reply.envelope(Reply.OK, "+50 bonus coins", list(map("isGet", true, "surplusTime", 0, "surplusTimeStr", "",
                "surplusTitle", "Claimed")));
    }

    /** 3903 / 3505 / 33003: claims a finished task's bonus coins once. */
    static Reply claim(Call c, State s, String list, String id) {
        JsonObject t = find(s, list, id);
        if (t == null) {
            return Reply.error(BookApi.NOT_FOUND, "No such task");
        }
        if (progress(s, t) < t.get("target").getAsInt()) {
            return Reply.error(10004, "Not finished yet");
        }
        if (!s.claimedTasks.add(list + t.get("id").getAsInt())) {
            return Reply.error(10003, "Already claimed");
        }
        s.giftMoney += t.get("gift").getAsInt();
        return Reply.envelope(Reply.OK, "+" + t.get("gift").getAsInt() + " bonus coins",
                list(map("dayTaskContent", task(s, list, t), "extraAd", null)));
    }

    /** 3907: the reading-reward popup, shown while a reading task waits to be claimed. */
    static Reply readingReward(Call c, State s) {
        for (JsonElement e : s.array("tasks")) {
            JsonObject t = e.getAsJsonObject();
            Map<String, Object> view = task(s, "tasks", t);
            if ("read".equals(str(t, "kind")) && (Integer) view.get("taskStatus") == 1) {
                return Reply.ok(map("isShow", true, "taskId", t.get("id").getAsInt(), "title", str(t, "title"),
                        "subTitle", view.get("rewardNumStr") + " bonus coins", "imgUrl", base(c) + "/files/img/reward.png",
                        "btnName", "Claim", "ndAction", "", "sensorsData", ""));
            }
        }
        return Reply.ok(map("isShow", false));
    }

    /**
     * 500431: adds the reported reading seconds (readTime); the reading-time task tells when they reach its seconds.
     * The return push shows, as 400265's, while the book (bookId) has unread paid chapters.
     */
    static Reply readTimeTask(Call c, State s) {
        s.readSeconds += c.i("readTime", 0);
        JsonObject t = s.data.getAsJsonObject("readTimeTask");
        int need = t.get("seconds").getAsInt();
        JsonObject book = BookApi.book(c, s);
        boolean push = book != null && !BookApi.unread(s, book, 1, 1).isEmpty();
        return Reply.ok(map("readTimeTask", s.readSeconds >= need ? str(t, "title") : "", "returnPush", map("isShow", push),
                "specialTask", map("title", str(t, "title"), "link", "", "needSeconds", Math.max(0, need - s.readSeconds),
                        "totalSeconds", need, "specialTaskStatus", 0)));
    }

    /** 3504: the credit shop items (pi, ps). */
    static Reply creditItems(Call c, State s) {
        List<Object> items = new ArrayList<>();
        for (JsonElement e : s.array("creditItems")) {
            JsonObject i = e.getAsJsonObject();
            items.add(map("id", i.get("id").getAsInt(), "name", str(i, "name"), "description", str(i, "description"),
                    "needJiFen", i.get("needJiFen").getAsInt(), "isVirtual", i.get("isVirtual").getAsBoolean(),
                    "imgUrl", base(c) + "/files/img/credit" + i.get("id").getAsInt() + ".png"));
        }
        return Reply.ok(map("items", items, "allPageCount", 1, "credit", s.credits));
    }

    /** 3508: exchanges credits for an item (ShopItemId); 10014 when the credits are short. */
    static Reply exchange(Call c, State s) {
        JsonObject i = find(s, "creditItems", c.p("ShopItemId"));
        if (i == null) {
            return Reply.error(BookApi.NOT_FOUND, "No such item");
        }
        int need = i.get("needJiFen").getAsInt();
        if (s.credits < need) {
            return Reply.error(NOT_ENOUGH_CREDITS, "Not enough credits: " + need + " needed");
        }
        s.credits -= need;
        s.giftMoney += i.get("gift").getAsInt();
        s.exchanges.add(str(i, "name"));
        return Reply.envelope(Reply.OK, "Exchanged: " + str(i, "name"), list());
    }

    /** 3506: the exchanges made, newest first. */
    static Reply exchangeRecords(Call c, State s) {
        List<Object> items = new ArrayList<>();
        for (int k = s.exchanges.size() - 1; k >= 0; k--) {
            items.add(map("name", s.exchanges.get(k), "sendName", "", "sendPhone", "", "sendAddress", ""));
        }
        return Reply.ok(map("items", items));
    }

    /** 3503: the sign-in lottery: the week's days and the prizes. */
    static Reply lotteryCenter(Call c, State s) {
        List<Object> days = new ArrayList<>();
        for (Object d : UserApi.week(s)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> day = (Map<String, Object>) d;
            day.put("hasLottery", s.lotteryDays.contains(LocalDate.now()));
            days.add(day);
        }
        List<Object> items = new ArrayList<>();
        for (JsonElement e : s.array("prizes")) {
            items.add(map("lotteryId", e.getAsJsonObject().get("id").getAsInt(), "name", str(e.getAsJsonObject(), "name"),
                    "imgSrc", base(c) + "/files/img/prize" + e.getAsJsonObject().get("id").getAsInt() + ".png"));
        }
        return Reply.ok(map("dateInfos", days, "items", items, "credit", s.credits));
    }

    /** 3512: one draw a day after signing in; the prize follows from the days signed so far. */
    static Reply lottery(Call c, State s) {
        if (!s.signedDays.contains(LocalDate.now())) {
            return Reply.error(10004, "Sign in first");
        }
        if (!s.lotteryDays.add(LocalDate.now())) {
            return Reply.error(10003, "Come back tomorrow");
        }
        var prizes = s.array("prizes");
        JsonObject p = prizes.get((s.signedDays.size() + LocalDate.now().getDayOfYear()) % prizes.size()).getAsJsonObject();
        s.giftMoney += p.has("gift") ? p.get("gift").getAsInt() : 0;
        s.credits += p.has("credits") ? p.get("credits").getAsInt() : 0;
        return Reply.envelope(Reply.OK, "You won " + str(p, "name"), list(map("id", p.get("id").getAsInt(),
                "rewardString", str(p, "name"), "awardLogLink", "", "gotoLink", "")));
    }
}
