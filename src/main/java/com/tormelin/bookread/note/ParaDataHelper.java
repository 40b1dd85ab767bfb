/*
 * Sends three signed requests through the HttpHelper builder: 31001 posts a paragraph comment,
 * 31002 fetches a chapter's per-paragraph summary, and 31003 fetches one page of a paragraph's
 * comments. Each response callback acts only when StatusCode is 10000. Any other status is dropped
 * without a callback or toast, and a network error shows a no-network toast. Chapter loading goes
 * through ParaCommentCache: a cached chapter is answered at once, and a fresh result is stored
 * there. A successful post records the first comment the server returns as
 * ParaCommentCache.latestComment.
 */
package com.tormelin.bookread.note;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31001;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.note.Response_31003;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.URLEncoder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.DataHelper;

public class ParaDataHelper {
    public static void uploadComment(String content, String bookId, String pIndex, String chapterId, String IsSecret, final IDataLoad load) {
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", bookId);
        creator.put("ChapterId", chapterId);
        creator.put("PIndex", pIndex);
        creator.put("IsSecret", IsSecret);
        String url = creator.buildSignedUrl(31001);
        // If encoding or form building throws, this empty body is sent instead, and the request
        // still goes out.
        byte[] formBody = new byte[0];
        try {
            // The text is URL-encoded as UTF-8 before it is wrapped as the "Content" form field.
            formBody = DataHelper.buildFormBody(new DataHelper.UploadEntity("Content", URLEncoder.encode(content, "UTF-8")));
        } catch (Exception ex) {
            Log.logException(ex);
        }
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response_31001.class)
                .requestCode(31001)
                .url(url)
                .body(formBody)
                .callback(new HttpCallback<BaseData<Response_31001>>() {
                    @Override
                    public void onPulled(BaseData<Response_31001> ndData) {
                        if (ndData.StatusCode == 10000) {
                            ToastHelper.showShortRes(R.string.readpage_idea_tooltip);
                            if (load != null) load.onSuccess();
                            // This runs after load.onSuccess(), so code inside that callback still
                            // sees the previous latestComment.
                            ParaCommentCache.latestComment = ndData.get().commentData.get(0);
                        }
                    }

                    @Override
                    public void onError(int errCode, @Nullable Throwable error) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getResString(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).request();
    }

    public static void loadChapterComments(String bookId, String chapterId, final IDataLoad load) {
        // Any non-null cached list, even an empty one, counts as loaded and skips the network.
        if (ParaCommentCache.getChapterItemsById(bookId, chapterId) != null) {
            if (load != null) load.onSuccess();
            return;
        }
        // The throttle id is the key's hash masked to 0..65535, so different chapters can share an
        // id. When FrameUtils.isActionAllowed refuses with the 1500 argument, the method returns
        // without calling load.
        if (!FrameUtils.isActionAllowed((bookId + "__" + chapterId).hashCode() & 0xFFFF, 1500)) {
            return;
        }
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", bookId);
        creator.put("ChapterId", chapterId);
        String url = creator.buildSignedUrl(31002);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response_31002.class)
                .url(url)
                .requestCode(31002)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_31002>>() {
                    @Override
                    public void onPulled(BaseData<Response_31002> ndData) {
                        if (ndData.StatusCode == 10000) {
                            // ndData.get().items is stored as returned. If it is null, the next
                            // call misses the cache and requests again.
                            ParaCommentCache.putChapterItems(bookId, chapterId, ndData.get().items);
                            if (load != null) load.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errCode, @Nullable Throwable error) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getResString(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * page is sent as "pi", with a fixed page size of 20 in "ps".
     */
    public static void loadParaComments(String bookId, String chapterId, int pIndex, int page, final IParaDataListener listener) {
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", bookId);
        creator.put("ChapterId", chapterId);
        creator.put("PIndex", pIndex);
        creator.put("pi", page);
        creator.put("ps", 20);
        String url = creator.buildSignedUrl(31003);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response_31003.class)
                .url(url)
                .requestCode(31003)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_31003>>() {
                    @Override
                    public void onPulled(BaseData<Response_31003> ndData) {
                        if (ndData.StatusCode == 10000) {
                            // The listener gets the whole Response_31003, not just its items.
                            if (listener != null) listener.onParaDataLoaded(ndData.get());
                        }
                    }

                    @Override
                    public void onError(int errCode, @Nullable Throwable error) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getResString(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * Called only on a cache hit or a 10000 response; failures never reach it.
     */
    public interface IDataLoad {
        void onSuccess();
    }

    /**
     * Called only for responses whose StatusCode is 10000.
     */
    public interface IParaDataListener {
        void onParaDataLoaded(Response_31003 response);
    }
}
