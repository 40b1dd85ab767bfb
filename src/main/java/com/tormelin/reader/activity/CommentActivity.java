package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.CommentViewModel;

import reader.changdu.com.reader.R;

/**
 * Writes a reply to a comment (30004), or to one of its replies; a sent reply gives RESULT_OK so
 * the comment page reloads.
 */
public class CommentActivity extends BaseActivity {

    public static final int requestCodeComment = 1145;
    private static final String KEY_COMMENT_ID = "commentId";
    private static final String KEY_REPLY_ID = "replyId";
    private static final String KEY_TO_NAME = "toName";

    NavigationBar navigationBar;
    EditText editTextContent;
    LinearLayout commentMain;

    public static void startForReply(Activity activity, String commentId, String replyId, String toName) {
        Intent intent = new Intent(activity, CommentActivity.class).putExtra(KEY_COMMENT_ID, commentId)
                .putExtra(KEY_REPLY_ID, replyId).putExtra(KEY_TO_NAME, toName);
        activity.startActivityForResult(intent, requestCodeComment);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_layout);
        new CommentActivity_ViewBinding(this);
        navigationBar.setTitle(ResourceExtractor.getString2(R.string.comment_reply));
        String toName = getIntent().getStringExtra(KEY_TO_NAME);
        if (!TextUtils.isEmpty(toName)) {
            editTextContent.setHint("@" + toName);
        }
        TextView send = new TextView(this);
        send.setText(ResourceExtractor.getString2(R.string.comment_send));
        send.setGravity(Gravity.CENTER);
        send.setPadding(24, 0, 24, 0);
        send.setOnClickListener(v -> send());
        navigationBar.setUpRightPanel(send);
        getViewModel(CommentViewModel.class).loadComments("", getIntent().getStringExtra(KEY_COMMENT_ID), true);
    }

    private void send() {
        String content = editTextContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String replyId = getIntent().getStringExtra(KEY_REPLY_ID);
        getViewModel(CommentViewModel.class).sendReply(TextUtils.isEmpty(replyId) ? getIntent().getStringExtra(KEY_COMMENT_ID) : replyId,
                content, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        ToastHelper.showShortTextRaw(message);
                    }
                });
    }
}
