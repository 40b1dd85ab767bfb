/*
 * Sends the add-to-shelf and shelf-list requests through the shared HttpHelper and publishes the
 * shelf as a process-wide LiveData list. refreshShelf reorders the reply so that top entries come
 * first, wraps each entry, and posts the list. When a request fails or returns a status other than
 * 10000, observers of shelfLiveData receive nothing new. addBookToShelf reports success only
 * through its Runnable, and on error it shows a no-network toast.
 */
package com.tormelin.commonlib.common;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.BookshelfModule;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class WholeShelfViewModel {
    /**
     * Static, so every observer in the process shares one stream. refreshShelf posts a fresh list
     * to it on each successful reply.
     */
    public static MutableLiveData<List<ShelfDataWrapper>> shelfLiveData = new MutableLiveData<>();

    /**
     * Builds a signed URL carrying BookId and chapterid, and sends nothing when signing yields an
     * empty URL. callback runs only when the reply's StatusCode is 10000. Any other status does
     * nothing, and a network error shows the toast without calling it.
     */
    public static void addBookToShelf(String bookId, String chapterId, Runnable callback) {
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", bookId);
        creator.put("chapterid", chapterId);

        String url = creator.buildSignedUrl(NetTag.ADD_SHELF);
        if (!TextUtils.isEmpty(url)) {
            HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).url(url)
                    .requestCode(NetTag.ADD_SHELF)
                    .callback(new HttpCallback<BaseData<Void>>() {
                        @Override
                        public void onPulled(BaseData<Void> ndData) {
                            if (null != ndData && 10000 == ndData.StatusCode) {
                                if (null != callback) {
                                    callback.run();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                        }
                    }).request();
        }
    }

    public static void refreshShelf() {
        String url = new UrlCreator().buildSignedUrl(NetTag.SHELF_LIST);

        // The cache file is named by a hash of the signed URL, so each distinct URL gets its own
        // cache file. The reply is saved there though the server gives it no time in the cache
        // (nextUpdateTimeSpan 0: each refresh asks again), as the widget reads the shelf from it.
        String filePath = StorageUtils.getWritablePath(String.format("/temp/%1$s.dat", DataCacheUtil.computeParamsHash(url)));
        HttpHelper.Companion.getInstance().newBuilder().responseClass(BookshelfModule.class).url(url)
                .requestCode(NetTag.SHELF_LIST).filePath(filePath).forceSave(true)
                .callback(new HttpCallback<BaseData<BookshelfModule>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BookshelfModule> ndData) {
                        if (null != ndData && ndData.StatusCode == 10000) {
                            // ResponseObject must hold at least one module, since get(0) is read
                            // directly once the status is 10000.
                            BookshelfModule module = ndData.ResponseObject.get(0);

                            // The steps below make the list Tops followed by BookSelves. For
                            // example, Tops [A,B] and BookSelves [C] give top A and Tops [B], then
                            // BookSelves [B,C], and finally [A,B,C]. A null BookSelves is replaced
                            // by an empty list so the inserts and the loop have a list to work on.
                            BookShelfData top = null;
                            if (null != module.Tops && !module.Tops.isEmpty()) {
                                top = module.Tops.remove(0);
                            }

                            if (null == module.BookSelves) {
                                module.BookSelves = new ArrayList<>();
                            }

                            if (null != module.BookSelves && null != module.Tops && !module.Tops.isEmpty()) {
                                module.BookSelves.addAll(0, module.Tops);
                            }

                            if (null != top) {
                                module.BookSelves.add(0, top);
                            }

                            List<ShelfDataWrapper> data = new ArrayList<>();
                            for (BookShelfData temp : module.BookSelves) {
                                ShelfDataWrapper wrapper = new ShelfDataWrapper();
                                wrapper.bookShelfData = temp;
                                data.add(wrapper);
                            }

                            // postValue hands the list to the main thread, so it works from
                            // whatever thread runs the callback. If two posts arrive before the
                            // main thread runs, observers receive only the later one.
                            shelfLiveData.postValue(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).request();
    }


}
