/*
 * Binds layout_my_subscription_center_benefit, a LinearLayout root holding an ImageView and a
 * TextView found by id. inflate builds the tree, and bind checks both children before it
 * constructs the binding, throwing on the first one missing.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class LayoutMySubscriptionCenterBenefitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView subscriptionCenterBenefitIcon;

  @NonNull
  public final TextView subscriptionCenterBenefitTitle;

  private LayoutMySubscriptionCenterBenefitBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView subscriptionCenterBenefitIcon,
      @NonNull TextView subscriptionCenterBenefitTitle) {
    this.rootView = rootView;
    this.subscriptionCenterBenefitIcon = subscriptionCenterBenefitIcon;
    this.subscriptionCenterBenefitTitle = subscriptionCenterBenefitTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMySubscriptionCenterBenefitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMySubscriptionCenterBenefitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout's own root and not the parent; addView below
    // does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_my_subscription_center_benefit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMySubscriptionCenterBenefitBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.subscription_center_benefit_icon;
      // Looked up first, so when both ids are absent the error names
      // subscription_center_benefit_icon.
      ImageView subscriptionCenterBenefitIcon = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterBenefitIcon == null) {
        break missingId;
      }

      id = R.id.subscription_center_benefit_title;
      TextView subscriptionCenterBenefitTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterBenefitTitle == null) {
        break missingId;
      }

      // Runs only after both lookups succeed; a root that is not a LinearLayout then throws
      // ClassCastException.
      return new LayoutMySubscriptionCenterBenefitBinding((LinearLayout) rootView,
          subscriptionCenterBenefitIcon, subscriptionCenterBenefitTitle);
    }
    // id holds whichever of the two lookups failed, and getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
