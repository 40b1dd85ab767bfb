/*
 * Binds the store_v3_s5_layout resource, a ConstraintLayout root holding a ViewPager2 and a
 * RecyclerView, to typed final fields. The inflate overloads inflate the resource and hand the
 * root to bind, which finds both children by ID and builds the instance only if both exist.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import reader.changdu.com.reader.R;

public final class StoreV3S5LayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 bookList;

  @NonNull
  public final RecyclerView indicator;

  private StoreV3S5LayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 bookList,
      @NonNull RecyclerView indicator) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3S5LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3S5LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added with addView only when attachToParent is true.
    // The one-argument overload passes a null parent and false.
    View root = inflater.inflate(R.layout.store_v3_s5_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3S5LayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.book_list;
      // book_list is checked before indicator, so when both are absent the error names book_list.
      ViewPager2 bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.indicator;
      RecyclerView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The cast assumes the layout's outer element is a ConstraintLayout. A different root type
      // fails here with a ClassCastException rather than with the missing-ID error.
      return new StoreV3S5LayoutBinding((ConstraintLayout) rootView, bookList, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
