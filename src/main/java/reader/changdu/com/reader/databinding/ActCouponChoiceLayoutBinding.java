package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.common.view.NavigationBar;
import reader.changdu.com.reader.R;

/**
 * View binding for act_coupon_choice_layout.
 */
public final class ActCouponChoiceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView couponList;

  @NonNull
  public final TextView hasNoCoupon;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView unuseCoupon;

  private ActCouponChoiceLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView couponList, @NonNull TextView hasNoCoupon, @NonNull NavigationBar navigationBar, @NonNull TextView unuseCoupon) {
    this.rootView = rootView;
    this.couponList = couponList;
    this.hasNoCoupon = hasNoCoupon;
    this.navigationBar = navigationBar;
    this.unuseCoupon = unuseCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCouponChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCouponChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_coupon_choice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCouponChoiceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coupon_list;
      RecyclerView couponList = ViewBindings.findChildViewById(rootView, id);
      if (couponList == null) {
        break missingId;
      }

      id = R.id.has_no_coupon;
      TextView hasNoCoupon = ViewBindings.findChildViewById(rootView, id);
      if (hasNoCoupon == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.unuse_coupon;
      TextView unuseCoupon = ViewBindings.findChildViewById(rootView, id);
      if (unuseCoupon == null) {
        break missingId;
      }

      return new ActCouponChoiceLayoutBinding((LinearLayout) rootView, couponList, hasNoCoupon, navigationBar, unuseCoupon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
