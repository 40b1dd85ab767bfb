/*
 * Wraps a layout that exposes no child views, only its LinearLayout root. inflate builds the tree
 * and passes it to bind, which checks for null and casts.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import reader.changdu.com.reader.R;

public final class AddBookShelfLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AddBookShelfLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddBookShelfLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddBookShelfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the layout root as the result; it is attached manually below when asked.
    View root = inflater.inflate(R.layout.add_book_shelf_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddBookShelfLayoutBinding bind(@NonNull View rootView) {
    // With no lookups to fail, this explicit check is the only guard, and it throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new AddBookShelfLayoutBinding((LinearLayout) rootView);
  }
}
