/*
 * Holds typed references to the four text views of the detail_book_short_group_layout layout,
 * whose root is a ConstraintLayout. Both inflate overloads build the view tree with a
 * LayoutInflater and pass its root to bind. bind looks up each child by id and calls the private
 * constructor only when all four are found; otherwise it throws, naming the first absent id. All
 * fields are final and set once, so the binding always points at the views found when bind ran.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.widgets.LinearColorTextView;

import reader.changdu.com.reader.R;

public final class DetailBookShortGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView goTv;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView tipTv;

  /**
   * Declared as LinearColorTextView, so bind fails with a ClassCastException if the view with id
   * title_tv is of another class.
   */
  @NonNull
  public final LinearColorTextView titleTv;

  private DetailBookShortGroupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView goTv, @NonNull TextView subTitleTv, @NonNull TextView tipTv,
      @NonNull LinearColorTextView titleTv) {
    this.rootView = rootView;
    this.goTv = goTv;
    this.subTitleTv = subTitleTv;
    this.tipTv = tipTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBookShortGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailBookShortGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // always false here and is done on the next line, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.detail_book_short_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBookShortGroupLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.go_tv;
      TextView goTv = ViewBindings.findChildViewById(rootView, id);
      if (goTv == null) {
        break missingId;
      }

      id = R.id.sub_title_tv;
      TextView subTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.tip_tv;
      TextView tipTv = ViewBindings.findChildViewById(rootView, id);
      if (tipTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      LinearColorTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or a ClassCastException is
      // thrown instead of a binding.
      return new DetailBookShortGroupLayoutBinding((ConstraintLayout) rootView, goTv, subTitleTv,
          tipTv, titleTv);
    }
    // Reached only through a break, with id holding the id checked last. For example, if
    // sub_title_tv is absent, the message ends with its full name in the form
    // package:id/sub_title_tv, and tip_tv and title_tv are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
