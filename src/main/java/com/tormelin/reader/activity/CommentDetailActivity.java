/*
 * Shows one comment as a list header above its paged replies, loaded by a CommentViewModel that
 * initView starts from the bookId and commentId intent extras. LiveData observers send the comment
 * to bindHeader and each reply page to bindReplyList, which also closes the refresh layout's
 * load-more state. Every reply path opens CommentActivity for a result. An OK result resets paging
 * and reloads, and finish hands the current CommentData back to the caller under dataExtraKey.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.adapter.CommentBaseAdapter;
import com.tormelin.reader.adapter.ReplyAdapter;
import com.tormelin.reader.viewmodel.CommentViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActCommentDetailLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class CommentDetailActivity extends BaseViewModelActivity<ActCommentDetailLayoutBinding> implements View.OnClickListener {
    /**
     * Request code that startDetail passes to startActivityForResult. The result intent carries
     * the CommentData under dataExtraKey only when finish finds one.
     */
    public static int requestCodeDetail = 0x479;
    public static String dataExtraKey = "data_key";

    /**
     * Intent extra keys written by startDetail and read back through getIntentExtra.
     * getBookIdExtraKey and getCommentIdExtraKey expose them within the package.
     */
    private static String commentIdExtra = "commentId";
    private static String bookIdExtra = "bookId";

    /**
     * Wraps headerView so bindHeader can reuse the list item's bind logic for the comment shown at
     * the top.
     */
    CommentBaseAdapter.CommentViewHolder headerHolder;

    private View headerView;
    private ReplyAdapter replyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_comment_detail_layout;
    }

    @Override
    public void initView() {
        binding.commentReplyList.setDivider(ResourceUtils.getDrawable(R.drawable.default_divider_padding_content));
        binding.commentReplyList.setDividerHeight(1);


        // Pull-to-refresh is off. More replies load only when the user pulls up, even if the list
        // does not fill the screen.
        binding.refreshGroup.setEnableRefresh(false);
        binding.refreshGroup.setEnableLoadMoreWhenContentNotFull(true);
        binding.refreshGroup.setEnableAutoLoadMore(false);
        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each pull asks the view model for the next page of the same comment. The result
                // arrives through the reply list observer.
                getViewModel(CommentViewModel.class).loadComments(getIntentExtra(getBookIdExtraKey()), getIntentExtra(getCommentIdExtraKey()));
            }
        });
        replyAdapter = new ReplyAdapter(this);
        replyAdapter.setOnReplyClickListener(new ReplyAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(ReplyAdapter.ReplyViewHolder holder, ReplyCommentData data) {
                // Replying to a reply passes its ReplyId as text plus the sender name to
                // CommentActivity.
                CommentActivity.startForReply(CommentDetailActivity.this, getIntentExtra(getCommentIdExtraKey()), String.valueOf(data.ReplyId), data.SenderName);
            }

            @Override
            public void onItemClick(ReplyAdapter.ReplyViewHolder holder, ReplyCommentData data) {

            }

            @Override
            public void onMoreClick(ReplyAdapter.ReplyViewHolder holder, ReplyCommentData data) {

            }

            @Override
            public void onSupportClick(ReplyAdapter.ReplyViewHolder holder, ReplyCommentData data) {

            }
        });

        // The header is inflated once and kept. bindHeader attaches it to the list the first time
        // comment data arrives.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.item_comment_detail, null);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (v.getTag() instanceof CommentData) {
                        CommentData data = (CommentData) v.getTag();
                        showReplyInput(data, true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            TextView contentView = headerView.findViewById(R.id.content);
            contentView.setMaxLines(Integer.MAX_VALUE);
        }

        CommentViewModel viewModel = getViewModel(CommentViewModel.class);
        // Starts the first load before the observers below are registered. LiveData still delivers
        // the latest value to an observer once it starts observing.
        viewModel.loadComments(getIntentExtra(bookIdExtra), getIntentExtra(commentIdExtra));


        headerHolder = new CommentBaseAdapter.CommentViewHolder(headerView);
        headerHolder.supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping support on the header hands the toggle to the view model.
                getViewModel(CommentViewModel.class).toggleSupport();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewModel.getCommentData().observe(this, data -> bindHeader(data));
        viewModel.getReplyListData().observe(this, data -> bindReplyList(data));

        binding.editView.setOnClickListener(this);
    }

    /**
     * Rebinds the header on every non-null update but attaches it only once, because headerView
     * has no parent until the first value adds it. The tag set at that moment is what the header
     * click handler reads, so the tag keeps the first CommentData object. The header is added
     * before setAdapter, and the showReplyInput call with false opens nothing.
     */
    private void bindHeader(CommentData data) {
        if (data != null) {
            headerHolder.bind(data);
            // The detail header hides the reply count and action controls that the shared view
            // holder shows.
            headerHolder.replyCountView.setVisibility(View.GONE);
            headerHolder.actionView.setVisibility(View.GONE);
            TextView commentsHeader = headerView.findViewById(R.id.comment_header);
            if (commentsHeader != null) {
                commentsHeader.setText(StringUtils.formatResString(R.string.comment_reply_header, data.CommentNum));
            }

            if (headerView.getParent() == null) {
                headerView.setTag(data);
                binding.commentReplyList.addHeaderView(headerView);
                binding.commentReplyList.setHeaderDividersEnabled(false);
                showReplyInput(data, false);
                binding.commentReplyList.setAdapter(replyAdapter);
            }
        }
    }

    /**
     * Handles one page of replies after closing any pending load-more. An empty page after earlier
     * replies marks the end of data. An empty page with no replies yet disables loading and puts
     * one blank ReplyCommentData and a blank footer into the list. A non-empty page is appended
     * when hasMorePages is false, and replaces the adapter contents otherwise.
     */
    private void bindReplyList(List<ReplyCommentData> data) {
        hideWait();
        binding.refreshGroup.finishLoadMore();
        if (data == null || data.isEmpty()) {
            if (replyAdapter.getCount() > 0) {
                binding.refreshGroup.finishLoadMoreWithNoMoreData();
            } else {
                binding.refreshGroup.setEnableLoadMore(false);
                ArrayList<ReplyCommentData> list = new ArrayList<>();
                list.add(new ReplyCommentData());
                replyAdapter.setReplies(list);
                binding.commentReplyList.addFooterView(new View(this));
                binding.commentReplyList.setFooterDividersEnabled(false);
            }
        } else {
            if (!getViewModel(CommentViewModel.class).hasMorePages()) {
                replyAdapter.addComments(data);
            } else {
                replyAdapter.setReplies(data);
            }
        }
    }

    /**
     * Opens CommentActivity to reply to the comment itself, with an empty reply id, only when
     * needShowInput is true.
     */
    private void showReplyInput(CommentData data, boolean needShowInput) {
        if (needShowInput) {
            CommentActivity.startForReply(CommentDetailActivity.this, getIntentExtra(commentIdExtra), "", data.SenderName);
        }
    }

    /**
     * Any exception from building or launching the intent is logged and swallowed, so the caller
     * gets no signal that the screen did not open.
     */
    public static void startDetail(Activity activity, String bookId, String commentId) {
        try {
            Intent intent = new Intent(activity, CommentDetailActivity.class);
            intent.putExtra(commentIdExtra, commentId);
            intent.putExtra(bookIdExtra, bookId);
            activity.startActivityForResult(intent, requestCodeDetail);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    static String getBookIdExtraKey() {
        return bookIdExtra;
    }

    static String getCommentIdExtraKey() {
        return commentIdExtra;
    }

    @Override
    public void finish() {
        // Returns the latest comment to the caller with its content field nulled. The nulling acts
        // on the same object the view model holds. With no comment loaded, finish sets no result
        // here.
        CommentData data = getViewModel(CommentViewModel.class).getCommentData().getValue();
        if (data != null) {
            Intent intent = new Intent();
            data._content = null; // 清空内容
            intent.putExtra(dataExtraKey, data);
            setResult(Activity.RESULT_OK, intent);
        }

        KeyboardUtils.hide(binding.editView);
        super.finish();
    }

    public String getIntentExtra(String key) {
        return getIntent().getStringExtra(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a reply is posted, the list reloads and the result is marked OK. finish later
        // replaces this result with one that carries the comment data, if it has any.
        if (requestCode == CommentActivity.requestCodeComment && resultCode == RESULT_OK) {
            reloadComments();
            setResult(RESULT_OK);
        }
    }

    private void reloadComments() {
        // Clears the end-of-data flag and the page index so that loading restarts from the first
        // page.
        binding.refreshGroup.resetNoMoreData();
        CommentViewModel viewModel = getViewModel(CommentViewModel.class);
        viewModel.resetPageIndex();
        viewModel.loadComments(getIntentExtra(bookIdExtra), getIntentExtra(commentIdExtra), true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The bottom edit view starts a reply to the top comment with no reply id and no sender
        // name.
        CommentActivity.startForReply(CommentDetailActivity.this, getIntentExtra(commentIdExtra), "", "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
