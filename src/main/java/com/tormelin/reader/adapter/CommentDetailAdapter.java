/*
 * Lists the replies under a comment, each row either a full reply or an empty placeholder, chosen
 * by whether its ReplyId is positive. getView dispatches on getItemViewType to getCommentView or
 * getEmptyView and reuses convert views through a holder kept in the view's tag. The click
 * listeners are single shared instances attached once, when a view is inflated.
 * ViewCommentHolder.bind stores itself and the reply on the clickable views under holderTagKey and
 * dataTagKey. Each click handler reads those tags back, forwards them to the ItemClickListener,
 * and then passes the view to the click tracking helper. setData replaces the list and addData
 * appends to it.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.jr.cdxs.stories.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {

    /**
     * Tag key under which bind stores the ViewCommentHolder on the root, zan and reply views; the
     * click handlers read it back from there.
     */
    public static int holderTagKey = -1211707988;

    /**
     * Tag key for the bound ReplyCommentData on the same three views.
     */
    public static int dataTagKey = -2141642410;

    public static int spareTagKey = 3242771;

    private Context context;

    private List<ReplyCommentData> replyList;

    /**
     * View type for a real reply. It is also what BaseAdapter reports for positions past the end
     * of the list.
     */
    private static final int TYPE_COMMENT = 0;

    /**
     * View type for a placeholder entry whose ReplyId is 0 or less.
     */
    private static final int TYPE_EMPTY = 1;

    private ItemClickListener itemClickListener;

    /**
     * One listener instance serves every row. Which reply was tapped comes from the tapped view's
     * tags, not from a captured position.
     */
    private View.OnClickListener replyClickListener = v -> onReplyClick(v);

    private View.OnClickListener zanClickListener = v -> onZanClick(v);

    private View.OnClickListener rowClickListener = v -> onRowClick(v);

    private View.OnClickListener actionClickListener = v -> onActionClick(v);

    /**
     * Callbacks for taps on a reply row and its parts. Each receives the holder and reply that
     * bind stored on the tapped view.
     */
    public interface ItemClickListener {
        void onZanClick(ViewCommentHolder holder, ReplyCommentData commentData);

        void onActionClick(ViewCommentHolder holder,ReplyCommentData commentData);

        void onRowClick(ViewCommentHolder holder,ReplyCommentData commentData);

        void onReplyClick(ViewCommentHolder holder,ReplyCommentData commentData);
    }

    public CommentDetailAdapter(Context context) {
        this.context = context;
    }

    @SensorsDataInstrumented
    private void onReplyClick(View view) {
        // With no listener set, the tap still reaches the tracking call below.
        ItemClickListener listener = itemClickListener;
        if (listener != null) {
            // The casts rely on bind having stored exactly these two types under the two keys.
            listener.onReplyClick((ViewCommentHolder) view.getTag(holderTagKey), (ReplyCommentData) view.getTag(dataTagKey));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onZanClick(View view) {
        ItemClickListener listener = itemClickListener;
        if (listener != null) {
            // Same pattern as onReplyClick, for the zan view.
            listener.onZanClick((ViewCommentHolder) view.getTag(holderTagKey), (ReplyCommentData) view.getTag(dataTagKey));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRowClick(View view) {
        ItemClickListener listener = itemClickListener;
        if (listener != null) {
            // Fired from the whole row, whose root view bind tags in the same way as the zan and
            // reply views.
            listener.onRowClick((ViewCommentHolder) view.getTag(holderTagKey), (ReplyCommentData) view.getTag(dataTagKey));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onActionClick(View view) {
        ItemClickListener listener = itemClickListener;
        if (listener != null) {
            listener.onActionClick((ViewCommentHolder) view.getTag(holderTagKey), (ReplyCommentData) view.getTag(dataTagKey));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void addData(List<ReplyCommentData> data) {
        if (replyList == null) {
            replyList = new ArrayList<>();
        }

        // Appends after the existing replies. Duplicates are not filtered, and a null list throws.
        replyList.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The size check keeps positions beyond the list from throwing. For example, ReplyId 57
        // gives TYPE_COMMENT and ReplyId 0 gives TYPE_EMPTY.
        if (replyList != null && replyList.size() > position) {
            ReplyCommentData data = replyList.get(position);
            return data.ReplyId > 0 ? TYPE_COMMENT : TYPE_EMPTY;
        }

        // BaseAdapter's default is 0, which equals TYPE_COMMENT.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Any type other than the two cases returns the convert view unchanged.
        switch (type) {
            case TYPE_EMPTY:
                convertView = getEmptyView(position, convertView);
                break;
            case TYPE_COMMENT:
                convertView = getCommentView(position, convertView);
                break;
        }

        return convertView;
    }

    public void setData(List<ReplyCommentData> data) {
        if (replyList == null) {
            replyList = new ArrayList<>();
        }

        // Replaces the list. Clearing and then calling addAll copies the entries, so the caller's
        // list stays separate from the adapter's.
        replyList.clear();

        replyList.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyList == null ? null : replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private View getEmptyView(int position, View convertView) {
        ViewEmptyHolder holder;
        if (convertView == null) {
            // The placeholder layout shows no data, so its holder only marks the view for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.book_detail_comment_empty, null);
            holder = new ViewEmptyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewEmptyHolder) convertView.getTag();
        }

        return convertView;
    }

    private View getCommentView(int position, View convertView) {
        ViewCommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.book_detail_comment, null);
            TextView contentText = convertView.findViewById(com.airbnb.lottie.R.id.content);
            // Lifts any line limit set in the layout so the whole reply text shows.
            contentText.setMaxLines(Integer.MAX_VALUE);
            holder = new ViewCommentHolder(convertView);
            convertView.setTag(holder);

            // Listeners are attached only when the view is first inflated. Because they read tags,
            // recycled rows need no rewiring.
            View zanView = convertView.findViewById(R.id.zan);
            zanView.setOnClickListener(zanClickListener);

            View replyView = convertView.findViewById(R.id.reply);
            replyView.setOnClickListener(replyClickListener);

            convertView.setOnClickListener(rowClickListener);
        } else {
            holder = (ViewCommentHolder) convertView.getTag();
        }

        // Binding on every call refreshes the tags that the shared listeners read.
        holder.bind((ReplyCommentData) getItem(position));

        return convertView;
    }

    public static class ViewCommentHolder {
        UserHeadView headView;      //头像
        TextView userNameText;      //用户名
        TextView contentText;       //内容
        TextView timeText;          //时间
        TextView zanText;           //赞

        public TextView replyText;         //评论
        public TextView scoreText;         //评分
        public TextView chapterNameText;   //定位章节
        public View reportGroup;         //举报
        private View rootView;

        public ViewCommentHolder(View contentView) {
            rootView = contentView;
            headView = contentView.findViewById(R.id.header);
            userNameText = contentView.findViewById(R.id.user_name);
            contentText = contentView.findViewById(com.airbnb.lottie.R.id.content);
            timeText = contentView.findViewById(androidx.media.R.id.time);
            zanText = contentView.findViewById(R.id.zan);
            replyText = contentView.findViewById(R.id.reply);
            scoreText = contentView.findViewById(R.id.score);
            chapterNameText = contentView.findViewById(R.id.chapter_name);
            reportGroup = contentView.findViewById(R.id.comment_report_group);
            // The reply, zan, score, report and chapter views are hidden once here, and bind never
            // shows them again.
            replyText.setVisibility(View.GONE);
            zanText.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
            reportGroup.setVisibility(View.GONE);
            chapterNameText.setVisibility(View.GONE);
        }

        public void bind(ReplyCommentData commentData) {
            headView.setHeadUrl(commentData.HeadUrl);
            headView.setVipFrame(commentData.isVip, commentData.headFrameUrl);
            userNameText.setText(commentData.SenderName);
            contentText.setText(commentData._content);

            // With the resource flag set, ReplyTime is reformatted as a friendly time; otherwise
            // it is shown as received.
            if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
                timeText.setText(DateTimeUtils.formatFriendlyDateTime(commentData.ReplyTime));
            } else {
                timeText.setText(commentData.ReplyTime);
            }

            // The tags go on exactly the three views that carry click listeners. They are
            // rewritten on each bind, so a recycled row reports the reply it currently shows.
            rootView.setTag(holderTagKey, this);
            zanText.setTag(holderTagKey, this);
            replyText.setTag(holderTagKey, this);

            rootView.setTag(dataTagKey, commentData);
            zanText.setTag(dataTagKey, commentData);
            replyText.setTag(dataTagKey, commentData);
        }
    }

    static class ViewEmptyHolder {
        private View itemView;

        public ViewEmptyHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
