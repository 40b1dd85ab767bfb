/*
 * Adapts a list of TalkEntry chat messages into list rows, shown in the reverse of the stored
 * order. getItemViewType maps each entry's message type to its index in
 * MessageHelper.messageTypes. createViewHolder maps that index back to a raw type and picks a
 * layout and holder class for it. The setters store listeners and the owner entry, which holders
 * capture when they are built, so the setters need to run before rows are created. ViewHolder
 * copies a tracking tag onto each row; SmsViewHolder arranges avatars, bubble, resend state and
 * title, and SystemNoteViewHolder shows only a title.
 */
package com.tormelin.reader.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewHelper;
import com.tormelin.reader.message.adapter.BookViewHolder;
import com.tormelin.reader.message.adapter.ImageViewHolder;
import com.tormelin.reader.message.adapter.MessageType100ViewHolder;
import com.tormelin.reader.message.adapter.MessageType104ViewHolder;
import com.tormelin.reader.message.adapter.NormalViewHolder;
import com.tormelin.reader.message.data.MessageHelper;
import com.tormelin.reader.utils.DateUtils;
import com.jr.cdxs.stories.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SmsDetailAdapter extends AbstractAdapter2<TalkEntry, SmsDetailAdapter.ViewHolder> {

    private final float bubbleMaxWidth;
    private Activity activity;
    private View.OnClickListener reSendListener;
    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    private View.OnClickListener extraClickListener;

    private View.OnClickListener talkClickListener;

    private View.OnFocusChangeListener focusChangeListener;

    private SmsDetailAdapter.OnMessageContentChangeListener messageContentChangeListener;
    /**
     * This entry describes the current user and is passed to each SmsViewHolder. That holder's
     * onBind reads its headUrl, so it must be non-null before such rows are built.
     */
    private TalkEntry myEntry;
    private IImageLoader imageLoader;
    private View.OnClickListener avatarListener;
    private int scrollState;
    private View.OnClickListener trackClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            // Throttles repeated taps: when FrameUtils rejects another click on the same view
            // within the 1000 window, the click is still reported to the analytics helper, and
            // nothing else runs.
            if (!FrameUtils.isActionAllowed(view.hashCode(), 1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            int viewId = view.getId();
            if (viewId == R.id.mine_avatar || viewId == R.id.other_avatar) {
                String url = (String) view.getTag();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    public SmsDetailAdapter(Activity context) {
        super(context);
        this.activity = context;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Worked example: a 1080 px screen at density 3 with a 120 px avatar gives 1080 - 138 -
        // 120 - 10 = 812 px, based on the raw display width rather than the list width.
        bubbleMaxWidth = screenWidth - DimenUtils.dpToPx(23 * 2) - activity.getResources().getDimensionPixelSize(R.dimen.size_sms_avatar) - 10;

    }

    @Override
    public int getViewTypeCount() {
        // The view-type count must cover every index getItemViewType can return, and those indexes
        // range over this same array.
        return MessageHelper.messageTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        TalkEntry data = getItem(position);
        if (data != null && data.msgTrans != null) {
            int typeOrdinal = 0;

            // A linear search for the entry's messageType. The index is returned instead of the
            // raw type because view types must lie in 0..count-1. An entry with no msgTrans, or
            // with a type missing from the table, falls back to index 0.
            for (int i = 0, len = MessageHelper.messageTypes.length; i < len; i++) {
                int msgType = MessageHelper.messageTypes[i];
                if (msgType == data.msgTrans.messageType) {
                    typeOrdinal = i;
                    break;
                }
            }

            return typeOrdinal;
        }

        return 0;
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int position) {
        int typeOrdinal = getItemViewType(position);
        // This translates the index back to a raw type, so an unmatched message builds whatever
        // holder messageTypes[0] selects.
        int msgType = MessageHelper.messageTypes[typeOrdinal];
        // Type 104 is built before the shared root layout is inflated. It therefore has no avatars
        // or bubble, and it receives the talk, focus and content-change listeners instead of the
        // row listeners.
        if (msgType == 104) {
            View contentView = inflateViewInGroup(R.layout.sms_detail_msg_type_104, null);
            return new MessageType104ViewHolder(contentView, talkClickListener, focusChangeListener, messageContentChangeListener);
        }

        // Every other type except the system-note fallback shares list_item_msg_root. Its
        // msg_content group receives the type-specific layout below, and clicks on the whole row
        // go to clickListener.
        View contentView = View.inflate(activity, R.layout.list_item_msg_root, null);
        contentView.setOnClickListener(clickListener);

        ViewGroup msgView = contentView.findViewById(R.id.msg_content);
        ViewHolder holder = null;
        switch (msgType) {
            // TYPE_DEFAULT (0) and TYPE_TEXT (3) share the plain text layout.
            case TYPE_DEFAULT:
            case TYPE_TEXT:
                inflateViewInGroup(R.layout.sms_detail_original_type, msgView);
                holder = new NormalViewHolder(contentView, myEntry, avatarListener, clickListener, longClickListener, reSendListener, extraClickListener);
                break;

            case 2:
                inflateViewInGroup(R.layout.sms_detail_book_type, msgView);
                holder = new BookViewHolder(contentView, myEntry, avatarListener, clickListener, longClickListener, reSendListener);
                break;

            case 1:
                inflateViewInGroup(R.layout.sms_detail_img_type, msgView);
                holder = new ImageViewHolder(contentView, myEntry, avatarListener, clickListener, longClickListener, reSendListener, extraClickListener);
                break;

            case 100:
            case 101:
            case 102:
            case 103:
            case 105:
                // A failure to inflate the 100-series layout is logged instead of thrown, and the
                // holder is still built over the root view.
                try {
                    inflateViewInGroup(R.layout.sms_detail_msg_type_100, msgView);
                } catch (Exception e) {
                    Log.logException(e);
                }
                holder = new MessageType100ViewHolder(contentView, myEntry, avatarListener, clickListener, longClickListener, reSendListener, extraClickListener);
                break;

            // Any type not listed becomes a system note on its own layout. It skips the root
            // layout, so it has no avatars and no clickListener.
            default: {
                View systemView = View.inflate(activity, R.layout.list_item_msg_system_note, null);
                return new SystemNoteViewHolder(systemView);
            }
        }


        return holder;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setEntries is called.
        return entries != null ? entries.size() : 0;
    }

    // items are shown in the reverse order of the list
    @Override
    public TalkEntry getItem(int position) {
        // With five entries, position 0 reads index 4 and position 4 reads index 0.
        // getItemViewType also goes through this method, so view types follow the same reversed
        // order.
        return entries.get(getCount() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the display position, so they shift when entries are added and do not follow a
        // message.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is ever enabled as a list item; taps are handled by listeners on the row and its
        // child views instead.
        return false;
    }

    private List<TalkEntry> entries;

    /**
     * The first call copies the given list into an adapter-owned ArrayList, and later calls clear
     * and refill that same list. No change notification is sent here, so the caller has to refresh
     * the view.
     */
    public void setEntries(List<TalkEntry> entries) {
        if (this.entries == null) {
            this.entries = new ArrayList<TalkEntry>(entries);
        } else {
            this.entries.clear();
            this.entries.addAll(entries);
        }
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    public void setMessageContentChangeListener(SmsDetailAdapter.OnMessageContentChangeListener messageContentChangeListener) {
        this.messageContentChangeListener = messageContentChangeListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setResendClickListener(View.OnClickListener listener) {
        reSendListener = listener;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }


    public void setTalkClickListener(View.OnClickListener talkClickListener) {
        this.talkClickListener = talkClickListener;
    }

    public void setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMyEntry(TalkEntry owner) {
        myEntry = owner;
    }

    /**
     * Row used for message types without a dedicated layout. It shows only the entry's title, on a
     * light grey rounded background that is set once in the constructor.
     */
    public static class SystemNoteViewHolder extends ViewHolder {
        public int type;
        TextView titleView;

        public SystemNoteViewHolder(View convertView) {
            super(convertView);

            titleView = convertView.findViewById(com.airbnb.lottie.R.id.content);
            ViewCompat.setBackground(titleView, GradientDrawableFactory.createSolid(convertView.getContext(), Color.parseColor("#e2e2e2"), DimenUtils.dpToPx(3)));
        }

        @Override
        protected void onBind(TalkEntry data) {
            // The tracking tag from the base onBind is applied first, and entries without msgTrans
            // stop there.
            super.onBind(data);

            TalkEntry.MsgTransform transform = data.msgTrans;
            if (transform == null)
                return;

            boolean hasTitle = !TextUtils.isEmpty(transform.title);

            titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            if (hasTitle) {
                titleView.setText(data.msgTrans.title);
            }
        }
    }

    /**
     * Base holder for every row type. Its onBind parses the entry's action string and copies the
     * TrackPosition parameter into a tag on the row view.
     */
    public static abstract class ViewHolder extends AbstractAdapter2.ViewHolder<TalkEntry> {

        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void onBind(TalkEntry data) {
            // An entry with no action, or an action NdAction cannot parse, leaves the row tag as
            // it was.
            if (data == null || TextUtils.isEmpty(data.act))
                return;

            NdAction.Entity entity = NdAction.Entity.parse(data.act);
            if (entity == null)
                return;

            String value = entity.getParam("TrackPosition");
            if (!StringUtils.isNullOrEmpty(value)) {
                itemView.setTag(com.fenberen.pay.base.R.id.style_click_track_position, value);
            }
        }

        /**
         * Shows the formatted timestamp only for entries flagged showTime; a null entry hides the
         * time view.
         */
        public void bindTime(TalkEntry data, TextView inv_time) {
            if (data != null && data.showTime) {
                inv_time.setText(DateUtils.formatDisplayTime(data.ts));
                inv_time.setVisibility(View.VISIBLE);
            } else {
                inv_time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared chat-row holder. It finds the common views of list_item_msg_root and wires the
     * avatar, bubble and resend listeners once; onBind then arranges the row as an incoming
     * message or a reply.
     */
    static public abstract class SmsViewHolder extends ViewHolder {
        public UserHeadView otherAvatar;
        public UserHeadView mineAvatar;
        public LinearLayout contentPanel;
        public View bubble;
        public TextView titleView;
        public TextView timeView;
        public View msgContent;
        public View resendButton;
        public int position;
        public TalkEntry entry;
        private final View chatPanel;
        private TalkEntry myEntry;

        public SmsViewHolder(View convertView, TalkEntry owner, View.OnClickListener onAvatarListener, View.OnClickListener onContentListener, View.OnLongClickListener longClickListener, View.OnClickListener onResendListener) {
            super(convertView);

            chatPanel = convertView.findViewById(R.id.panel_chats);
            contentPanel = convertView.findViewById(R.id.panel_msg_content);
            bubble = convertView.findViewById(R.id.msg_background);
            msgContent = convertView.findViewById(R.id.msg_content);

            titleView = convertView.findViewById(R.id.msg_title);
            otherAvatar = convertView.findViewById(R.id.other_avatar);

            // The owner entry is captured at construction, so a later setMyEntry call does not
            // reach holders that already exist.
            myEntry = owner;

            // Both avatars share one listener; the tag set in onBind tells the listener which
            // entry was tapped.
            otherAvatar.setOnClickListener(onAvatarListener);
            bubble.setOnClickListener(onContentListener);
            bubble.setOnLongClickListener(longClickListener);

            mineAvatar = convertView.findViewById(R.id.mine_avatar);

            mineAvatar.setOnClickListener(onAvatarListener);
            timeView = convertView.findViewById(R.id.inv_time);


            resendButton = convertView.findViewById(R.id.btn_send);
            resendButton.setOnClickListener(onResendListener);

            // GradientDrawable radii come in x,y pairs per corner, starting top-left and going
            // clockwise. drawable1 has a sharp top-right corner and drawable2 a sharp top-left
            // one.
            float bubbleRadius = DimenUtils.dpToPx(7);

            float sharpRadius = DimenUtils.dpToPx(2);
            GradientDrawable drawable1 = GradientDrawableFactory.createBorderedRadii(getContext3(),
                    Color.parseColor("#ff2122"),
                    0,
                    0,
                    new float[]{
                            bubbleRadius, bubbleRadius,
                            sharpRadius, sharpRadius,
                            bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius
                    });

            GradientDrawable drawable2 = GradientDrawableFactory.createBorderedRadii(getContext3(),
                    Color.parseColor("#f5f5f5"),
                    0,
                    0,
                    new float[]{sharpRadius, sharpRadius, bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius, bubbleRadius});

            // The state drawable switches on the selected flag, which onBind sets from isReply, so
            // the bubble colour and its sharp corner follow who sent the message.
            ViewCompat.setBackground(bubble, GradientDrawableFactory.createSelectedState(drawable2, drawable1));
        }

        @Override
        protected void onBind(TalkEntry data) {
            super.onBind(data);
            bindTime(data, timeView);

            // The mine avatar shows only on replies, while other rows keep its space. The other
            // avatar keeps its space on replies.
            mineAvatar.setVisibility(data.isReply ? View.VISIBLE : View.INVISIBLE);
            otherAvatar.setVisibility(data.isReply ? View.INVISIBLE : View.VISIBLE);

            // The current user's avatar, VIP frame and tag come from myEntry and UserManager, not
            // from the bound entry. Without user info, only the head URL is set.
            mineAvatar.setHeadUrl(myEntry.headUrl);
            UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
            if (userInfoData != null) {
                mineAvatar.setVipFrame(userInfoData.isVip, userInfoData.headFrameUrl);
                mineAvatar.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, myEntry);
            }


            // Clearing the animation first stops a spin left over from the entry this reused
            // holder showed before.
            resendButton.clearAnimation();
            // sendSuccess 1 hides the button, and -1 shows it spinning indefinitely. Any other
            // value shows it still, and in both visible cases the entry is tagged for the resend
            // listener.
            if (data.sendSuccess == 1) {
                resendButton.setVisibility(View.GONE);
            } else {
                resendButton.setVisibility(View.VISIBLE);
                resendButton.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);

                if (data.sendSuccess == -1) {
                    Animation animation = AnimationUtils.loadAnimation(resendButton.getContext(), R.anim.full_rotate);
                    animation.setRepeatCount(Animation.INFINITE);
                    resendButton.startAnimation(animation);
                }
            }

            otherAvatar.setHeadUrl(data.headUrl);
            // For the other side's avatar, isVip is an int where only 1 draws the VIP frame.
            otherAvatar.setVipFrame(data.isVip == 1, data.headFrameUrl);
            otherAvatar.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);

            // The bubble tag lets the shared content and long-click listeners find which entry was
            // tapped.
            bubble.setTag(data);

            bubble.setSelected(data.isReply);
            // Replies are pushed to the right and other messages to the left, matching the visible
            // avatar.
            contentPanel.setGravity(data.isReply ? Gravity.RIGHT : Gravity.LEFT);

            TalkEntry.MsgTransform transform = data.msgTrans;

            boolean hasTitle = transform != null && !TextUtils.isEmpty(transform.title);
            titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            if (hasTitle) {
                titleView.setText(data.msgTrans.title);

                // A new title background is built on every bind that has a title.
                GradientDrawable titleBackground = GradientDrawableFactory.createSolid(getContext3(), Color.parseColor("#e2e2e2"), DimenUtils.dpToPx(3));

                ViewHelper.setBackgroundKeepPadding(titleView, titleBackground);
            }

            // The chat panel shows when msgTrans is present and is a default or text type, or has
            // any of picture, content, replyLinkUrl, bookName or linkUrl. It also shows when there
            // is no msgTrans but a plain msg. For example, a type-100 entry with all five of those
            // fields empty hides the panel.
            if (data.msgTrans != null && (data.msgTrans.messageType == TYPE_DEFAULT || data.msgTrans.messageType == TYPE_TEXT
                    || !TextUtils.isEmpty(data.msgTrans.picture)
                    || !TextUtils.isEmpty(data.msgTrans.content)
                    || !TextUtils.isEmpty(data.msgTrans.replyLinkUrl)
                    || !TextUtils.isEmpty(data.msgTrans.bookName)
                    || !TextUtils.isEmpty(data.msgTrans.linkUrl)
            ) || data.msgTrans == null && !TextUtils.isEmpty(data.msg)) {
                chatPanel.setVisibility(View.VISIBLE);
            } else {
                chatPanel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Raw message types checked by the text branch of createViewHolder and by the chat-panel test
     * in onBind.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TEXT = 3;

    /**
     * Passed to the type-104 holder when it is created, so it has to be set before such rows are
     * built.
     */
    public interface OnMessageContentChangeListener {
        public void onMessageContentChanged(TalkEntry entry);
    }

    /**
     * Resend callback that receives both the holder and the entry to send again.
     */
    public interface OnReSendListener {
        public void onReSend(SmsDetailAdapter.SmsViewHolder holder, TalkEntry entry);
    }

}
