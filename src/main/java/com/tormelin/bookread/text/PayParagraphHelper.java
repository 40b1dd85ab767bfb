package com.tormelin.bookread.text;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.text.pay.PayParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.extend.HttpHelper;
import com.tormelin.commonlib.net.UrlCreator;

/**
 * Buys the chapter of a pay panel through the reading screen's chapter view model, and reads the
 * book's bought-chapter list (20005) for the panel.
 */
public final class PayParagraphHelper {

    /** What was bought: the chapter. */
    public static class ParagraphBuyInfo {
        public final BookChapterInfo chapterInfo;
        public final boolean success;

        ParagraphBuyInfo(BookChapterInfo chapterInfo, boolean success) {
            this.chapterInfo = chapterInfo;
            this.success = success;
        }
    }

    public interface BuyListener {
        void onBuyResult(ParagraphBuyInfo buyInfo);

        void onBuyFinished(ParagraphBuyInfo buyInfo, String firstChapterFilePath);
    }

    private PayParagraphHelper() {
    }

    public static void requestBuy(TextViewerActivity activity, PayParagraph paragraph, final BuyListener listener) {
        final BookChapterInfo info = paragraph == null ? null : paragraph.getChapterInfo();
        ReadChapterViewModel model = activity == null ? null : activity.getChapterViewModel();
        if (info == null || model == null) {
            return;
        }
        model.buyChapter(info.chapterIndex, 0, new ReadChapterViewModel.LoadCallback() {
            @Override
            public void onSuccess(ReadChapterViewModel.ChapterFileRequest request) {
                String filePath = request == null ? null : request.getFilePath();
                ParagraphBuyInfo buyInfo = new ParagraphBuyInfo(info, !TextUtils.isEmpty(filePath));
                if (listener != null) {
                    listener.onBuyResult(buyInfo);
                    listener.onBuyFinished(buyInfo, filePath);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onBuyResult(new ParagraphBuyInfo(info, false));
                }
            }

            @Override
            public void onFailureWithFile(ReadChapterViewModel.ChapterFileRequest request) {
                onFailure();
            }
        });
    }

    /** The bought-chapter list of the book (20005, JSON); run off the main thread. */
    public static BaseData loadBuyData(Activity activity, String bookId, boolean force) {
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", bookId);
        return HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Object.class)
                .requestCode(20005)
                .url(creator.buildSignedUrl(20005))
                .forceRefresh(force)
                .sync(true)
                .request();
    }
}
