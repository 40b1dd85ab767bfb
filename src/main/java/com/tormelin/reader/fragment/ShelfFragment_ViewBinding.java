/*
 * Binds ShelfFragment's list, manager button and title bar from the views under a given root, and
 * clears them again in unbind, which may run only once after the constructor.
 */
package com.tormelin.reader.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;

public class ShelfFragment_ViewBinding implements Unbinder {
  private ShelfFragment target;

  @UiThread
  public ShelfFragment_ViewBinding(ShelfFragment target, View source) {
    this.target = target;

    // The field name and the id differ here: recyclerView is taken from my_list.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_list, "field 'recyclerView'", RecyclerView.class);
    target.managerBtnBlack = Utils.findRequiredViewAsType(source, R.id.manager_btn_black, "field 'managerBtnBlack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfFragment target = this.target;
    // A null target means unbind has already run, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.managerBtnBlack = null;
    target.title = null;
  }
}
