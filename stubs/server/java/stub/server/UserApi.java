package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stub.server.BookApi.base;
import static stub.server.BookApi.str;
import static stub.server.Reply.list;
import static stub.server.Reply.map;

/** The user: info (1201), login and account changes, codes, profile, sign-in and start-up popups. */
final class UserApi {
    static final int WRONG_LOGIN = 10005;
    static final int BAD_CODE = 10006;

    private UserApi() {
    }

    static void register(Map<Integer, StubServer.Handler> protocols) {
        protocols.put(1201, UserApi::userInfo);
        protocols.put(1204, UserApi::updateProfile);
        protocols.put(6010, UserApi::login);
        protocols.put(50035, UserApi::phoneLogin);
        protocols.put(603, UserApi::thirdPartyLogin);
        protocols.put(605, UserApi::changePassword);
        protocols.put(50013, UserApi::sendCode);
        protocols.put(50025, UserApi::sendCode);
        protocols.put(50014, UserApi::verifyCode);
        protocols.put(1023, (c, s) -> Reply.ok(map("hasRealName", s.user.has("realName"))));
        protocols.put(6002, UserApi::signInfo);
        protocols.put(6001, UserApi::signIn);
        protocols.put(40034, UserApi::popups);
        protocols.put(500371, UserApi::couponPopup);
        protocols.put(40078, (c, s) -> c.p("OperateType").isEmpty() ? Reply.error(10001, "OperateType missing") : Reply.ok(null));
    }

    /** 1201: the user (UserInfoData) and the "mine" page (Action_1201) in one object. */
    static Reply userInfo(Call c, State s) {
        if (!s.loggedIn) {
            return Reply.error(10012, "Please log in again");
        }
        return Reply.ok(user(c, s));
    }

    static Map<String, Object> user(Call c, State s) {
        JsonObject u = s.user;
        Map<String, Object> m = map("userId", s.userId(), "nickName", str(u, "nickName"), "account", str(u, "account"),
                "phone", str(u, "phone"), "eMail", str(u, "account"), "sex", u.get("sex").getAsInt(),
                "userHeadImg", base(c) + "/files/img/avatar" + s.userId() + (s.avatar == null ? ".png" : "-" + Arrays.hashCode(s.avatar) + ".jpg"), "headFrameUrl", "",
                "money", s.money, "giftMoney", s.giftMoney, "isVip", u.get("vip").getAsInt() == 1,
                "signIn", s.signedDays.contains(LocalDate.now()), "hasRealName", u.has("realName"),
                "emailNeedBound", false, "isAutoAccount", false, "teenMode", 0, "isEnableTeenMode", false,
                "isSupportTeenMode", true, "settingSwitch", 1, "activityUrl", str(u, "activityUrl"), "adInitType", u.get("adInitType").getAsInt(), "hasUMP", u.get("hasUMP").getAsBoolean(),
                "sID", State.SESSION, "vip", map("rightTitle", "No ads, bonus coins"), "activityImg", AppApi.absolute(c, u.get("activityImg")).getAsString(),
                "activitySensorsData", "", "MonthCardExpireTime", "", "defaultPage", 0);
        JsonObject mine = s.data.getAsJsonObject("mine");
        m.put("btnItems", AppApi.absolute(c, mine.get("btnItems")));
        m.put("banners", AppApi.absolute(c, mine.get("banners")));
        m.put("wallet", map("title", s.money + " coins + " + s.giftMoney + " bonus", "url", str(mine, "walletUrl")));
        m.put("assetItems", list(map("num", s.money), map("num", s.giftMoney), map("num", s.credits)));
        m.put("subscriptionCenter", map("title", "VIP", "goText", u.get("vip").getAsInt() == 1 ? "Renew" : "Join",
                "url", str(mine, "vipUrl"), "subTitle", list(map("text", "Read every book without ads")), "benefits", list()));
        m.put("inviteFriendsLink", "");
        m.put("inviteFriendsCodeLink", "");
        m.put("langListIsShow", true);
        return m;
    }

    /**
     * The password the app sent: Base64 of DES/ECB/PKCS5Padding over its UTF-8 bytes, keyed with
     * "n7=7=7d" zero-padded to 8 bytes (the app's EncryptUtils); null when it does not decrypt.
     */
    static String password(String sent) {
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("n7=7=7d".getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return new String(des.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean passwordMatches(State s, String sent) {
        return str(s.user, "password").equals(password(sent));
    }

    /** 6010: account and password; a wrong pair answers 10005 and changes nothing. */
    static Reply login(Call c, State s) {
        if (!str(s.user, "account").equalsIgnoreCase(c.p("Account")) || !passwordMatches(s, c.p("pwd"))) {
            return Reply.error(WRONG_LOGIN, "Wrong account or password");
        }
        s.loggedIn = true;
        return Reply.ok(user(c, s));
    }

    /** 50035: phone and the SMS code the data set's gateway sends. */
    static Reply phoneLogin(Call c, State s) {
        if (!str(s.user, "phone").equals(c.p("Phone")) || !str(s.data, "smsCode").equals(c.p("SMSCode"))) {
            return Reply.error(BAD_CODE, "Wrong phone number or code");
        }
        s.loggedIn = true;
        return Reply.ok(user(c, s));
    }

    /** 603: a third-party account (Type, Exid, AccessToken) logs in as the data set's user. */
    static Reply thirdPartyLogin(Call c, State s) {
        if (c.p("Exid").isEmpty() || c.p("AccessToken").isEmpty()) {
            return Reply.error(WRONG_LOGIN, "The sign-in was not accepted");
        }
        s.loggedIn = true;
        return Reply.ok(map("sID", State.SESSION, "userId", s.userId(), "loginType", c.i("Type", 0)));
    }

    /** 605: the old password must match; the new one replaces it. */
    static Reply changePassword(Call c, State s) {
        if (!passwordMatches(s, c.p("oldpwd"))) {
            return Reply.error(WRONG_LOGIN, "The old password is wrong");
        }
        String password = password(c.p("Pwd"));
        if (password == null || password.length() < 6) {
            return Reply.error(10001, "The new password is too short");
        }
        s.user.addProperty("password", password);
        return Reply.ok(null);
    }

    /** 50013 / 50025: sends the gateway's code to a phone number, which a good 50014 then binds. */
    static Reply sendCode(Call c, State s) {
        if (!c.p("Phone").matches("\\+?[0-9]{5,15}")) {
            return Reply.error(10001, "Invalid phone number");
        }
        s.phoneCode = c.p("Phone");
        return Reply.ok(null);
    }

    /** 50014: checks the code sent to the phone; a good code binds that phone to the account. */
    static Reply verifyCode(Call c, State s) {
        if (s.phoneCode.isEmpty() || !str(s.data, "smsCode").equals(c.p("smsCode"))) {
            return Reply.error(BAD_CODE, "Wrong code");
        }
        s.user.addProperty("phone", s.phoneCode);
        return Reply.ok(null);
    }

    /** 1204: nickname (nkname), sex (sexy) and, in the form body, a new avatar (img: the picture in Base64). */
    static Reply updateProfile(Call c, State s) {
        String nick = c.p("nkname");
        if (!nick.isEmpty()) {
            if (nick.length() > 30) {
                return Reply.error(10001, "The nickname is too long");
            }
            s.user.addProperty("nickName", nick);
        }
        if (!c.p("sexy").isEmpty()) {
            s.user.addProperty("sex", c.i("sexy", 0));
        }
        if (!c.p("img").isEmpty()) {
            s.avatar = Base64.getDecoder().decode(c.p("img"));
        }
        return Reply.ok(user(c, s));
    }

    /** The week (Monday first) of sign-in rewards with today's and the signed days marked. */
    static List<Map<String, Object>> week(State s) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        List<Map<String, Object>> items = new ArrayList<>();
        int day = 0;
        for (JsonElement e : s.array("signRewards")) {
            JsonObject r = e.getAsJsonObject();
            LocalDate date = monday.plusDays(day++);
            items.add(map("title", "Day " + day, "isToday", date.equals(LocalDate.now()),
                    "hasSigned", s.signedDays.contains(date), "gainGift", r.get("gift").getAsInt(),
                    "gainJiFen", r.get("credits").getAsInt(), "gainMoney", 0, "signCardGainGift", 0, "signCardGainJiFen", 0,
                    "signCardGainMoney", 0, "extGainGift", 0, "extGainJiFen", 0, "extGainMoney", 0, "isLastDay", day == 7));
        }
        return items;
    }

    /** 6002: this week's sign-in state. */
    static Reply signInfo(Call c, State s) {
        boolean signed = s.signedDays.contains(LocalDate.now());
        return Reply.ok(map("hasSigned", signed, "isSign", signed, "items", week(s)));
    }

    /** 6001: signs today in once, adding the day's bonus coins and credits. */
    static Reply signIn(Call c, State s) {
        LocalDate today = LocalDate.now();
        if (!s.signedDays.add(today)) {
            return Reply.error(10007, "Already signed in today");
        }
        JsonObject r = s.array("signRewards").get(today.getDayOfWeek().getValue() - 1).getAsJsonObject();
        s.giftMoney += r.get("gift").getAsInt();
        s.credits += r.get("credits").getAsInt();
        return Reply.ok(map("msg", "Signed in: +" + r.get("gift").getAsInt() + " bonus coins", "isSign", true, "extGainGift",
                r.get("gift").getAsInt(), "extGainJiFen", r.get("credits").getAsInt(), "extGainMoney", 0));
    }

    /** 40034: the start-up ad popups and, for a user short of coins, the recharge action. */
    static Reply popups(Call c, State s) {
        List<Object> pops = new ArrayList<>();
        for (JsonElement e : s.array("popups")) {
            JsonObject p = e.getAsJsonObject();
            pops.add(map("id", p.get("id").getAsInt(), "type", p.get("type").getAsInt(),
                    "imgSrc", base(c) + "/files/img/pop" + p.get("id").getAsInt() + ".png", "href", str(p, "href"),
                    "sensorsData", ""));
        }
        return Reply.ok(map("popInfoList", pops, "chargeNdaction", s.money + s.giftMoney < 100 ? "ndaction:rechargecoin()" : ""));
    }

    /** 500371: the coupons newer than maxId that the user holds. */
    static Reply couponPopup(Call c, State s) {
        int maxId = c.i("maxId", 0);
        List<Object> coupons = new ArrayList<>();
        int newest = maxId;
        for (JsonElement e : s.array("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            if (cp.get("id").getAsInt() > maxId && ShopApi.couponState(s, cp) == 0) {
                coupons.add(ShopApi.coupon(cp));
                newest = Math.max(newest, cp.get("id").getAsInt());
            }
        }
        return Reply.ok(map("items", coupons, "effectiveCoupons", coupons, "maxId", newest));
    }
}
