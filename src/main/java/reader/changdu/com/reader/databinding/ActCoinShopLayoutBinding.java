package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import reader.changdu.com.reader.R;

/**
 * View binding for act_coin_shop_layout.
 */
public final class ActCoinShopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chargeTips;

  @NonNull
  public final RecyclerView coinItems;

  @NonNull
  public final LinearLayout groupPayWay;

  @NonNull
  public final RecyclerView payWays;

  @NonNull
  public final NestedScrollView scrollMainRoot;

  private ActCoinShopLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView chargeTips, @NonNull RecyclerView coinItems, @NonNull LinearLayout groupPayWay, @NonNull RecyclerView payWays, @NonNull NestedScrollView scrollMainRoot) {
    this.rootView = rootView;
    this.chargeTips = chargeTips;
    this.coinItems = coinItems;
    this.groupPayWay = groupPayWay;
    this.payWays = payWays;
    this.scrollMainRoot = scrollMainRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCoinShopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCoinShopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_coin_shop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCoinShopLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.charge_tips;
      TextView chargeTips = ViewBindings.findChildViewById(rootView, id);
      if (chargeTips == null) {
        break missingId;
      }

      id = R.id.coin_items;
      RecyclerView coinItems = ViewBindings.findChildViewById(rootView, id);
      if (coinItems == null) {
        break missingId;
      }

      id = R.id.group_pay_way;
      LinearLayout groupPayWay = ViewBindings.findChildViewById(rootView, id);
      if (groupPayWay == null) {
        break missingId;
      }

      id = R.id.pay_ways;
      RecyclerView payWays = ViewBindings.findChildViewById(rootView, id);
      if (payWays == null) {
        break missingId;
      }

      id = R.id.scroll_main_root;
      NestedScrollView scrollMainRoot = ViewBindings.findChildViewById(rootView, id);
      if (scrollMainRoot == null) {
        break missingId;
      }

      return new ActCoinShopLayoutBinding((LinearLayout) rootView, chargeTips, coinItems, groupPayWay, payWays, scrollMainRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
