package com.tormelin.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.execute.MessageDBExecutor;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.common.db.DataCovetor;
import com.tormelin.reader.message.SmsDetailAdapter;
import com.tormelin.reader.message.data.MessageDataObservable;
import com.tormelin.reader.message.data.MessageHelper;
import com.tormelin.reader.message.data.MsgDataHelper;
import com.tormelin.reader.net.response.SendMessageResponse;
import com.tormelin.reader.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.jr.cdxs.stories.R;

/**
 * The chat with one user (the service account unless ndaction:readmsg names another): the messages of the local
 * store, newest at the bottom. A sent message goes to the server (1105), which answers with it and the replies.
 */
public class MessageActivity extends BaseActivity {

    public static final int PROTOCOL_SEND_MESSAGE = 1105;
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_NICK = "nick";
    private static final String KEY_HEAD_URL = "headurl";
    private static final String KEY_HEAD_FRAME_URL = "headFrameUrl";
    private static final int MESSAGE_COUNT = 100;

    NavigationBar navigationBar;
    ListView listView;
    RelativeLayout messageContent;
    EditText smsEdit;
    TextView btnSend1;
    LinearLayout panelBottom;

    private final HttpHelper httpHelper = HttpHelper.Companion.getInstance();
    private TalkEntry talkEntry;
    private TalkEntry myEntry;
    private MessageDBExecutor dbExecutor;
    private SmsDetailAdapter adapter;
    private int loadCount;

    public static void start(Context context, String userId, String nick, String headUrl, String headFrameUrl) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_NICK, nick);
        intent.putExtra(KEY_HEAD_URL, headUrl);
        intent.putExtra(KEY_HEAD_FRAME_URL, headFrameUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_layout);
        new MessageActivity_ViewBinding(this);

        Intent intent = getIntent();
        String userId = intent.getStringExtra(KEY_USER_ID);
        if (TextUtils.isEmpty(userId) || MessageHelper.serverUid.equals(userId)) {
            talkEntry = MessageHelper.createServerEntry();
        } else {
            talkEntry = new TalkEntry();
            talkEntry.uid = userId;
            talkEntry.nickName = intent.getStringExtra(KEY_NICK);
            talkEntry.headUrl = intent.getStringExtra(KEY_HEAD_URL);
            talkEntry.headFrameUrl = intent.getStringExtra(KEY_HEAD_FRAME_URL);
        }
        navigationBar.setTitle(talkEntry.nickName);

        UserInfoData user = UserManager.getInstance().getUserInfo();
        myEntry = new TalkEntry();
        myEntry.uid = user == null ? "0" : String.valueOf(user.userId);
        myEntry.headUrl = user == null ? null : user.userHeadImg;
        dbExecutor = new MessageDBExecutor(myEntry.uid);

        adapter = new SmsDetailAdapter(this);
        adapter.setMyEntry(myEntry);
        adapter.setResendClickListener(v -> {
            Object entry = v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
            if (entry instanceof TalkEntry && ((TalkEntry) entry).sendSuccess == 0) {
                send((TalkEntry) entry);
            }
        });
        adapter.setMessageContentChangeListener(entry -> dbExecutor.updateTalkSilently(entry));
        adapter.setTalkClickListener(v -> {
            Object entry = v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
            if (entry instanceof TalkEntry) {
                commitEvaluation((TalkEntry) entry);
            }
        });
        adapter.setEntries(new ArrayList<>());
        listView.setAdapter(adapter);
        loadMessages();
    }

    private void loadMessages() {
        int load = ++loadCount;
        dbExecutor.getMessages(talkEntry, MESSAGE_COUNT, messages -> {
            // A read that ends after a later one would show an older list.
            if (isFinishing() || load != loadCount) {
                return;
            }
            MessageHelper.transformMessages(messages);
            adapter.setEntries(messages);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
            dbExecutor.markAsRead(talkEntry);
        });
    }

    public void onViewClicked() {
        String text = smsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        smsEdit.setText("");
        TalkEntry entry = new TalkEntry();
        entry.uid = talkEntry.uid;
        entry.nickName = talkEntry.nickName;
        entry.headUrl = talkEntry.headUrl;
        entry.msg = text;
        entry.isReply = true;
        entry.isRead = true;
        entry.ts = new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN, Locale.getDefault()).format(new Date());
        entry.ts2 = System.currentTimeMillis();
        entry.ts_long = entry.ts2;
        dbExecutor.insertTalks(result -> send(entry), entry);
    }

    /** The evaluation of a 104 message: its tag, options and comment go to the server as a message; the row shows it as given. */
    private void commitEvaluation(TalkEntry entry) {
        MsgDataHelper.addOrUpdateTag(entry, "vote", 1);
        dbExecutor.updateTalkSilently(entry);
        TalkEntry evaluation = new TalkEntry();
        evaluation.uid = entry.uid;
        evaluation.isReply = true;
        evaluation.isRead = true;
        evaluation.msg = entry.msgTrans.comment_str + entry.msgTrans.comment_content;
        evaluation.ts = new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN, Locale.getDefault()).format(new Date());
        evaluation.ts2 = System.currentTimeMillis();
        evaluation.ts_long = evaluation.ts2;
        dbExecutor.insertTalks(result -> send(evaluation), evaluation);
    }

    /** Sends a stored message: it spins until the server answers, then shows sent (or failed, to be resent). */
    private void send(TalkEntry entry) {
        entry.sendSuccess = -1;
        dbExecutor.updateTalkSilently(entry);
        loadMessages();
        UrlCreator creator = new UrlCreator();
        creator.put("ToUid", entry.uid);
        creator.put("Msg", entry.msg);
        httpHelper.newBuilder().responseClass(SendMessageResponse.MsgInfo.class).url(creator.buildSignedUrl(PROTOCOL_SEND_MESSAGE))
                .requestCode(PROTOCOL_SEND_MESSAGE).callback(new HttpCallback<BaseData<SendMessageResponse.MsgInfo>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<SendMessageResponse.MsgInfo> data) {
                        if (data == null || !data.isSuccess() || data.get() == null) {
                            onSendFailed(entry);
                            return;
                        }
                        SendMessageResponse.MsgInfo sent = data.get();
                        entry.sendSuccess = 1;
                        entry.msgId_s = sent.msgid;
                        entry.ts = sent.ts;
                        List<SendMessageResponse.MsgInfo> replies = data.ResponseObject.subList(1, data.ResponseObject.size());
                        // The database runs its tasks side by side: the list is read again only once the sent state is written.
                        dbExecutor.updateTalk(entry, updated -> dbExecutor.insertTalks(result -> {
                            loadMessages();
                            MessageDataObservable.getInstance().notifyChanged();
                        }, DataCovetor.toTalkEntries(replies)));
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        onSendFailed(entry);
                    }
                }).request();
    }

    private void onSendFailed(TalkEntry entry) {
        entry.sendSuccess = 0;
        dbExecutor.updateTalkSilently(entry);
        loadMessages();
    }
}
