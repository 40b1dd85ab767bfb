/*
 * Binds a CommentDetailActivity's reply list, refresh layout, edit field and send button, and
 * forwards clicks on the send button to the activity's no-argument onViewClicked. The send button
 * is also held here so unbind can remove its listener. unbind then nulls that view along with the
 * four activity fields, and it runs only once.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentDetailActivity_ViewBinding implements Unbinder {
    private CommentDetailActivity target;
    /**
     * Held for unbind only, so the send button's listener can be detached.
     */
    private View sendView;

    @UiThread
    public CommentDetailActivity_ViewBinding(CommentDetailActivity commentDetailActivity) {
        this(commentDetailActivity, commentDetailActivity.getWindow().getDecorView());
    }

    @UiThread
    public CommentDetailActivity_ViewBinding(final CommentDetailActivity commentDetailActivity, View view) {
        this.target = commentDetailActivity;
        commentDetailActivity.commentReplyList = Utils.findRequiredViewAsType(view, R.id.comment_reply_list, "field 'commentReplyList'", ListView.class);
        commentDetailActivity.refreshGroup = Utils.findRequiredViewAsType(view, R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
        commentDetailActivity.editView = Utils.findRequiredViewAsType(view, R.id.edit_view, "field 'editView'", EditText.class);
        // Looked up untyped and then cast, so one View serves both the typed field and the
        // listener.
        View findRequiredView = Utils.findRequiredView(view, R.id.send, "field 'send' and method 'onViewClicked'");
        commentDetailActivity.send = Utils.castView(findRequiredView, R.id.send, "field 'send'", TextView.class);
        this.sendView = findRequiredView;
        // The handler takes no argument, so the clicked view is not passed on; the debouncing
        // listener drops a repeat click that lands before its queued re-enable runs.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                commentDetailActivity.onViewClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        CommentDetailActivity commentDetailActivity = this.target;
        if (commentDetailActivity != null) {
            this.target = null;
            commentDetailActivity.commentReplyList = null;
            commentDetailActivity.refreshGroup = null;
            commentDetailActivity.editView = null;
            commentDetailActivity.send = null;
            // Detaching the listener drops the button's reference to the activity, which the
            // anonymous class holds.
            this.sendView.setOnClickListener(null);
            this.sendView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
