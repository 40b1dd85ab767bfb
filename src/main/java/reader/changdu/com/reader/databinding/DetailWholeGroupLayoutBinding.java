/*
 * Binds the detail_whole_group_layout layout, whose root is a ConstraintLayout, to five typed
 * fields. inflate builds the tree and passes its root to bind. bind searches by id for four text
 * views and assigns the cast root to wholeBookGroup, so that field and getRoot return the same
 * object. The first null lookup ends the labeled block and is reported by resource name in a
 * NullPointerException. A binding is returned only when every lookup succeeds.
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

import reader.changdu.com.reader.R;

public final class DetailWholeGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView wholeBookDis;

  /**
   * Same object as rootView: bind assigns the cast root here rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout wholeBookGroup;

  @NonNull
  public final TextView wholeBtn;

  @NonNull
  public final TextView wholeSubTitle;

  @NonNull
  public final TextView wholeTitle;

  private DetailWholeGroupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView wholeBookDis, @NonNull ConstraintLayout wholeBookGroup,
      @NonNull TextView wholeBtn, @NonNull TextView wholeSubTitle, @NonNull TextView wholeTitle) {
    this.rootView = rootView;
    this.wholeBookDis = wholeBookDis;
    this.wholeBookGroup = wholeBookGroup;
    this.wholeBtn = wholeBtn;
    this.wholeSubTitle = wholeSubTitle;
    this.wholeTitle = wholeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailWholeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailWholeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; the manual addView below needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.detail_whole_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailWholeGroupLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.whole_book_dis;
      TextView wholeBookDis = ViewBindings.findChildViewById(rootView, id);
      if (wholeBookDis == null) {
        break missingId;
      }

      // This cast sits after the whole_book_dis check, so a root of the wrong class throws
      // ClassCastException only if whole_book_dis was found, even when later ids are also missing.
      ConstraintLayout wholeBookGroup = (ConstraintLayout) rootView;

      id = R.id.whole_btn;
      TextView wholeBtn = ViewBindings.findChildViewById(rootView, id);
      if (wholeBtn == null) {
        break missingId;
      }

      id = R.id.whole_sub_title;
      TextView wholeSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (wholeSubTitle == null) {
        break missingId;
      }

      id = R.id.whole_title;
      TextView wholeTitle = ViewBindings.findChildViewById(rootView, id);
      if (wholeTitle == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and wholeBookGroup hold the same reference.
      return new DetailWholeGroupLayoutBinding((ConstraintLayout) rootView, wholeBookDis,
          wholeBookGroup, wholeBtn, wholeSubTitle, wholeTitle);
    }
    // id holds the value of the failed lookup. For example, a missing whole_btn produces a message
    // ending in its full name in the form package:id/whole_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
