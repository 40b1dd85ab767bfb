package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.readend.Response_3728;
import com.tormelin.beandata.readend.Response_40026_BookInfo;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.reader.adapter.ReadEndAdapter;
import com.tormelin.reader.orders.ReadEndCache;

import reader.changdu.com.reader.R;

/**
 * The page after a book's last chapter: what to read next (3728, kept for an hour by
 * ReadEndCache), the way to the book's comments, to the shelf and to the store.
 */
public class ReadEndActivity extends BaseActivity {

    NavigationBar navigationBar;
    TextView title;
    TextView comment;
    RecyclerView bookList;
    ImageView banner;
    TextView toShelf;
    TextView toStore;
    FrameLayout adGroup;

    private String bookId;
    private ReadEndAdapter adapter;

    public static void start(Activity activity, String bookId) {
        activity.startActivity(new Intent(activity, ReadEndActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, bookId));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_read_end_layout);
        new ReadEndActivity_ViewBinding(this);
        bookId = getIntent().getStringExtra(BookDetailActivity.KEY_BOOK_ID);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.read_end_title));
        banner.setVisibility(View.GONE);
        adGroup.setVisibility(View.GONE);
        adapter = new ReadEndAdapter();
        adapter.setItemClickListener(v -> {
            Response_40026_BookInfo item = adapter.getItem(bookList.getChildAdapterPosition(v));
            if (item != null) {
                ActionFactory.startAction(this, item.readOnlineHref);
            }
        });
        bookList.setLayoutManager(new GridLayoutManager(this, 3));
        bookList.setAdapter(adapter);
        ReadEndCache.prefetchIfNeeded();
        ReadEndCache.requestResponse(this::showBooks);
    }

    private void showBooks(Response_3728 data) {
        if (isFinishing() || data == null) {
            return;
        }
        adapter.setDataList(data.books);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.comment) {
            BookCommentActivity.start(this, bookId);
        } else if (id == R.id.to_shelf) {
            SPUtils.getInstance().setShowShelf(true);
            MainActivity.start(this);
        } else if (id == R.id.to_store) {
            SPUtils.getInstance().setShowStore(true);
            MainActivity.start(this);
        }
    }
}
