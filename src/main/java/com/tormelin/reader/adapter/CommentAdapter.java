/*
 * Binds comment rows that show the base comment card plus previews of up to five replies and an
 * optional "view replies" line. The base adapter's getCommentView builds each new row through
 * createViewHolder, getLayoutId and initViews here, then calls bind on every reuse. initViews
 * gives the reply area a rounded gray background and a shared click listener. bind stores the
 * row's CommentData under R.id.tag_data on that area, and the listener reads the tag back to pass
 * the comment to the ChildClickListener last given to setChildClickListener.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.frame.LayoutDirectionUtils;
import com.tormelin.widgets.CompoundIconDrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.BookCommentDetailCommentBinding;

public class CommentAdapter extends CommentBaseAdapter {

    private CommentAdapter.ChildClickListener childClickListener;
    /**
     * One listener instance serves every row. It knows which comment was tapped only through the
     * R.id.tag_data tag that CommentWithRepliesViewHolder.bind sets, and then it reports the click
     * to the click-tracking helper.
     */
    private View.OnClickListener itemViewClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            childClickListener.onChildClick((CommentData) v.getTag(R.id.tag_data));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected CommentViewHolder createViewHolder(View convertView) {
        return new CommentWithRepliesViewHolder(convertView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_comment_detail_comment;
    }

    /**
     * Runs once per newly inflated row, after the base adapter has created the holder and wired
     * its own listeners. The null check lets a layout without child_comment_view skip the reply
     * styling and click handling.
     */
    @Override
    protected void initViews(View view) {
        View childView = view.findViewById(R.id.child_comment_view);
        if (childView != null) {
            GradientDrawable normalGD = DrawableUtils.createRoundRect(view.getContext(),
                    Color.parseColor("#f5f5f5"), DensityUtils.dp2px(5f));
            ViewStyleHelper.setBackgroundKeepPadding(childView, normalGD);
            childView.setOnClickListener(itemViewClickListener);
        }
    }

    public void setChildClickListener(CommentAdapter.ChildClickListener childClick) {
        this.childClickListener = childClick;
    }

    public interface ChildClickListener {
        public void onChildClick(CommentData data);
    }

    /**
     * Adds reply previews to the base holder. The five reply TextViews are kept in childViews in
     * display order, so reply i of replyList always goes to childViews[i].
     */
    public static class CommentWithRepliesViewHolder extends CommentViewHolder {

        TextView child1View;
        TextView child2View;
        TextView child3View;
        TextView child4View;
        TextView child5View;
        TextView[] childViews;
        TextView moreView;
        LinearLayout childGroup;
        LinearLayout childGroupRoot;
        View childCommentView;

        public CommentWithRepliesViewHolder(View content) {
            super(content);

            BookCommentDetailCommentBinding binding = BookCommentDetailCommentBinding.bind(content);
            child1View = binding.child1;
            child2View = binding.child2;
            child3View = binding.child3;
            child4View = binding.child4;
            child5View = binding.child5;
            moreView = binding.childMore;
            childGroup = binding.childGroup;
            childGroupRoot = binding.childGroupRoot;
            childCommentView = content.findViewById(R.id.child_comment_view);

            childViews = new TextView[]{
                    child1View, child2View, child3View, child4View, child5View
            };

            // Text direction follows LayoutDirectionUtils.isRtl() rather than being inferred from each
            // reply's text.
            for (TextView anchor : childViews) {
                anchor.setTextDirection(LayoutDirectionUtils.isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            }
            moreView.setCompoundDrawablesRelative(null, null,
                    new CompoundIconDrawable(content.getContext(), ResourceUtils.getDrawable(R.drawable.icon_more_comment)), null);
        }

        @Override
        public void bind(CommentData commentData) {
            super.bind(commentData);
            // Both tags are refreshed on every bind because rows are recycled; a stale tag would
            // send the previous comment to the child click listener.
            childGroup.setTag(R.id.tag_data, commentData);
            if (childCommentView != null) {
                childCommentView.setTag(R.id.tag_data, commentData);
            }
            List<ReplyCommentData> childCommentDataList = commentData.replyList;
            // A null or empty replyList hides the whole reply block and gives the time line a
            // larger 13dp bottom margin. The early return skips the reply and more-line updates,
            // which stay out of sight inside the gone root.
            if (childCommentDataList == null || childCommentDataList.isEmpty()) {
                childGroupRoot.setVisibility(View.GONE);
                if (timeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) timeView.getLayoutParams();
                    marginLayoutParams.bottomMargin = DensityUtils.dp2px(13f);
                }
                return;
            }
            childGroupRoot.setVisibility(View.VISIBLE);
            // Replies beyond the fifth are not shown. Example: with 3 replies, childViews 0 to 2
            // show them and 3 and 4 are set GONE, which also hides rows left visible by a recycled
            // comment that had more replies.
            for (int i = 0; i < childViews.length; i++) {
                if (childCommentDataList.size() > i) {
                    ReplyCommentData childReply = childCommentDataList.get(i);
                    childViews[i].setText(childReply._content);
                    childViews[i].setVisibility(View.VISIBLE);
                } else {
                    childViews[i].setVisibility(View.GONE);
                }
            }
            // The more line depends on CommentNum, not on replyList size. CommentNum 8 shows it
            // with 8 formatted into view_reply_format, while CommentNum 5 hides it even when five
            // replies are listed.
            if (commentData.CommentNum > 5) {
                moreView.setText(ResourceUtils.formatString(R.string.view_reply_format, commentData.CommentNum));
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
            // With replies below it, the time line gets the smaller 7dp bottom margin. Both
            // branches set the margin, so a recycled row never keeps the other value.
            if (timeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) timeView.getLayoutParams();
                marginLayoutParams.bottomMargin = DensityUtils.dp2px(7f);
            }
        }
    }
}
