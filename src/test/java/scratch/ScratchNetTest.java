package scratch;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.UrlSign;
import com.tormelin.commonlib.net.RemoteDateParameterizedType;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.DataResolver;
import com.tormelin.extend.interceptor.RequestInterceptor;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.retrofit.RetrofitProcessor;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

public class ScratchNetTest extends AppTestCase {
    public static class R implements DataResolver {
        public String getCacheKey() { return "{}"; }
        public String encodeKey(String v) { return v; }
        public <T> Object deserialize(Class<T> c, byte[] b) { return JSON.parseObject(new String(b), RemoteDateParameterizedType.of(c)); }
        public <T> long sizeOf(T v) { return v instanceof BaseData && ((BaseData) v).StatusCode == 10000 ? 60000 : 0; }
    }

    static void init() {
        NetInit.INSTANCE.configure(RuntimeEnvironment.getApplication(), R.class)
                .setApiHost(StubServer.url()).setRequestTimeout(15000L).setDebug(true)
                .setInterceptor(new RequestInterceptor()).markReady();
        HttpHelper.Companion.setProcessor(new RetrofitProcessor());
    }

    static String url(int action, String extra) throws Exception {
        String q = "showjson=1&actionid=" + action + extra;
        return StubServer.url() + "/?" + UrlSign.sign(q, null);
    }

    @Test
    public void syncAsyncAndCache() throws Exception {
        init();
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t/1201.dat");
        BaseData<UserInfoData> d = HttpHelper.Companion.getInstance().newBuilder().responseClass(UserInfoData.class)
                .url(url(1201, "")).requestCode(1201).filePath(cache.getPath()).sync(true).request();
        assertNotNull(d);
        assertEquals(10000, d.StatusCode);
        System.out.println("user " + JSON.toJSONString(d.get()));
        assertTrue(cache.exists());
        String dead = url(1201, "").replace(StubServer.url(), "http://127.0.0.1:9");
        BaseData<UserInfoData> c2 = HttpHelper.Companion.getInstance().newBuilder().responseClass(UserInfoData.class)
                .url(dead).requestCode(1201).filePath(cache.getPath()).sync(true).request();
        assertNotNull("cache hit", c2);
        BaseData<UserInfoData> c3 = HttpHelper.Companion.getInstance().newBuilder().responseClass(UserInfoData.class)
                .url(dead).requestCode(1201).filePath(cache.getPath()).forceRefresh(true).sync(true).request();
        assertNull("forced to network, which is down", c3);

        AtomicReference<Object> got = new AtomicReference<>();
        HttpHelper.Companion.getInstance().newBuilder().responseClass(UserInfoData.class)
                .url(url(1201, "")).requestCode(1201).filePath(cache.getPath())
                .callback(new HttpCallback<BaseData<UserInfoData>>() {
                    public void onPulled(BaseData<UserInfoData> data) { got.set(data); }
                    public void onError(int code, Throwable t) { got.set(t); }
                }).request();
        for (int i = 0; i < 50 && got.get() == null; i++) { Thread.sleep(50); idle(); }
        assertTrue(String.valueOf(got.get()), got.get() instanceof BaseData);

        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/1.zip");
        DownResponseData r = HttpHelper.Companion.getInstance().newBuilder().url(StubServer.url() + "/files/chapter/101001/1.zip")
                .filePath(f.getPath()).sync(true).download();
        System.out.println("dl " + r + " " + f.length());
        assertTrue(r.isSuccess());
        assertTrue(f.length() > 0);
    }
}
