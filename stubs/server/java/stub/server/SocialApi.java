package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.BookApi.base;
import static stub.server.BookApi.str;
import static stub.server.Reply.list;
import static stub.server.Reply.map;

/** Comments, paragraph comments, chapter scores, rewards, gifts, error reports and the e-mail binding. */
final class SocialApi {
    private SocialApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols) {
        protocols.put(3005, SocialApi::comments);
        protocols.put(30001, SocialApi::sendComment);
        protocols.put(30002, (c, s) -> like(c, s, true));
        protocols.put(30003, (c, s) -> like(c, s, false));
        protocols.put(30004, SocialApi::reply);
        protocols.put(31001, SocialApi::sendParaComment);
        protocols.put(31002, SocialApi::paraCounts);
        protocols.put(31003, SocialApi::paraComments);
        protocols.put(31004, SocialApi::likeParaComment);
        protocols.put(9085, SocialApi::scoreInfo);
        protocols.put(9086, SocialApi::submitScore);
        protocols.put(40010, SocialApi::rewardInfo);
        protocols.put(40006, SocialApi::reward);
        protocols.put(400102, SocialApi::gift);
        protocols.put(8100, (c, s) -> Reply.ok(map("errorTypes", s.array("errorTypes"))));
        protocols.put(8101, SocialApi::reportError);
        protocols.put(1105, SocialApi::sendMessage);
        protocols.put(50057, SocialApi::sendEmailCode);
        protocols.put(50058, SocialApi::verifyEmail);
        protocols.put(50059, (c, s) -> Reply.ok(map("email", s.email, "emailNeedBound", s.email.isEmpty())));
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    static String nick(State s) {
        return str(s.user, "nickName");
    }

    static Map<String, Object> comment(String id, State s) {
        for (Map<String, Object> m : s.comments) {
            if (m.get("CommentId").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** A book comment with its like count and whether this user likes it. */
    static Map<String, Object> view(Call c, State s, Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.remove("replyList");
        String id = (String) m.get("CommentId");
        v.put("SupportNum", s.likes.contains("c" + id) ? 1 : 0);
        v.put("HasSupport", s.likes.contains("c" + id));
        v.put("CommentNum", ((List<?>) m.get("replyList")).size());
        v.put("HeadUrl", base(c) + "/files/img/head" + m.get("SenderName") + ".png");
        v.putIfAbsent("SendTime", now());
        v.put("ChapterName", "");
        v.put("headFrameUrl", "");
        v.put("isVip", false);
        return v;
    }

    /** 3005: with commentId, that comment and a page of its replies; else the book's comments. */
    static Reply comments(Call c, State s) {
        String id = c.p("commentId");
        if (!id.isEmpty()) {
            Map<String, Object> m = comment(id, s);
            if (m == null) {
                return Reply.error(BookApi.NOT_FOUND, "No such comment");
            }
            @SuppressWarnings("unchecked")
            List<Object> replies = (List<Object>) m.get("replyList");
            int size = Math.max(1, c.i("pageSize", 20)), page = Math.max(1, c.i("pageIndex", 1));
            Map<String, Object> comment = view(c, s, m);
            comment.put("replyList", replies);
            return Reply.ok(map("comment", comment, "replyList",
                    replies.subList(Math.min(replies.size(), (page - 1) * size), Math.min(replies.size(), page * size))));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : s.comments) {
            if (m.get("bookId").equals(c.p("bookid"))) {
                list.add(view(c, s, m));
            }
        }
        return Reply.ok(map("commentList", list));
    }

    /** 30001: a comment on a book (bookId, content, score). */
    static Reply sendComment(Call c, State s) {
        if (s.book(c.p("bookId")) == null) {
            return BookApi.notFound(c, false);
        }
        if (c.p("content").isBlank()) {
            return Reply.error(10001, "Write something first");
        }
        s.comments.add(new LinkedHashMap<>(Map.of("CommentId", String.valueOf(s.comments.size() + 1), "bookId", c.p("bookId"),
                "SenderName", nick(s), "Content", c.p("content"), "Score", c.i("score", 0), "SendTime", now(),
                "replyList", new ArrayList<Map<String, Object>>())));
        return Reply.ok(null);
    }

    /** 30002 likes a comment, 30003 takes the like back. */
    static Reply like(Call c, State s, boolean on) {
        if (comment(c.p("CommentId"), s) == null) {
            return Reply.error(BookApi.NOT_FOUND, "No such comment");
        }
        boolean changed = on ? s.likes.add("c" + c.p("CommentId")) : s.likes.remove("c" + c.p("CommentId"));
        return changed ? Reply.ok(null) : Reply.error(10003, on ? "Already liked" : "Not liked");
    }

    /** 30004: a reply to a comment (commentId, content, ReplyId and toName when answering a reply). */
    @SuppressWarnings("unchecked")
    static Reply reply(Call c, State s) {
        Map<String, Object> m = comment(c.p("commentId"), s);
        if (m == null) {
            return Reply.error(BookApi.NOT_FOUND, "No such comment");
        }
        if (c.p("content").isBlank()) {
            return Reply.error(10001, "Write something first");
        }
        List<Object> replies = (List<Object>) m.get("replyList");
        replies.add(map("ReplyId", replies.size() + 1, "SenderName", nick(s), "ToName", c.p("toName"),
                "Content", c.p("content"), "ReplyTime", now(), "HeadUrl", base(c) + "/files/img/head.png",
                "headFrameUrl", "", "isVip", false));
        return Reply.ok(null);
    }

    static Map<String, Object> paraView(Call c, State s, Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        String id = (String) m.get("pCommentId");
        v.put("upCount", String.valueOf(s.likes.contains("p" + id) ? 1 : 0));
        v.put("hasUpVote", s.likes.contains("p" + id) ? 1 : 0);
        v.put("headImgUrl", base(c) + "/files/img/head.png");
        return v;
    }

    /** 31001: a comment on a paragraph (BookId, ChapterId, PIndex, IsSecret; Content in the form body). */
    static Reply sendParaComment(Call c, State s) {
        JsonObject book = BookApi.book(c, s);
        if (book == null || State.chapterNumber(book, c.p("ChapterId")) == 0) {
            return BookApi.notFound(c, false);
        }
        if (c.p("Content").isBlank()) {
            return Reply.error(10001, "Write something first");
        }
        Map<String, Object> m = new LinkedHashMap<>(Map.of("pCommentId", String.valueOf(s.paraComments.size() + 1),
                "chapterId", c.p("ChapterId"), "pIndex", c.p("PIndex"), "content", c.p("Content"), "nick", nick(s),
                "IsSecret", "1".equals(c.p("IsSecret")) ? 1 : 0, "IsVip", 0, "dateTimeStr", now(), "headFrameUrl", "",
                "IconList", new ArrayList<>()));
        s.paraComments.add(m);
        return Reply.ok(map("commentData", list(paraView(c, s, m))));
    }

    /** 31002: how many comments each paragraph of the chapter has. */
    static Reply paraCounts(Call c, State s) {
        Map<String, List<Object>> byParagraph = new LinkedHashMap<>();
        for (Map<String, Object> m : s.paraComments) {
            if (m.get("chapterId").equals(c.p("ChapterId"))) {
                byParagraph.computeIfAbsent((String) m.get("pIndex"), k -> new ArrayList<>()).add(paraView(c, s, m));
            }
        }
        List<Object> items = new ArrayList<>();
        byParagraph.forEach((p, list) -> items.add(map("pIndex", p, "commentCount", list.size(), "HasSecret",
                list.stream().anyMatch(v -> ((Map<?, ?>) v).get("IsSecret").equals(1)) ? 1 : 0, "commentData", list)));
        return Reply.ok(map("items", items));
    }

    /** 31003: a page (pi, ps) of one paragraph's comments, the newest first. */
    static Reply paraComments(Call c, State s) {
        List<Object> all = new ArrayList<>();
        for (int k = s.paraComments.size() - 1; k >= 0; k--) {
            Map<String, Object> m = s.paraComments.get(k);
            if (m.get("chapterId").equals(c.p("ChapterId")) && m.get("pIndex").equals(c.p("PIndex"))) {
                all.add(paraView(c, s, m));
            }
        }
        int size = Math.max(1, c.i("ps", 20)), page = Math.max(1, c.i("pi", 1));
        return Reply.ok(map("commentData", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)),
                "commentCount", all.size()));
    }

    /** 31004: DoType 0 likes a paragraph comment, 1 takes the like back. */
    static Reply likeParaComment(Call c, State s) {
        String id = c.p("CommentId");
        if (s.paraComments.stream().noneMatch(m -> m.get("pCommentId").equals(id))) {
            return Reply.error(BookApi.NOT_FOUND, "No such comment");
        }
        boolean changed = c.i("DoType", 0) == 0 ? s.likes.add("p" + id) : s.likes.remove("p" + id);
        return changed ? Reply.ok(null) : Reply.error(10003, "Nothing changed");
    }

    /**
     * 9085: the chapter's score card: the user's score (0 before scoring) and tags per score, the one sent selected; the
     * chapter-end charge offer (as 400265's) while the balance is short of the book's locked
     * chapters, and the book the chapter end recommends.
     */
    static Reply scoreInfo(Call c, State s) {
        String key = c.p("bookid") + "_" + c.p("chapterid");
        int mine = s.scores.getOrDefault(key, 0);
        int picked = s.scores.getOrDefault(key + "_tag", 0);
        List<Object> tabs = new ArrayList<>();
        int k = 1;
        for (JsonElement tab : s.array("scoreTags")) {
            List<Object> tags = new ArrayList<>();
            int id = k * 10;
            for (JsonElement tag : tab.getAsJsonObject().getAsJsonArray("tags")) {
                id++;
                tags.add(map("id", id, "title", tag.getAsString(), "IsSelected", picked == id));
            }
            tabs.add(map("Score", String.valueOf(k), "Description", str(tab.getAsJsonObject(), "description"), "Tags", tags));
            k++;
        }
        JsonObject book = s.book(c.p("bookid"));
        boolean shortOf = book != null && s.money + s.giftMoney < BookApi.unread(s, book, 1, Integer.MAX_VALUE).size() * State.price(book);
        return Reply.ok(map("Score", String.valueOf(mine), "HasComment", mine > 0, "Tabs", tabs,
                "tagChargeInfo", shortOf ? OfferApi.chargeInfo(c, s, "Top up to read on in " + str(book, "name"), "chapterend") : null,
                "endChapterPush", book == null ? null : endChapterPush(s, book)));
    }

    /**
     * The book a book's chapter ends recommend (its endChapterPush: the bookId and the button
     * text), with the recommended book's name and link; null for a book without one.
     */
    static Map<String, Object> endChapterPush(State s, JsonObject book) {
        JsonObject push = book.getAsJsonObject("endChapterPush");
        JsonObject other = push == null ? null : s.book(str(push, "bookId"));
        if (other == null) {
            return null;
        }
        return map("bookId", State.bookId(other), "title", "Readers of this book also read " + str(other, "name"),
                "buttonText", str(push, "buttonText"), "href", "ndaction:readonline(bookid=" + State.bookId(other) + ")",
                "sensorsData", "");
    }

    /** 9086: scores a chapter 1..5 once, with the tag picked (TagId). */
    static Reply submitScore(Call c, State s) {
        int score = c.i("Score", 0);
        if (score < 1 || score > 5) {
            return Reply.error(10001, "Score from 1 to 5");
        }
        String key = c.p("bookid") + "_" + c.p("chapterid");
        if (s.scores.putIfAbsent(key, score) != null) {
            return Reply.error(10003, "Already scored");
        }
        s.scores.put(key + "_tag", c.i("TagId", 0));
        return Reply.ok(null);
    }

    static List<Object> bookRewards(State s, long bookId) {
        List<Object> list = new ArrayList<>();
        for (long[] r : s.rewards) {
            if (r[0] == bookId) {
                list.add(map("nick", nick(s), "headImg", "", "rewardAmount", String.valueOf(r[1])));
            }
        }
        return list;
    }

    /** 40010: the reward amounts, the user's coins and the rewards the book got. */
    static Reply rewardInfo(Call c, State s) {
        JsonObject book = BookApi.book(c, s);
        if (book == null) {
            return BookApi.notFound(c, false);
        }
        List<Object> amounts = new ArrayList<>();
        s.array("rewardAmounts").forEach(a -> amounts.add(map("reward", a.getAsInt())));
        List<Object> given = bookRewards(s, State.bookId(book));
        long total = s.rewards.stream().filter(r -> r[0] == State.bookId(book)).mapToLong(r -> r[1]).sum();
        return Reply.ok(map("rewards", amounts, "coin", s.money + s.giftMoney, "bookUserRewards", given,
                "bookCover", BookApi.cover(c, book), "rewardAmount", String.valueOf(total), "addRewardAmount", "", "actionUrl", "",
                "topFansRank", given, "currentUserRank", given.isEmpty() ? 0 : 1, "teamAddMoreGroupId", 0,
                "addMoreCount", 0, "addMoreLimit", 0, "addMoreDetail", list()));
    }

    /** 40006: rewards the book RewardNum coins; 10001 (the app offers a recharge) when short of coins. */
    static Reply reward(Call c, State s) {
        JsonObject book = BookApi.book(c, s);
        int amount = c.i("RewardNum", 0);
        if (book == null || amount <= 0) {
            return Reply.error(BookApi.NOT_FOUND, "Choose a book and an amount");
        }
        if (!s.pay(amount)) {
            return Reply.error(10001, "Not enough coins, recharge now?");
        }
        s.rewards.add(new long[]{State.bookId(book), amount});
        return Reply.ok(map("TeadAddMoreTip", "", "rewardAmount", amount));
    }

    /**
     * 1105: the user's message Msg to ToUid (the service account). Answers the message as sent, then the service's
     * acknowledgement and its request to rate the answer (message type 104, tags with their options).
     */
    static Reply sendMessage(Call c, State s) {
        String text = c.p("Msg");
        String to = c.p("ToUid");
        if (text == null || text.trim().isEmpty() || to == null) {
            return Reply.error(10001, "Write something first");
        }
        long ts2 = System.currentTimeMillis();
        String rating = "<msg><messageType>104</messageType><content>Did this answer help you?</content><evaluateTags>"
                + "[{\"Name\":\"Helpful\",\"TagStr\":[\"Fast\",\"Clear\"]},{\"Name\":\"Not helpful\",\"TagStr\":[\"Slow\",\"Unclear\"]}]"
                + "</evaluateTags></msg>";
        return Reply.envelope(10000, "", list(
                message(s, s.user.get("userId").getAsString(), nick(s), text, 0, ts2),
                message(s, to, "Service", "We got your message: " + text, 0, ts2 + 1),
                message(s, to, "Service", rating, 104, ts2 + 2)));
    }

    static Map<String, Object> message(State s, String uid, String nick, String text, int type, long ts2) {
        return map("msgid", Integer.parseInt(s.nextId("")), "uid", Integer.parseInt(uid), "nick", nick, "head", "",
                "msg", text, "ts", now(), "ts2", ts2, "type", type, "act", "", "isvip", 0);
    }

    /** 400102: sends a gift (bookid, giftId) for its coins and thanks the user. */
    static Reply gift(Call c, State s) {
        JsonObject book = BookApi.book(c, s);
        JsonObject gift = null;
        for (JsonElement e : s.array("gifts")) {
            if (str(e.getAsJsonObject(), "id").equals(c.p("giftId"))) {
                gift = e.getAsJsonObject();
            }
        }
        if (book == null || gift == null) {
            return Reply.error(BookApi.NOT_FOUND, "No such book or gift");
        }
        if (!s.pay(gift.get("coin").getAsInt())) {
            return Reply.error(BookApi.SHORT_OF_COINS, "Not enough coins");
        }
        s.rewards.add(new long[]{State.bookId(book), gift.get("coin").getAsInt()});
        return Reply.ok(map("authorNick", str(book, "author"), "authorImg", base(c) + "/files/img/author.png",
                "authorThankRemark", "Thank you for the " + str(gift, "name") + "!", "giftIcon", base(c) + "/files/img/gift.png",
                "fanValueStr", "+" + gift.get("coin").getAsInt()));
    }

    /** 8101: a translation-error report with a known ErrorTypeId. */
    static Reply reportError(Call c, State s) {
        for (JsonElement e : s.array("errorTypes")) {
            if (str(e.getAsJsonObject(), "id").equals(c.p("ErrorTypeId"))) {
                s.errorReports.add(c.p("BookId") + "/" + c.p("ChapterId") + "/" + c.p("ParagraphIndex"));
                return Reply.ok(null);
            }
        }
        return Reply.error(10001, "Choose an error type");
    }

    /** 50057: sends a code to the e-mail address (the code is the data set's SMS code). */
    static Reply sendEmailCode(Call c, State s) {
        if (!c.p("Email").matches("[^@\\s]+@[^@\\s]+\\.[a-z]+")) {
            return Reply.error(10001, "Invalid e-mail address");
        }
        s.emailCode = c.p("Email");
        return Reply.ok(null);
    }

    /** 50058: binds the e-mail that the code was sent to. */
    static Reply verifyEmail(Call c, State s) {
        if (!c.p("Email").equals(s.emailCode) || !str(s.data, "smsCode").equals(c.p("VerifyCode"))) {
            return Reply.error(UserApi.BAD_CODE, "Wrong code");
        }
        s.email = c.p("Email");
        s.giftMoney += 20;
        return Reply.ok(map("canGetRewards", true, "rewardString", "+20 bonus coins"));
    }
}
