package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

/**
 * View binding for bundle_dialog_2_layout, the SVIP offer: close and help icons, title, subtitle, charge tip, pay ways and the ok button.
 */
public final class BundleDialog2LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIm;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView questionIm;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView chargeTip;

  @NonNull
  public final RecyclerView payWay;

  @NonNull
  public final TextView btnOk;

  private BundleDialog2LayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIm, @NonNull TextView title, @NonNull ImageView questionIm, @NonNull TextView subTitle, @NonNull TextView chargeTip, @NonNull RecyclerView payWay, @NonNull TextView btnOk) {
    this.rootView = rootView;
    this.closeIm = closeIm;
    this.title = title;
    this.questionIm = questionIm;
    this.subTitle = subTitle;
    this.chargeTip = chargeTip;
    this.payWay = payWay;
    this.btnOk = btnOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleDialog2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleDialog2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bundle_dialog_2_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BundleDialog2LayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_im;
      ImageView closeIm = ViewBindings.findChildViewById(rootView, id);
      if (closeIm == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.question_im;
      ImageView questionIm = ViewBindings.findChildViewById(rootView, id);
      if (questionIm == null) {
        break missingId;
      }
      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }
      id = R.id.charge_tip;
      TextView chargeTip = ViewBindings.findChildViewById(rootView, id);
      if (chargeTip == null) {
        break missingId;
      }
      id = R.id.pay_way;
      RecyclerView payWay = ViewBindings.findChildViewById(rootView, id);
      if (payWay == null) {
        break missingId;
      }
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }
      return new BundleDialog2LayoutBinding((LinearLayout) rootView, closeIm, title, questionIm, subTitle, chargeTip, payWay, btnOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
