package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.book.TeamAddMore;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.extend.HttpCallback;

/** The book detail page's data: the book's info (40004) with its offers and reward team. */
public class BookDetailViewModel extends BaseViewModel {

    private final MutableLiveData<BookBasicInfo> bookInfo = new MutableLiveData<>();
    private final MutableLiveData<TeamAddMore> teamAddMore = new MutableLiveData<>();

    public MutableLiveData<BookBasicInfo> getBookInfo() {
        return bookInfo;
    }

    public MutableLiveData<TeamAddMore> getTeamAddMore() {
        return teamAddMore;
    }

    public void load(String bookId) {
        UrlCreator creator = new UrlCreator();
        creator.put("resType", 5);
        creator.put("resId", bookId);
        httpHelper.newBuilder().responseClass(BookBasicInfo.class).url(creator.buildSignedUrl(40004)).requestCode(40004)
                .forceRefresh(true).callback(new HttpCallback<BaseData<BookBasicInfo>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BookBasicInfo> data) {
                        if (data != null && data.isSuccess() && data.get() != null) {
                            bookInfo.setValue(data.get());
                            teamAddMore.setValue(data.get().teamAddMore);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                    }
                }).request();
    }

    /** The reward team's countdown ended: its state is asked for again with the book. */
    public void refreshTeamAddMore(String bookId) {
        load(bookId);
    }
}
