/*
 * RecyclerView adapter that shows conversation entries as rows with the sender name, a preview of
 * the message, an unread badge, the time and an avatar. A data observer is registered in the
 * constructor. When the whole list changes or a range is removed, it passes the current list to
 * the MessageListListener set through setDataObserver. Inserts and item-range changes are not
 * forwarded.
 */
package com.tormelin.reader.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.HtmlLinkHelper;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.reader.utils.DateUtils;

import java.io.File;
import java.util.List;

import reader.changdu.com.reader.R;

public class MessageListAdapter extends BaseAdapter<TalkEntry> {

    public interface MessageListListener {
        void onDataChanged(List<TalkEntry> data);
    }

    private MessageListListener dataObserver;

    public MessageListAdapter() {
        super(null, R.layout.message_list_item_layout);

        // The observer is registered once per adapter. The listener can be set or replaced later,
        // because the observer reads the dataObserver field each time it fires.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (null != dataObserver) {
                    // dataList is the list held by BaseAdapter, so the listener sees the list
                    // after the change.
                    dataObserver.onDataChanged(dataList);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (null != dataObserver) {
                    dataObserver.onDataChanged(dataList);
                }
            }
        });
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseHolder viewHolder = super.onCreateViewHolder(viewGroup, i);
        View topView = viewHolder.getView(R.id.read_the_root_view);
        if (null != topView) {
            // The white background with corner radius 0 is applied once, when the holder is
            // created, not on each bind.
            ViewCompat.setBackground(topView, DrawableUtils.createRoundRect(viewGroup.getContext(), Color.parseColor("#FFFFFF"), 0));
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(BaseHolder holder, TalkEntry item, int position) {
        String uid = talk.TalkConfig.robotUid;
        // Entries from the robot account (matched without case to TalkConfig.robotUid) show the
        // robot's name instead of their nickname.
        holder.setText(R.id.talk_name, item.uid.equalsIgnoreCase(uid) ? ResourceUtils.getString(R.string.comm_robot_name) : item.nickName);
        String text = item.msg;
        // The preview is chosen in this order: a picture placeholder if msg is a path to an
        // existing file or msgTrans has a picture; otherwise msgTrans.content; otherwise
        // msgTrans.title; otherwise the raw message.
        if (new File(text).exists() || (null != item.msgTrans && !TextUtils.isEmpty(item.msgTrans.picture))) {
            // 图片
            holder.setText(R.id.talk_content, "[" + ResourceUtils.getString(R.string.title_chapter_pic) + "]");
        } else if (null != item.msgTrans && !TextUtils.isEmpty(item.msgTrans.content)) {
            holder.setText(R.id.talk_content, item.msgTrans.content);
        } else if (null != item.msgTrans && !TextUtils.isEmpty(item.msgTrans.title)) {
            holder.setText(R.id.talk_content, item.msgTrans.title);
        } else {
            Smileyhelper.getInstance().parse(Html.fromHtml(item.msg.toLowerCase().replace("<br>", "").replace("</br>", "")).toString());
            View textView = holder.getView(R.id.talk_content);
            if (textView instanceof TextView) {
                // The raw message is lower-cased and stripped of <br> and </br> before it is
                // rendered as smiley and link text.
                HtmlLinkHelper.setSmileyLinkText(holder.getItemView().getContext(), (TextView) textView, item.msg.toLowerCase().replace("<br>", "").replace("</br>", ""), null, 0);
            }
        }

        int unreadCount = item.noRead;
        View noreadText = holder.getView(R.id.comtment_noreadcount);
        // The badge is shown only for a positive unread count, on a red round rect with a 6dp
        // radius; a count of 0 or less hides it.
        if (unreadCount > 0) {
            noreadText.setVisibility(View.VISIBLE);
            ViewStyleHelper.setBackgroundKeepPadding(noreadText, DrawableUtils.createRoundRect(holder.getContext(), Color.parseColor("#ff2122"), DensityUtils.dp2px(6.0F)));
        } else {
            noreadText.setVisibility(View.GONE);
        }

        // The count text is set even when the badge is hidden, so a recycled row never keeps an
        // old number.
        holder.setText(R.id.comtment_noreadcount, String.valueOf(unreadCount));

        holder.setText(R.id.comtment_time, DateUtils.formatDisplayTime(item.ts));
        // d_head is the placeholder shown while headUrl loads.
        holder.loadImage(R.id.talk_photoNO, R.drawable.d_head, item.headUrl);
    }

    public void setDataObserver(MessageListListener dataOb) {
        dataObserver = dataOb;
    }
}
