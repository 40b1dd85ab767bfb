/*
 * Binds a ReadEndActivity's navigation bar, title, comment and two navigation TextViews, a
 * RecyclerView, an ImageView banner and a FrameLayout from a root view. Clicks on the three
 * TextViews all go to the activity's onViewClicked(View). Those three views are also kept in this
 * binding so unbind can still remove their listeners after it nulls the activity's fields. A
 * missing or mistyped required id throws during construction, and unbind throws if it is called
 * again.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class ReadEndActivity_ViewBinding implements Unbinder {
  private ReadEndActivity target;

  /**
   * Held only for unbind, which nulls target.comment before it clears the listener. toShelfView
   * and toStoreView follow the same pattern.
   */
  private View commentView;

  private View toShelfView;

  private View toStoreView;

  @UiThread
  public ReadEndActivity_ViewBinding(ReadEndActivity target) {
    // The decor view is searched, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadEndActivity_ViewBinding(final ReadEndActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    // The navigation bar and title ids come from the imported R class, while the ids below come
    // from the fully qualified one.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.comment, "field 'comment' and method 'onViewClicked'");
    target.comment = Utils.castView(view, com.jr.cdxs.stories.R.id.comment, "field 'comment'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handler receives the clicked view and must tell the three buttons apart by it.
        target.onViewClicked(clickedView);
      }
    });
    target.bookList = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.book_list, "field 'bookList'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.banner, "field 'banner'", ImageView.class);
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.to_shelf, "field 'toShelf' and method 'onViewClicked'");
    target.toShelf = Utils.castView(view, com.jr.cdxs.stories.R.id.to_shelf, "field 'toShelf'", TextView.class);
    toShelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.to_store, "field 'toStore' and method 'onViewClicked'");
    target.toStore = Utils.castView(view, com.jr.cdxs.stories.R.id.to_store, "field 'toStore'", TextView.class);
    toStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // banner, bookList and adGroup get no listeners, so unbind only nulls them.
    target.adGroup = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.ad_group, "field 'adGroup'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadEndActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.title = null;
    target.comment = null;
    target.bookList = null;
    target.banner = null;
    target.toShelf = null;
    target.toStore = null;
    target.adGroup = null;

    // Each listener captured the activity, so setting it to null breaks that link before the saved
    // view reference is dropped.
    commentView.setOnClickListener(null);
    commentView = null;
    toShelfView.setOnClickListener(null);
    toShelfView = null;
    toStoreView.setOnClickListener(null);
    toStoreView = null;
  }
}
