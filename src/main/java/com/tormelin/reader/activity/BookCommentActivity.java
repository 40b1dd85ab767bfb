package com.tormelin.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.adapter.CommentAdapter;
import com.tormelin.reader.adapter.CommentBaseAdapter;
import com.tormelin.reader.viewmodel.CommentViewModel;

import reader.changdu.com.reader.R;

/** The comments on a book (3005); a comment opens with its replies (CommentDetailActivity). */
public class BookCommentActivity extends BaseActivity {

    private String bookId;

    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, BookCommentActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, bookId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_comment_layout);
        bookId = getIntent().getStringExtra(BookDetailActivity.KEY_BOOK_ID);
        ((NavigationBar) findViewById(R.id.navigationBar)).setTitle(ResourceExtractor.getString2(R.string.book_comments));
        CommentAdapter adapter = new CommentAdapter(this);
        adapter.setItemClickListener(new CommentBaseAdapter.CommentItemClickListener() {
            @Override
            public void onItemClick(CommentBaseAdapter.CommentViewHolder viewHolder, CommentData commentData) {
                CommentDetailActivity.startDetail(BookCommentActivity.this, bookId, String.valueOf(commentData.CommentId));
            }

            @Override
            public void onSupportClick(CommentBaseAdapter.CommentViewHolder viewHolder, CommentData commentData) {
            }

            @Override
            public void onReplyClick(CommentBaseAdapter.CommentViewHolder viewHolder, CommentData commentData) {
                onItemClick(viewHolder, commentData);
            }

            @Override
            public void onActionClick(CommentBaseAdapter.CommentViewHolder viewHolder, CommentData commentData) {
            }
        });
        ListView list = findViewById(R.id.comment_list);
        list.setAdapter(adapter);
        CommentViewModel viewModel = getViewModel(CommentViewModel.class);
        viewModel.getBookComments().observe(this, adapter::setComments);
        viewModel.loadBookComments(bookId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getViewModel(CommentViewModel.class).loadBookComments(bookId);
        }
    }
}
