/*
 * Binding for R.layout.layout_chapter_pay_half_info, a ConstraintLayout holding two icons, a title
 * view and a more-text view. bind checks each child id in order and throws a NullPointerException
 * naming the first one absent. The root is exposed twice, as rootView and halfInfo.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.widgets.LinearColorTextView;

public final class LayoutChapterPayHalfInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView halfIcon;

  @NonNull
  public final ImageView halfIconMore;

  /**
   * Same object as rootView. bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout halfInfo;

  @NonNull
  public final TextView halfInfoMore;

  @NonNull
  public final LinearColorTextView halfInfoTitle;

  private LayoutChapterPayHalfInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView halfIcon, @NonNull ImageView halfIconMore,
      @NonNull ConstraintLayout halfInfo, @NonNull TextView halfInfoMore,
      @NonNull LinearColorTextView halfInfoTitle) {
    this.rootView = rootView;
    this.halfIcon = halfIcon;
    this.halfIconMore = halfIconMore;
    this.halfInfo = halfInfo;
    this.halfInfoMore = halfInfoMore;
    this.halfInfoTitle = halfInfoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayHalfInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayHalfInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. Adding the root to parent is done manually below and needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_chapter_pay_half_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayHalfInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the most recent lookup, so the exception after the block names the missing view.
    missingId: {
      id = R.id.half_icon;
      ImageView halfIcon = ViewBindings.findChildViewById(rootView, id);
      if (halfIcon == null) {
        break missingId;
      }

      id = R.id.half_icon_more;
      ImageView halfIconMore = ViewBindings.findChildViewById(rootView, id);
      if (halfIconMore == null) {
        break missingId;
      }

      // There is no lookup or null check here because the root is the halfInfo container. This
      // cast throws ClassCastException if rootView is not a ConstraintLayout.
      ConstraintLayout halfInfo = (ConstraintLayout) rootView;

      id = R.id.half_info_more;
      TextView halfInfoMore = ViewBindings.findChildViewById(rootView, id);
      if (halfInfoMore == null) {
        break missingId;
      }

      id = R.id.half_info_title;
      LinearColorTextView halfInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (halfInfoTitle == null) {
        break missingId;
      }

      return new LayoutChapterPayHalfInfoBinding((ConstraintLayout) rootView, halfIcon, halfIconMore,
          halfInfo, halfInfoMore, halfInfoTitle);
    }
    // Reached only after a break. Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
