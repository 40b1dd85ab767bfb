/*
 * Binds the detail_market_info_group_layout layout, a LinearLayout root holding three ViewStub
 * placeholders. inflate builds the tree and hands it to bind, which requires all three stubs to be
 * found by id. If any is absent, bind throws with that id's resource name. ViewStub.inflate swaps
 * the stub out of its parent, so bind must run while the stubs are still in the tree; after a swap
 * the stub is no longer found and bind throws.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class DetailMarketInfoGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Once inflate() is called on this stub, it is removed from the hierarchy, yet this field keeps
   * pointing to it; calling inflate() on it again throws IllegalStateException because it has no
   * parent.
   */
  @NonNull
  public final ViewStub bookDiscountGroupStub;

  @NonNull
  public final ViewStub normalFreeGroupStub;

  @NonNull
  public final ViewStub shortGroupStub;

  private DetailMarketInfoGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub bookDiscountGroupStub, @NonNull ViewStub normalFreeGroupStub,
      @NonNull ViewStub shortGroupStub) {
    this.rootView = rootView;
    this.bookDiscountGroupStub = bookDiscountGroupStub;
    this.normalFreeGroupStub = normalFreeGroupStub;
    this.shortGroupStub = shortGroupStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailMarketInfoGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailMarketInfoGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.detail_market_info_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailMarketInfoGroupLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The stubs are checked in this order, and the first missing one stops the search and is the
      // one reported.
      id = R.id.book_discount_group_stub;
      ViewStub bookDiscountGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (bookDiscountGroupStub == null) {
        break missingId;
      }

      id = R.id.normal_free_group_stub;
      ViewStub normalFreeGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (normalFreeGroupStub == null) {
        break missingId;
      }

      id = R.id.short_group_stub;
      ViewStub shortGroupStub = ViewBindings.findChildViewById(rootView, id);
      if (shortGroupStub == null) {
        break missingId;
      }

      return new DetailMarketInfoGroupLayoutBinding((LinearLayout) rootView, bookDiscountGroupStub,
          normalFreeGroupStub, shortGroupStub);
    }
    // For example, if normal_free_group_stub was already inflated away, the message names it in
    // the form package:id/normal_free_group_stub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
