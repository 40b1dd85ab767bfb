package reader.changdu.com.reader.databinding;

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
import reader.changdu.com.reader.R;

/**
 * View binding for item_subscribe_shop_right.
 */
public final class ItemSubscribeShopRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView rightCornerMark;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView rightTitle;

  private ItemSubscribeShopRightBinding(@NonNull ConstraintLayout rootView, @NonNull TextView rightCornerMark, @NonNull ImageView rightIcon, @NonNull TextView rightTitle) {
    this.rootView = rootView;
    this.rightCornerMark = rightCornerMark;
    this.rightIcon = rightIcon;
    this.rightTitle = rightTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscribeShopRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscribeShopRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_subscribe_shop_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscribeShopRightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.right_corner_mark;
      TextView rightCornerMark = ViewBindings.findChildViewById(rootView, id);
      if (rightCornerMark == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.right_title;
      TextView rightTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightTitle == null) {
        break missingId;
      }

      return new ItemSubscribeShopRightBinding((ConstraintLayout) rootView, rightCornerMark, rightIcon, rightTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
