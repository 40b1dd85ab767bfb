/*
 * Fills a SimpleBrowserActivity's navigation bar and web view fields from its layout, and clears
 * them again on unbind.
 */
package com.tormelin.reader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.reader.view.ProgressWebView;

public class SimpleBrowserActivity_ViewBinding implements Unbinder {
  private SimpleBrowserActivity target;

  @UiThread
  public SimpleBrowserActivity_ViewBinding(SimpleBrowserActivity target) {
    // Uses the window's decor view as the search root, so it has to follow setContentView; a
    // missing or wrongly typed view throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleBrowserActivity_ViewBinding(SimpleBrowserActivity target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.webview = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.webview, "field 'webview'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleBrowserActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.webview = null;
  }
}
