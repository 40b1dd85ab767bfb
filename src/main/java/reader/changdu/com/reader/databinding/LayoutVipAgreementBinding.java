/*
 * Binds the agreement section, a LinearLayout holding four policy TextViews and a service-content
 * TextView. LayoutSubscribeShopChargeAreaBinding.bind also calls this binding's bind on its
 * included sub-view. bind resolves each text by id and throws on the first missing one. The
 * inflate overloads only create the tree and delegate to bind.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class LayoutVipAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView policy1;

  @NonNull
  public final TextView policy11;

  @NonNull
  public final TextView policy2;

  @NonNull
  public final TextView policy3;

  @NonNull
  public final TextView serviceContentTv;

  private LayoutVipAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView policy1,
      @NonNull TextView policy11, @NonNull TextView policy2, @NonNull TextView policy3,
      @NonNull TextView serviceContentTv) {
    this.rootView = rootView;
    this.policy1 = policy1;
    this.policy11 = policy11;
    this.policy2 = policy2;
    this.policy3 = policy3;
    this.serviceContentTv = serviceContentTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVipAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVipAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the section as a standalone tree. Attaching happens afterwards and only when asked,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_vip_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When another binding calls this, rootView is the included sub-view. Ids are then searched only
   * inside that section, and the sub-view must be a LinearLayout.
   */
  @NonNull
  public static LayoutVipAgreementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order policy_1, policy_1_1, policy_2, policy_3, service_content_tv. id is
    // updated before each search, so a break reports the view that was actually missing.
    missingId: {
      id = R.id.policy_1;
      TextView policy1 = ViewBindings.findChildViewById(rootView, id);
      if (policy1 == null) {
        break missingId;
      }

      id = R.id.policy_1_1;
      TextView policy11 = ViewBindings.findChildViewById(rootView, id);
      if (policy11 == null) {
        break missingId;
      }

      id = R.id.policy_2;
      TextView policy2 = ViewBindings.findChildViewById(rootView, id);
      if (policy2 == null) {
        break missingId;
      }

      id = R.id.policy_3;
      TextView policy3 = ViewBindings.findChildViewById(rootView, id);
      if (policy3 == null) {
        break missingId;
      }

      id = R.id.service_content_tv;
      TextView serviceContentTv = ViewBindings.findChildViewById(rootView, id);
      if (serviceContentTv == null) {
        break missingId;
      }

      return new LayoutVipAgreementBinding((LinearLayout) rootView, policy1, policy11, policy2,
          policy3, serviceContentTv);
    }
    // Also propagates out of a parent binding's bind when that binding is binding this section.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
