/*
 * Binds a PersonActivity's navigation bar, RoundedImageView header, three TextViews and two
 * clickable RelativeLayout rows from a root view. Clicks on either row go to the activity's
 * onViewClicked(View), which must tell them apart by the view it receives. The two row views are
 * also kept here so that unbind can detach their listeners after it nulls the activity's fields.
 * unbind may run only once.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class PersonActivity_ViewBinding implements Unbinder {
  private PersonActivity target;

  /**
   * Needed by unbind, which nulls target.nikeNameRl before it removes the listener. genderRlView
   * serves the same purpose for the second row.
   */
  private View nikeNameRlView;

  private View genderRlView;

  @UiThread
  public PersonActivity_ViewBinding(PersonActivity target) {
    // The decor view is searched, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonActivity_ViewBinding(final PersonActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.header = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.header, "field 'header'", RoundedImageView.class);
    target.account = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.account, "field 'account'", TextView.class);
    target.nikeName = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.nike_name, "field 'nikeName'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, com.jr.cdxs.stories.R.id.gender, "field 'gender'", TextView.class);
    // The row is looked up as a View, cast to RelativeLayout for the activity's field, and kept
    // uncast for the listener. A wrong type or missing id throws with the quoted description.
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.nike_name_rl, "field 'nikeNameRl' and method 'onViewClicked'");
    target.nikeNameRl = Utils.castView(view, com.jr.cdxs.stories.R.id.nike_name_rl, "field 'nikeNameRl'", RelativeLayout.class);
    nikeNameRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both rows pass their own view, so the handler can distinguish a nickname-row click from
        // a gender-row click by its id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.jr.cdxs.stories.R.id.gender_rl, "field 'genderRl' and method 'onViewClicked'");
    target.genderRl = Utils.castView(view, com.jr.cdxs.stories.R.id.gender_rl, "field 'genderRl'", RelativeLayout.class);
    genderRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.header = null;
    target.account = null;
    target.nikeName = null;
    target.gender = null;
    target.nikeNameRl = null;
    target.genderRl = null;

    // Setting the listeners to null releases the activity captured by both anonymous listeners.
    nikeNameRlView.setOnClickListener(null);
    nikeNameRlView = null;
    genderRlView.setOnClickListener(null);
    genderRlView = null;
  }
}
