/*
 * Binds the store_v3_s2_layout resource to typed fields: a ViewPager2, two TextViews, and an
 * included title layout wrapped in LayoutBookStoreTitle1Binding. Callers either use an inflate
 * overload, which always ends in bind, or pass an already inflated root straight to bind. bind
 * looks up each required child by ID in a fixed order and throws on the first one absent, so any
 * instance it returns has every field set.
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
import androidx.viewpager2.widget.ViewPager2;

import reader.changdu.com.reader.R;

public final class StoreV3S2LayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 bookList;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView name;

  /**
   * This is the binding of an included layout rather than a View, so the title views are reached
   * through this object's own fields.
   */
  @NonNull
  public final LayoutBookStoreTitle1Binding titleGroup;

  private StoreV3S2LayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 bookList,
      @NonNull TextView desc, @NonNull TextView name,
      @NonNull LayoutBookStoreTitle1Binding titleGroup) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.desc = desc;
    this.name = name;
    this.titleGroup = titleGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3S2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3S2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the layout's own root and not the parent,
    // which is what bind needs. Passing parent still lets the inflater build layout params that
    // suit it.
    View root = inflater.inflate(R.layout.store_v3_s2_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3S2LayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the failed ID. For
    // example, if book_list is found but desc is not, id is R.id.desc and the exception below
    // names desc.
    missingId: {
      id = R.id.book_list;
      ViewPager2 bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.title_group;
      View titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }
      LayoutBookStoreTitle1Binding binding_titleGroup = LayoutBookStoreTitle1Binding.bind(titleGroup);

      return new StoreV3S2LayoutBinding((ConstraintLayout) rootView, bookList, desc, name,
          binding_titleGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
