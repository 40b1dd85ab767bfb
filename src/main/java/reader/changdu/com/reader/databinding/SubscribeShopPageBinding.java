/*
 * Binds the subscribe_shop_page resource to typed fields for its nine required children, among
 * them three AsyncViewStub placeholders, two custom view types, and several text and image views.
 * Inflation goes through inflate, which always ends in bind, and bind can also wrap a root
 * inflated elsewhere. Every child, the stubs included, must be present under the root when bind
 * runs, or no instance is built.
 */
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

import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.reader.subscribe.BundleScrollView;

import reader.changdu.com.reader.R;

public final class SubscribeShopPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BundleScrollView bundleScroll;

  @NonNull
  public final UserHeadView header;

  /**
   * This final field is set once, in bind, to the AsyncViewStub found under ll_charge_area, and it
   * is never looked up again afterwards.
   */
  @NonNull
  public final AsyncViewStub llChargeArea;

  @NonNull
  public final AsyncViewStub pageErrorContent;

  @NonNull
  public final AsyncViewStub panelSubscribeRights;

  @NonNull
  public final TextView subscribeShopUserName;

  @NonNull
  public final TextView subscribeShopUserStatus;

  @NonNull
  public final ImageView subscribeTopBg;

  @NonNull
  public final ImageView subscribeTopIcon;

  private SubscribeShopPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull BundleScrollView bundleScroll, @NonNull UserHeadView header,
      @NonNull AsyncViewStub llChargeArea, @NonNull AsyncViewStub pageErrorContent,
      @NonNull AsyncViewStub panelSubscribeRights, @NonNull TextView subscribeShopUserName,
      @NonNull TextView subscribeShopUserStatus, @NonNull ImageView subscribeTopBg,
      @NonNull ImageView subscribeTopIcon) {
    this.rootView = rootView;
    this.bundleScroll = bundleScroll;
    this.header = header;
    this.llChargeArea = llChargeArea;
    this.pageErrorContent = pageErrorContent;
    this.panelSubscribeRights = panelSubscribeRights;
    this.subscribeShopUserName = subscribeShopUserName;
    this.subscribeShopUserStatus = subscribeShopUserStatus;
    this.subscribeTopBg = subscribeTopBg;
    this.subscribeTopIcon = subscribeTopIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeShopPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent, so the result gets no parent-derived layout
    // params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeShopPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for it. attachToRoot is false
    // so the returned View is the layout root itself, which bind then searches.
    View root = inflater.inflate(R.layout.subscribe_shop_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeShopPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in field order. The first ID not found ends this block with id still set to
    // it, and no view after it is looked up.
    missingId: {
      id = R.id.bundle_scroll;
      BundleScrollView bundleScroll = ViewBindings.findChildViewById(rootView, id);
      if (bundleScroll == null) {
        break missingId;
      }

      id = R.id.header;
      UserHeadView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ll_charge_area;
      AsyncViewStub llChargeArea = ViewBindings.findChildViewById(rootView, id);
      if (llChargeArea == null) {
        break missingId;
      }

      id = R.id.page_error_content;
      AsyncViewStub pageErrorContent = ViewBindings.findChildViewById(rootView, id);
      if (pageErrorContent == null) {
        break missingId;
      }

      id = R.id.panel_subscribe_rights;
      AsyncViewStub panelSubscribeRights = ViewBindings.findChildViewById(rootView, id);
      if (panelSubscribeRights == null) {
        break missingId;
      }

      id = R.id.subscribe_shop_user_name;
      TextView subscribeShopUserName = ViewBindings.findChildViewById(rootView, id);
      if (subscribeShopUserName == null) {
        break missingId;
      }

      id = R.id.subscribe_shop_user_status;
      TextView subscribeShopUserStatus = ViewBindings.findChildViewById(rootView, id);
      if (subscribeShopUserStatus == null) {
        break missingId;
      }

      id = R.id.subscribe_top_bg;
      ImageView subscribeTopBg = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTopBg == null) {
        break missingId;
      }

      id = R.id.subscribe_top_icon;
      ImageView subscribeTopIcon = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTopIcon == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast requires the resource's outer
      // element to be a ConstraintLayout.
      return new SubscribeShopPageBinding((ConstraintLayout) rootView, bundleScroll, header,
          llChargeArea, pageErrorContent, panelSubscribeRights, subscribeShopUserName,
          subscribeShopUserStatus, subscribeTopBg, subscribeTopIcon);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. So a missing
    // subscribe_top_icon produces "Missing required view with ID:" followed by the package name
    // and :id/subscribe_top_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
