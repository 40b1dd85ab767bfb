package com.tormelin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.testing.AppTestCase;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

/** A signed request goes to the configured host, is parsed into its bean and then served from its cache. */
public class SignedRequestTest extends AppTestCase {

    private static String chapterPageUrl(String bookId) {
        UrlCreator creator = new UrlCreator(false);
        creator.put("BookId", bookId);
        creator.put("pi", 1);
        creator.put("ps", 20);
        return creator.buildSignedUrl(1007);
    }

    private static ContentResponse request(String url) {
        String cache = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", DataCacheUtil.computeParamsHash(url)));
        return HttpHelper.Companion.getInstance().newBuilder().responseClass(ContentResponse.class).url(url)
                .requestCode(1007).resolver(ByteResolver.class).filePath(cache).useCache(true).sync(true).request();
    }

    @Test
    public void chapterPageComesFromTheServerThenFromTheCache() {
        String url = chapterPageUrl("101001");
        assertTrue(url, url.startsWith(StubServer.url()) && url.contains("actionid=1007") && url.contains("&sign="));

        ContentResponse first = request(url);
        assertEquals(10000, first.resultState);
        assertEquals(4, first.pandanotes.size());
        assertTrue(first.pandanotes.get(0).isFree());
        int hits = StubServer.hits(1007);

        ContentResponse again = request(url);
        assertEquals(hits, StubServer.hits(1007));
        assertEquals(first.pandanotes.get(2).id, again.pandanotes.get(2).id);
    }

    @Test
    public void unknownBookIsAnErrorStateAndNotCached() {
        String url = chapterPageUrl("999001");
        ContentResponse reply = request(url);
        assertEquals(10002, reply.resultState);
        assertNull(reply.pandanotes);
        int hits = StubServer.hits(1007);
        request(url);
        assertEquals(hits + 1, StubServer.hits(1007));
    }

    @Test
    public void jsonReplyReachesItsCallbackOnTheMainThread() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        HttpHelper.Companion.getInstance().newBuilder().responseClass(UserInfoData.class)
                .url(new UrlCreator().buildSignedUrl(NetTag.USER_INFO)).requestCode(NetTag.USER_INFO)
                .callback(new HttpCallback<BaseData<UserInfoData>>() {
                    @Override
                    public void onPulled(BaseData<UserInfoData> data) {
                        got.set(Looper.myLooper() == Looper.getMainLooper() ? data : "off the main thread");
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                        got.set(t);
                    }
                }).request();
        for (int i = 0; i < 250 && got.get() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        BaseData<UserInfoData> reply = (BaseData<UserInfoData>) got.get();
        assertTrue(reply.isSuccess());
        assertEquals("Mira", reply.get().nickName);
    }
}
