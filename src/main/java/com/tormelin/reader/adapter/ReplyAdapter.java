package com.tormelin.reader.adapter;

import android.content.Context;

import com.tormelin.beandata.comment.ReplyCommentData;

import java.util.List;

/**
 * The replies under a comment: CommentDetailAdapter's rows, with its clicks given as reply, row,
 * more and support clicks.
 */
public class ReplyAdapter extends CommentDetailAdapter {

    public interface OnReplyClickListener {
        void onReplyClick(ReplyViewHolder holder, ReplyCommentData data);

        void onItemClick(ReplyViewHolder holder, ReplyCommentData data);

        void onMoreClick(ReplyViewHolder holder, ReplyCommentData data);

        void onSupportClick(ReplyViewHolder holder, ReplyCommentData data);
    }

    /** The row a click came from. */
    public static class ReplyViewHolder {
        public final ViewCommentHolder holder;

        ReplyViewHolder(ViewCommentHolder holder) {
            this.holder = holder;
        }
    }

    public ReplyAdapter(Context context) {
        super(context);
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onZanClick(ViewCommentHolder holder, ReplyCommentData commentData) {
                listener.onSupportClick(new ReplyViewHolder(holder), commentData);
            }

            @Override
            public void onActionClick(ViewCommentHolder holder, ReplyCommentData commentData) {
                listener.onMoreClick(new ReplyViewHolder(holder), commentData);
            }

            @Override
            public void onRowClick(ViewCommentHolder holder, ReplyCommentData commentData) {
                listener.onItemClick(new ReplyViewHolder(holder), commentData);
            }

            @Override
            public void onReplyClick(ViewCommentHolder holder, ReplyCommentData commentData) {
                listener.onReplyClick(new ReplyViewHolder(holder), commentData);
            }
        });
    }

    public void setReplies(List<ReplyCommentData> replies) {
        setData(replies);
    }

    public void addComments(List<ReplyCommentData> replies) {
        addData(replies);
    }
}
