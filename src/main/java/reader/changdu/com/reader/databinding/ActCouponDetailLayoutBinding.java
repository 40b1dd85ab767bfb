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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;
import reader.changdu.com.reader.R;

/**
 * View binding for act_coupon_detail_layout.
 */
public final class ActCouponDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator couponTab;

  @NonNull
  public final TextView hasNoCoupon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  private ActCouponDetailLayoutBinding(@NonNull LinearLayout rootView, @NonNull MagicIndicator couponTab, @NonNull TextView hasNoCoupon, @NonNull RecyclerView list, @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.couponTab = couponTab;
    this.hasNoCoupon = hasNoCoupon;
    this.list = list;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCouponDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCouponDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_coupon_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCouponDetailLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.coupon_tab;
      MagicIndicator couponTab = ViewBindings.findChildViewById(rootView, id);
      if (couponTab == null) {
        break missingId;
      }

      id = R.id.has_no_coupon;
      TextView hasNoCoupon = ViewBindings.findChildViewById(rootView, id);
      if (hasNoCoupon == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refresh_group;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      return new ActCouponDetailLayoutBinding((LinearLayout) rootView, couponTab, hasNoCoupon, list, refreshGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
