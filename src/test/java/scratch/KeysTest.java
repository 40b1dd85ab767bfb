package scratch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;

public class KeysTest extends AppTestCase {
    static String get(String u) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
    static Set<String> fields(Class<?> c) {
        Set<String> s = new TreeSet<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            for (Field f : k.getDeclaredFields()) if (!Modifier.isStatic(f.getModifiers())) s.add(f.getName());
        return s;
    }
    static void cmp(String path, Object json, Class<?> c) {
        if (!(json instanceof JSONObject) || c == null || c.getName().startsWith("java.")) return;
        JSONObject o = (JSONObject) json;
        Set<String> fs = fields(c);
        Set<String> extra = new TreeSet<>(o.keySet()); extra.removeAll(fs);
        Set<String> lower = new TreeSet<>(); for (String f : fs) lower.add(f.toLowerCase());
        extra.removeIf(k -> lower.contains(k.toLowerCase()));
        Set<String> missing = new TreeSet<>(fs); missing.removeIf(f -> o.keySet().stream().anyMatch(k -> k.equalsIgnoreCase(f)));
        System.out.println("KEYS " + path + " " + c.getSimpleName() + " json-only=" + extra + " bean-only=" + missing);
        for (String k : o.keySet()) {
            try {
                Field f = null;
                for (Class<?> kk = c; kk != null && f == null; kk = kk.getSuperclass())
                    for (Field ff : kk.getDeclaredFields()) if (ff.getName().equalsIgnoreCase(k)) f = ff;
                if (f == null) continue;
                Object v = o.get(k);
                Class<?> t = f.getType();
                if (v instanceof JSONArray && ((JSONArray) v).size() > 0 && f.getGenericType() instanceof java.lang.reflect.ParameterizedType) {
                    java.lang.reflect.Type a = ((java.lang.reflect.ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    if (a instanceof Class) cmp(path + "." + k + "[]", ((JSONArray) v).get(0), (Class<?>) a);
                } else if (v instanceof JSONObject) cmp(path + "." + k, v, t);
            } catch (Throwable ignored) { }
        }
    }
    @Test
    public void keys() throws Exception {
        String[][] list = {
            {"1201", "com.tormelin.beandata.user.UserInfoData", ""},
            {"1201", "com.tormelin.beandata.user.Action_1201", ""},
            {"12041", "com.tormelin.beandata.response.Response_12041", ""},
            {"3707", "com.tormelin.beandata.response.Response_3707", ""},
            {"3708", "com.tormelin.beandata.response.Response_3708", ""},
            {"3733", "com.tormelin.beandata.pay.Response_3733", ""},
            {"200182", "com.tormelin.beandata.response.Response_200182", "&bookid=101001&chapterid=101001003"},
            {"10301", "com.tormelin.beandata.vip.Response_10301", ""},
            {"6002", "com.tormelin.beandata.sign.Response_6002", ""},
            {"6001", "com.tormelin.beandata.sign.Response_6001", ""},
            {"40034", "com.tormelin.beandata.pop.Response_40034", ""},
            {"500371", "com.tormelin.beandata.coupon.Action_500371", ""},
            {"1101", "com.tormelin.beandata.shelf.BookshelfModule", ""},
            {"141", "com.tormelin.beandata.bookstore.Response141", ""},
            {"140", "com.tormelin.beandata.bookstore.Response140", ""},
            {"143", "com.tormelin.beandata.rank.RankModuleWrapper", ""},
            {"1301", "com.tormelin.beandata.classify.ClassifyModuleWrapper", ""},
            {"147", "com.tormelin.beandata.readend.Response147", "&bookid=101001"},
            {"3728", "com.tormelin.beandata.readend.Response_3728", ""},
            {"8102", "com.tormelin.beandata.shelf.Response_8102", ""},
            {"40037", "com.tormelin.beandata.shelf.Response_40037", ""},
            {"3901", "com.tormelin.beandata.newwelfare.Response_3901", ""},
            {"3504", "com.tormelin.reader.net.response.Response_3504", ""},
            {"3512", "com.tormelin.reader.net.response.Response_3512", ""},
            {"40010", "com.tormelin.beandata.chapterreward.Response_40010", "&bookid=101001"},
            {"1035", "com.tormelin.reader.net.json.Response_1035", ""},
            {"20002", "com.tormelin.beandata.response.Response_20002_AmountNotEnough", "&bookid=101001&chapterid=101001003"},
            {"20018", "com.tormelin.beandata.response.Action_20018_Response", "&bookid=101001&chapterid=101001003"},
            {"1036", "com.tormelin.reader.net.response.Response_1036", ""},
            {"10008", "com.tormelin.beandata.score.Response_10008", ""},
            {"1202", "com.tormelin.beandata.Response_1202", ""},
            {"9085", "com.tormelin.content.response.Response9085$Response9085Data", "&bookid=101001&chapterid=101001001"},
            {"20006", "com.tormelin.beandata.pay.Response_20006", ""},
            {"40017", "com.tormelin.beandata.pay.Response_40017", ""},
            {"3709", "com.tormelin.beandata.pay.Response_3709", ""},
            {"400265", "com.tormelin.beandata.readend.Response_400265", ""},
            {"500431", "com.tormelin.beandata.read.Response_500431", ""},
            {"3721", "com.tormelin.beandata.readend.ReturnRecommend400265", ""},
            {"31002", "com.tormelin.beandata.note.Response_31002", "&bookid=101001&ChapterId=101001001"},
            {"33002", "com.tormelin.beandata.vip.Response_33002", ""},
            {"1004", "com.tormelin.reader.net.response.GetBuyListResponse", ""},
            {"40062", "com.tormelin.beandata.Response_40062", ""},
            {"3505", "com.tormelin.beandata.Response_3505", ""},
            {"3903", "com.tormelin.beandata.newwelfare.Response_3903", ""},
        };
        for (String[] e : list) {
            String u = ScratchNetTest.url(Integer.parseInt(e[0]), e[2]);
            try {
                JSONObject o = JSON.parseObject(get(u));
                JSONArray ro = o.getJSONArray("ResponseObject");
                if (ro == null || ro.isEmpty()) { System.out.println("KEYS " + e[0] + " status " + o.get("StatusCode") + " empty " + o.get("Description")); continue; }
                cmp(e[0], ro.get(0), Class.forName(e[1]));
            } catch (Throwable t) { System.out.println("KEYS " + e[0] + " ERR " + t); }
        }
    }
}
