package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.batchchapter.Response_10112;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.WholeShelfViewModel;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.detail.DetailMarketInfoHolder;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.adapter.CommentAdapter;
import com.tormelin.reader.batch.BookDetailWholeBookViewHolder;
import com.tormelin.reader.common.viewholder.AddRewardChapterHolder;
import com.tormelin.reader.pop.ChapterBatchBuyPop;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.tormelin.reader.viewmodel.CommentViewModel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import reader.changdu.com.reader.R;
import ui.image.ImageLoaderHolder;

/**
 * A book's page (40004): cover, name, author and introduction, its offers (market info, whole-book
 * price, reward team) and its comments; add to shelf, read now, buy chapters in a batch.
 */
public class BookDetailActivity extends BaseActivity {

    public static final String KEY_BOOK_ID = "bookId";

    ListView commentList;
    TextView addShelfTv;
    TextView readNowTv;
    TextView batchTip;
    SmartRefreshLayout refreshGroup;
    NavigationBar navigationBar;
    View batchBuyRl;

    protected String bookId;
    private View header;
    private CommentAdapter commentAdapter;
    private DetailMarketInfoHolder marketInfoHolder;
    private BookDetailWholeBookViewHolder wholeBookHolder;

    public static void start(Activity activity, String bookId) {
        if (activity != null && !TextUtils.isEmpty(bookId)) {
            activity.startActivity(new Intent(activity, BookDetailActivity.class).putExtra(KEY_BOOK_ID, bookId));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail_layout);
        new BookDetailActivity_ViewBinding(this);
        bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        header = LayoutInflater.from(this).inflate(R.layout.book_detail_header, commentList, false);
        commentList.addHeaderView(header);
        commentAdapter = new CommentAdapter(this);
        commentList.setAdapter(commentAdapter);
        marketInfoHolder = new DetailMarketInfoHolder(header);
        wholeBookHolder = new BookDetailWholeBookViewHolder(this, header.findViewById(R.id.whole_book_stub));
        // A bought book shows its page again (the whole-book card goes once nothing is left to buy).
        wholeBookHolder.setListener(this::load);
        new AddRewardChapterHolder(this, (ViewStub) header.findViewById(R.id.add_reward_stub));
        header.findViewById(R.id.comment_title).setOnClickListener(v -> BookCommentActivity.start(this, bookId));
        refreshGroup.setEnableLoadMore(false);
        refreshGroup.setOnRefreshListener((RefreshLayout layout) -> load());

        BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
        viewModel.getBookInfo().observe(this, this::showBook);
        getViewModel(CommentViewModel.class).getBookComments().observe(this, comments -> commentAdapter.setComments(comments));
        WholeShelfViewModel.shelfLiveData.observe(this, this::showShelfState);
        load();
    }

    private void load() {
        getViewModel(BookDetailViewModel.class).load(bookId);
        getViewModel(CommentViewModel.class).loadBookComments(bookId);
    }

    private void showBook(BookBasicInfo info) {
        refreshGroup.finishRefresh();
        navigationBar.setTitle(info.bookName);
        ImageLoaderHolder.getImageLoader().pullForImageView(info.imgUrl, R.drawable.default_book_cover, (ImageView) header.findViewById(R.id.cover));
        ((TextView) header.findViewById(R.id.book_name)).setText(info.bookName);
        ((TextView) header.findViewById(R.id.author)).setText(info.authorName);
        ((TextView) header.findViewById(R.id.intro)).setText(info.introduce);
        ((TextView) header.findViewById(R.id.chapter_num)).setText(ResourceExtractor.getFormattedString(R.string.book_chapter_num, info.chapterNum));
        marketInfoHolder.bindMarketInfo(info.marketInfo);
        wholeBookHolder.bindBuyOutPrice(info.buyOutPriceInfo);
        addShelfTv.setText(info.onShelf ? R.string.book_on_shelf : R.string.add_to_shelf);
        addShelfTv.setEnabled(!info.onShelf);
    }

    private void showShelfState(List<ShelfDataWrapper> shelf) {
        if (shelf == null) {
            return;
        }
        for (ShelfDataWrapper wrapper : shelf) {
            if (wrapper.bookShelfData != null && bookId.equals(wrapper.bookShelfData.BookId)) {
                addShelfTv.setText(R.string.book_on_shelf);
                addShelfTv.setEnabled(false);
            }
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.add_shelf_tv || id == R.id.add_shelf_rl) {
            if (addShelfTv.isEnabled()) {
                WholeShelfViewModel.addBookToShelf(bookId, "", () -> {
                    ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.book_on_shelf));
                    WholeShelfViewModel.refreshShelf();
                });
            }
        } else if (id == R.id.read_now_tv) {
            ActionFactory.startAction(this, "ndaction:readonline(bookid=" + bookId + ")");
        } else if (id == R.id.batch_buy_rl) {
            showBatchBuy();
        }
    }

    /** The batch-buy options of the book (10112) in their popup; a batch bought refreshes the page. */
    private void showBatchBuy() {
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", bookId);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_10112.class).url(creator.buildSignedUrl(10112))
                .requestCode(10112).callback(new HttpCallback<BaseData<Response_10112>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_10112> data) {
                        if (data != null && data.isSuccess() && data.get() != null && !isFinishing()) {
                            ChapterBatchBuyPop pop = new ChapterBatchBuyPop(BookDetailActivity.this, bookId, "");
                            pop.setBatchData(data.get());
                            pop.setBuyListener((info, filePath) -> load());
                            pop.show();
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        if (!isFinishing()) {
                            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.no_net_toast));
                        }
                    }
                }).request();
    }
}
