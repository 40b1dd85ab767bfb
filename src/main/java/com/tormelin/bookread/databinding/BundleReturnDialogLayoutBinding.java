package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * View binding for bundle_return_dialog_layout, the coin or bundle offer shown on leaving: title, close icon, the bundle and coin stubs, pay ways and the buy button.
 */
public final class BundleReturnDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View topBgView;

  @NonNull
  public final LinearLayout mainGroup;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView closeIm;

  @NonNull
  public final AsyncViewStub bundleReturnDialogTypeBundle;

  @NonNull
  public final AsyncViewStub bundleReturnDialogCoin;

  @NonNull
  public final RecyclerView payWay;

  @NonNull
  public final TextView doBuyBtn;

  private BundleReturnDialogLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View topBgView, @NonNull LinearLayout mainGroup, @NonNull TextView title, @NonNull ImageView closeIm, @NonNull AsyncViewStub bundleReturnDialogTypeBundle, @NonNull AsyncViewStub bundleReturnDialogCoin, @NonNull RecyclerView payWay, @NonNull TextView doBuyBtn) {
    this.rootView = rootView;
    this.topBgView = topBgView;
    this.mainGroup = mainGroup;
    this.title = title;
    this.closeIm = closeIm;
    this.bundleReturnDialogTypeBundle = bundleReturnDialogTypeBundle;
    this.bundleReturnDialogCoin = bundleReturnDialogCoin;
    this.payWay = payWay;
    this.doBuyBtn = doBuyBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleReturnDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleReturnDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bundle_return_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BundleReturnDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_bg_view;
      View topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }
      id = R.id.main_group;
      LinearLayout mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.close_im;
      ImageView closeIm = ViewBindings.findChildViewById(rootView, id);
      if (closeIm == null) {
        break missingId;
      }
      id = R.id.bundle_return_dialog_type_bundle;
      AsyncViewStub bundleReturnDialogTypeBundle = ViewBindings.findChildViewById(rootView, id);
      if (bundleReturnDialogTypeBundle == null) {
        break missingId;
      }
      id = R.id.bundle_return_dialog_coin;
      AsyncViewStub bundleReturnDialogCoin = ViewBindings.findChildViewById(rootView, id);
      if (bundleReturnDialogCoin == null) {
        break missingId;
      }
      id = R.id.pay_way;
      RecyclerView payWay = ViewBindings.findChildViewById(rootView, id);
      if (payWay == null) {
        break missingId;
      }
      id = R.id.do_buy_btn;
      TextView doBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (doBuyBtn == null) {
        break missingId;
      }
      return new BundleReturnDialogLayoutBinding((ConstraintLayout) rootView, topBgView, mainGroup, title, closeIm, bundleReturnDialogTypeBundle, bundleReturnDialogCoin, payWay, doBuyBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
