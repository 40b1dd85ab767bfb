/*
 * Binds the cover image and three text views of a Type4ViewHolder's item view, and releases them
 * on unbind.
 */
package com.tormelin.reader.adapter.viewbind.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;

public class Type4ViewHolder_ViewBinding implements Unbinder {
  private Type4ViewHolder target;

  @UiThread
  public Type4ViewHolder_ViewBinding(Type4ViewHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.introduce = Utils.findRequiredViewAsType(source, R.id.introduce, "field 'introduce'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Type4ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind fails fast.
    this.target = null;

    target.cover = null;
    target.bookName = null;
    target.author = null;
    target.introduce = null;
  }
}
