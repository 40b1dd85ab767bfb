package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.frame.inflate.AsyncViewStub;

import reader.changdu.com.reader.R;

public final class MyLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView main;

  @NonNull
  public final UserHeadView header;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView account;

  @NonNull
  public final TextView toSign;

  @NonNull
  public final AsyncViewStub myInfoGroup;

  @NonNull
  public final AsyncViewStub mySubscriptionCenter;

  @NonNull
  public final FrameLayout bannerGroup;

  @NonNull
  public final ConvenientBanner convenientBanner;

  @NonNull
  public final RecyclerView commonBtnItems;

  private MyLayoutBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView main, @NonNull UserHeadView header, @NonNull TextView name, @NonNull TextView account, @NonNull TextView toSign, @NonNull AsyncViewStub myInfoGroup, @NonNull AsyncViewStub mySubscriptionCenter, @NonNull FrameLayout bannerGroup, @NonNull ConvenientBanner convenientBanner, @NonNull RecyclerView commonBtnItems) {
    this.rootView = rootView;
    this.main = main;
    this.header = header;
    this.name = name;
    this.account = account;
    this.toSign = toSign;
    this.myInfoGroup = myInfoGroup;
    this.mySubscriptionCenter = mySubscriptionCenter;
    this.bannerGroup = bannerGroup;
    this.convenientBanner = convenientBanner;
    this.commonBtnItems = commonBtnItems;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main;
      NestedScrollView main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.header;
      UserHeadView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.to_sign;
      TextView toSign = ViewBindings.findChildViewById(rootView, id);
      if (toSign == null) {
        break missingId;
      }

      id = R.id.my_info_group;
      AsyncViewStub myInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (myInfoGroup == null) {
        break missingId;
      }

      id = R.id.my_subscription_center;
      AsyncViewStub mySubscriptionCenter = ViewBindings.findChildViewById(rootView, id);
      if (mySubscriptionCenter == null) {
        break missingId;
      }

      id = R.id.banner_group;
      FrameLayout bannerGroup = ViewBindings.findChildViewById(rootView, id);
      if (bannerGroup == null) {
        break missingId;
      }

      id = R.id.convenient_banner;
      ConvenientBanner convenientBanner = ViewBindings.findChildViewById(rootView, id);
      if (convenientBanner == null) {
        break missingId;
      }

      id = R.id.common_btn_items;
      RecyclerView commonBtnItems = ViewBindings.findChildViewById(rootView, id);
      if (commonBtnItems == null) {
        break missingId;
      }

      return new MyLayoutBinding((FrameLayout) rootView, main, header, name, account, toSign, myInfoGroup, mySubscriptionCenter, bannerGroup, convenientBanner, commonBtnItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
