/*
 * Binds a CommentActivity's navigation bar, comment text field and main layout to its fields by
 * id, and unbind clears the three fields once; a second unbind throws. The navigation bar id is
 * read from com.fenberen.pay.base.R and the other two from com.jr.cdxs.stories.R.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;

    @UiThread
    public CommentActivity_ViewBinding(CommentActivity commentActivity) {
        // Roots the search at the window's decor view, so the layout must be set before this is
        // built.
        this(commentActivity, commentActivity.getWindow().getDecorView());
    }

    @UiThread
    public CommentActivity_ViewBinding(CommentActivity commentActivity, View view) {
        this.target = commentActivity;
        commentActivity.navigationBar = Utils.findRequiredViewAsType(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        commentActivity.editTextContent = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.editText_content, "field 'editTextContent'", EditText.class);
        commentActivity.commentMain = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.comment_main, "field 'commentMain'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        CommentActivity commentActivity = this.target;
        if (commentActivity != null) {
            // Nulling target first is what makes a repeated call throw below.
            this.target = null;
            commentActivity.navigationBar = null;
            commentActivity.editTextContent = null;
            commentActivity.commentMain = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
