/*
 * Follows the same pattern as the other holder bindings, for a Type5ViewHolder's cover image, book
 * name and read count views.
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

public class Type5ViewHolder_ViewBinding implements Unbinder {
  private Type5ViewHolder target;

  @UiThread
  public Type5ViewHolder_ViewBinding(Type5ViewHolder target, View source) {
    this.target = target;

    // Ids cover and book_name match those used by Type4ViewHolder; because the lookups are scoped
    // to source, each item resolves its own views.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.readNum = Utils.findRequiredViewAsType(source, R.id.read_num, "field 'readNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Type5ViewHolder target = this.target;
    // Throws if unbind runs twice for the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.bookName = null;
    target.readNum = null;
  }
}
