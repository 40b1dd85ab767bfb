/*
 * Gives typed access to a charge list item: a LinearLayout root with a corner badge area (a frame,
 * an image and a text), an inner ConstraintLayout named main, and money, original-price, subtitle
 * and title texts. The inflate overloads build the item and pass it to bind. bind resolves all
 * eight children by id in a fixed order and returns a filled instance, or throws naming the first
 * id it could not find.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class ListItemChangXiangVipChargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout corner;

  @NonNull
  public final ImageView cornerImg;

  @NonNull
  public final TextView cornerText;

  /**
   * Found by id as a descendant, so it is a separate view from the LinearLayout root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView originPrice;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private ListItemChangXiangVipChargeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout corner, @NonNull ImageView cornerImg, @NonNull TextView cornerText,
      @NonNull ConstraintLayout main, @NonNull TextView money, @NonNull TextView originPrice,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.corner = corner;
    this.cornerImg = cornerImg;
    this.cornerText = cornerText;
    this.main = main;
    this.money = money;
    this.originPrice = originPrice;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangXiangVipChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChangXiangVipChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. For list items the usual call passes the list as
    // parent with attachToParent false, leaving attachment to the list.
    View root = inflater.inflate(R.layout.list_item_chang_xiang_vip_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangXiangVipChargeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The eight lookups run in the order the fields are declared. Each assigns id first, so a null
    // result leaves the block with that id ready for the message below.
    missingId: {
      id = R.id.corner;
      FrameLayout corner = ViewBindings.findChildViewById(rootView, id);
      if (corner == null) {
        break missingId;
      }

      id = R.id.corner_img;
      ImageView cornerImg = ViewBindings.findChildViewById(rootView, id);
      if (cornerImg == null) {
        break missingId;
      }

      id = R.id.corner_text;
      TextView cornerText = ViewBindings.findChildViewById(rootView, id);
      if (cornerText == null) {
        break missingId;
      }

      id = R.id.main;
      ConstraintLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.origin_price;
      TextView originPrice = ViewBindings.findChildViewById(rootView, id);
      if (originPrice == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast, not looked up, and must be a LinearLayout, or a ClassCastException is
      // thrown instead of the missing-view error.
      return new ListItemChangXiangVipChargeBinding((LinearLayout) rootView, corner, cornerImg,
          cornerText, main, money, originPrice, subTitle, title);
    }
    // Turns the failing numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
