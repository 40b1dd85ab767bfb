/*
 * Gives typed access to a list item laid out on a FrameLayout root. It holds a corner badge area
 * (a frame, an image and a text), an inner LinearLayout named main, and original-price, price,
 * title and unit texts. The inflate overloads create the item and delegate to bind. bind checks
 * all eight children in order and either returns a filled instance or throws, naming the first
 * missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class ListItemChangXiangVipUpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout corner;

  @NonNull
  public final ImageView cornerImg;

  @NonNull
  public final TextView cornerText;

  /**
   * Uses the same main id as the charge item binding but is typed as a LinearLayout here. Each
   * binding is tied to the view types in its own layout.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView originPrice;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView unit;

  private ListItemChangXiangVipUpBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout corner, @NonNull ImageView cornerImg, @NonNull TextView cornerText,
      @NonNull LinearLayout main, @NonNull TextView originPrice, @NonNull TextView price,
      @NonNull TextView title, @NonNull TextView unit) {
    this.rootView = rootView;
    this.corner = corner;
    this.cornerImg = cornerImg;
    this.cornerText = cornerText;
    this.main = main;
    this.originPrice = originPrice;
    this.price = price;
    this.title = title;
    this.unit = unit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChangXiangVipUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChangXiangVipUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent keeps the root's layout parameters. Adding to the parent happens
    // only when attachToParent is true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_chang_xiang_vip_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChangXiangVipUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run as corner, corner_img, corner_text, main, origin_price, price, title, unit. The
    // id assigned before each lookup is the one reported if that lookup returns null.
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
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.origin_price;
      TextView originPrice = ViewBindings.findChildViewById(rootView, id);
      if (originPrice == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ListItemChangXiangVipUpBinding((FrameLayout) rootView, corner, cornerImg,
          cornerText, main, originPrice, price, title, unit);
    }
    // Builds the message from the resource name of the first id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
