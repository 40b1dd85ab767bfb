/*
 * Binds a MessageActivity's navigation bar, ListView, content layout, EditText, send button and
 * bottom panel from a root view, and sends clicks on the send button to the activity. Each
 * required lookup throws if its id is absent or has the wrong type. unbind reverses the binding
 * once and throws if it is called again.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  /**
   * Held separately because unbind nulls target.btnSend1 before it removes the listener.
   */
  private View sendView;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Searching from the decor view requires the activity's layout to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.listView = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.lv_more, "field 'listView'", ListView.class);
    target.messageContent = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.message_content, "field 'messageContent'", RelativeLayout.class);
    target.smsEdit = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.sms_edit, "field 'smsEdit'", EditText.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.btn_send_1, "field 'btnSend1' and method 'onViewClicked'");
    target.btnSend1 = Utils.castView(view, com.jr.cdxs.stories.R.id.btn_send_1, "field 'btnSend1'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is dropped, since the activity's handler takes no argument. This is the
        // only view wired to it, so nothing needs telling apart.
        target.onViewClicked();
      }
    });
    target.panelBottom = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.panel_bottom, "field 'panelBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.listView = null;
    target.messageContent = null;
    target.smsEdit = null;
    target.btnSend1 = null;
    target.panelBottom = null;

    // Clearing the listener removes the button's path back to the captured activity.
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
