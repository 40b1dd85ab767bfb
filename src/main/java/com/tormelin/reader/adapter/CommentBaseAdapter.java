/*
 * Feeds a BaseAdapter list with CommentData rows, drawing a full comment card for each item whose
 * CommentId is positive and an empty placeholder row for the rest. Comment rows are inflated from
 * getLayoutId, given a holder from createViewHolder and finished by initViews, three hooks that
 * subclasses override; each reuse then calls CommentViewHolder.bind. bind tags the card and its
 * support, reply-count and option views with the holder and the comment. Four shared click
 * listeners read those tags back to call the matching CommentItemClickListener method. The adapter
 * owns its list and fills it only by copying from callers.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.beandata.comment.CommentData;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.R;

public class CommentBaseAdapter extends BaseAdapter {
    /**
     * Keys for View.setTag(int, Object). bind stores the holder under TAG_VIEW_HOLDER and the
     * comment under TAG_COMMENT_DATA, and the click handlers read them back with the same keys.
     */
    public static int TAG_VIEW_HOLDER = -1211707988;
    public static int TAG_COMMENT_DATA = -2141642410;
    public static int TAG_SPARE = 3242771;
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_PLACEHOLDER = 1;
    private List<CommentData> comments;
    private CommentItemClickListener itemClickListener;
    private Context context;
    /**
     * These four listeners are shared by every row; which row was clicked comes only from the
     * clicked view's tags.
     */
    private View.OnClickListener replyClickListener = v -> CommentBaseAdapter.this.onReplyClick(v);
    private View.OnClickListener supportClickListener = v -> CommentBaseAdapter.this.onSupportClick(v);
    private View.OnClickListener cardClickListener = v -> CommentBaseAdapter.this.onCardClick(v);
    private View.OnClickListener actionClickListener = v -> CommentBaseAdapter.this.onActionClick(v);

    public interface CommentItemClickListener {
        void onItemClick(CommentViewHolder viewHolder, CommentData commentData);

        void onSupportClick(CommentViewHolder viewHolder, CommentData commentData);

        void onReplyClick(CommentViewHolder viewHolder, CommentData commentData);

        void onActionClick(CommentViewHolder viewHolder, CommentData commentData);
    }

    public CommentBaseAdapter(Context context) {
        this.context = context;
    }


    /**
     * Copies the given elements into the adapter's own list, which is created on first use, and
     * replaces everything that was there before. The argument must be non-null, since
     * ArrayList.addAll throws on null.
     */
    public void setComments(List<CommentData> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<CommentData>();
        }
        this.comments.clear();
        this.comments.addAll(comments);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, for example a further page of comments. The same non-null
     * rule as in setComments applies.
     */
    public void addComments(List<CommentData> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<CommentData>();
        }
        this.comments.addAll(comments);
        this.notifyDataSetChanged();
    }

    /**
     * Unlike setComments and addComments, this does not call notifyDataSetChanged, so an attached
     * list keeps its rows until some later notify.
     */
    public void clear() {
        if (null != this.comments) {
            this.comments.clear();
        }
    }

    @Override
    public int getCount() {
        if (null == comments) {
            return 0;
        }
        return comments.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: CommentId 42 gives TYPE_COMMENT, and a CommentId of 0 or below gives
        // TYPE_PLACEHOLDER. A position past the list falls back to the superclass's type.
        if (null != comments && comments.size() > position) {
            CommentData data = comments.get(position);
            if (data.CommentId > 0L) {
                return TYPE_COMMENT;
            } else {
                return TYPE_PLACEHOLDER;
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public CommentData getItem(int position) {
        // Returns null only while no list has ever been set; a position outside the list makes
        // List.get throw.
        if (null == comments) {
            return null;
        }
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        switch (type) {
            case TYPE_COMMENT:
                return getCommentView(position, convertView);
            case TYPE_PLACEHOLDER:
                return getPlaceholderView(position, convertView);
            default:
                return convertView;
        }
    }


    private View getCommentView(int position, View convertView) {
        // A view is set up only when it is first inflated; a recycled convertView keeps its holder
        // and listeners and is only rebound.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            CommentViewHolder holder = createViewHolder(convertView);
            // The holder goes in the unkeyed tag slot, separate from the keyed tags that bind
            // sets, and is read back on every reuse.
            convertView.setTag(holder);
            convertView.findViewById(R.id.support).setOnClickListener(supportClickListener);
            convertView.findViewById(R.id.reply_count).setOnClickListener(replyClickListener);
            convertView.findViewById(R.id.option).setOnClickListener(actionClickListener);
            convertView.setOnClickListener(cardClickListener);
            // Called last, so a subclass can add styling or its own listeners on top of the ones
            // just set.
            initViews(convertView);
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        // bind runs on every call, for new and recycled rows alike, so all per-comment state must
        // be written there.
        holder.bind(getItem(position));
        return convertView;
    }

    /**
     * Placeholder rows carry no data, so a recycled placeholder is returned unchanged.
     */
    private View getPlaceholderView(int position, View convertView) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.book_comment_detail_comment_placeholder, null);
            PlaceholderViewHolder holder = new PlaceholderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            PlaceholderViewHolder holder = (PlaceholderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Hook for subclasses, called once per new comment row; it does nothing here.
     */
    protected void initViews(View view) {

    }

    protected CommentViewHolder createViewHolder(View convertView) {
        return new CommentViewHolder(convertView);
    }

    protected int getLayoutId() {
        return R.layout.book_comment_item;
    }

    /**
     * Holds the card's views, found once per row. Fields without a public modifier are still
     * reachable from subclasses in this package, such as CommentAdapter's holder, which uses
     * timeView.
     */
    public static class CommentViewHolder {
        UserHeadView headView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        public TextView supportView;
        public TextView replyCountView;
        public TextView chapterView;

        public TextView scoreView;

        public View actionView;
        private View itemView;

        public CommentViewHolder(View content) {
            this.itemView = content;
            headView = content.findViewById(R.id.head);
            nameView = content.findViewById(R.id.name);
            contentView = content.findViewById(R.id.content);
            timeView = content.findViewById(R.id.time);
            supportView = content.findViewById(R.id.support);
            replyCountView = content.findViewById(R.id.reply_count);
            chapterView = content.findViewById(R.id.chapter_name);
            scoreView = content.findViewById(R.id.score);
            actionView = content.findViewById(R.id.option);
        }

        public void bind(CommentData commentData) {
            //用户信息
            headView.setHeadUrl(commentData.HeadUrl);
            headView.setVip(commentData.isVip, commentData.headFrameUrl);
            nameView.setText(commentData.SenderName);

            contentView.setText(commentData._content);

            // DateTimeUtils.formatFriendlyDateTime formats the time only when the resource flag is true; otherwise SendTime
            // is shown as received.
            if (ResourceUtils.getBoolean(R.bool.is_current_language)) {
                timeView.setText(DateTimeUtils.formatFriendlyDateTime(commentData.SendTime));
            } else {
                timeView.setText(commentData.SendTime);
            }
            // A failure while setting the counts is logged and does not stop the rest of the bind.
            try {
                supportView.setText(String.valueOf(commentData.SupportNum));
                replyCountView.setText(String.valueOf(commentData.CommentNum));
            } catch (Throwable e) {
                LogUtils.s(e);
            }
            supportView.setSelected(commentData.HasSupport);
            // Tags are rewritten on each bind because the views are reused; the click handlers
            // depend on them pointing at the current comment.
            this.itemView.setTag(TAG_VIEW_HOLDER, this);
            this.supportView.setTag(TAG_VIEW_HOLDER, this);
            this.replyCountView.setTag(TAG_VIEW_HOLDER, this);
            this.actionView.setTag(TAG_VIEW_HOLDER, this);

            this.itemView.setTag(TAG_COMMENT_DATA, commentData);
            this.supportView.setTag(TAG_COMMENT_DATA, commentData);
            this.replyCountView.setTag(TAG_COMMENT_DATA, commentData);
            this.actionView.setTag(TAG_COMMENT_DATA, commentData);

            chapterView.setText(commentData.ChapterName.trim());
            // The visibility test uses the untrimmed name, so a name made only of spaces stays
            // visible with empty text.
            chapterView.setVisibility(TextUtils.isEmpty(commentData.ChapterName) ? View.GONE : View.VISIBLE);

            scoreView.setText(ResourceUtils.formatString(R.string.score_first, commentData.Score));
            // The score line is shown only for a positive Score, although its text is set either
            // way.
            scoreView.setVisibility(commentData.Score > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the placeholder's root view; nothing is bound to it.
     */
    static class PlaceholderViewHolder {
        private View contentView;

        public PlaceholderViewHolder(View content) {
            this.contentView = content;
        }
    }

    public void setItemClickListener(CommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each click handler reads the holder and comment that bind stored on the clicked view, and
     * calls the listener only when one is set. It reports the click to the tracking helper either
     * way.
     */
    @SensorsDataInstrumented
    private void onReplyClick(View view) {
        if (null != this.itemClickListener) {
            this.itemClickListener.onReplyClick((CommentViewHolder) view.getTag(TAG_VIEW_HOLDER),
                    (CommentData) view.getTag(TAG_COMMENT_DATA));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSupportClick(View view) {
        if (null != this.itemClickListener) {
            this.itemClickListener.onSupportClick((CommentViewHolder) view.getTag(TAG_VIEW_HOLDER),
                    (CommentData) view.getTag(TAG_COMMENT_DATA));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCardClick(View view) {
        if (null != this.itemClickListener) {
            this.itemClickListener.onItemClick((CommentViewHolder) view.getTag(TAG_VIEW_HOLDER),
                    (CommentData) view.getTag(TAG_COMMENT_DATA));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onActionClick(View view) {
        if (null != this.itemClickListener) {
            this.itemClickListener.onActionClick((CommentViewHolder) view.getTag(TAG_VIEW_HOLDER),
                    (CommentData) view.getTag(TAG_COMMENT_DATA));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Removal uses CommentData equality through List.remove(Object); nothing is notified when no
     * element matched.
     */
    public void removeComment(CommentData data) {
        if (null != comments && this.comments.remove(data)) {
            notifyDataSetChanged();
        }
    }

    /**
     * A pos at or past the end is ignored. A valid pos swaps in the new comment and refreshes the
     * list.
     */
    public void replaceComment(int pos, CommentData data) {
        if (null != comments && this.comments.size() > pos) {
            this.comments.set(pos, data);
            notifyDataSetChanged();
        }
    }
}
