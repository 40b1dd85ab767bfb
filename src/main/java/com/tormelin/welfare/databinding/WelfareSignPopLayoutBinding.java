package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Binds welfare_sign_pop_layout (root FrameLayout).
 */
public final class WelfareSignPopLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final ImageView verticalLine;

  @NonNull
  public final ConstraintLayout signList;

  @NonNull
  public final Flow listFlow;

  @NonNull
  public final LinearLayout signPackGroup;

  @NonNull
  public final ImageView signPackGiftImg;

  @NonNull
  public final TextView signPackGiftTv;

  @NonNull
  public final FrameLayout btnGroup;

  @NonNull
  public final TextView signBtn;

  @NonNull
  public final ImageView btnHighLight;

  private WelfareSignPopLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView topBg, @NonNull ImageView closeImg, @NonNull TextView titleTv, @NonNull TextView subTitleTv, @NonNull ImageView verticalLine, @NonNull ConstraintLayout signList, @NonNull Flow listFlow, @NonNull LinearLayout signPackGroup, @NonNull ImageView signPackGiftImg, @NonNull TextView signPackGiftTv, @NonNull FrameLayout btnGroup, @NonNull TextView signBtn, @NonNull ImageView btnHighLight) {
    this.rootView = rootView;
    this.topBg = topBg;
    this.closeImg = closeImg;
    this.titleTv = titleTv;
    this.subTitleTv = subTitleTv;
    this.verticalLine = verticalLine;
    this.signList = signList;
    this.listFlow = listFlow;
    this.signPackGroup = signPackGroup;
    this.signPackGiftImg = signPackGiftImg;
    this.signPackGiftTv = signPackGiftTv;
    this.btnGroup = btnGroup;
    this.signBtn = signBtn;
    this.btnHighLight = btnHighLight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welfare_sign_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignPopLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_bg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.sub_title_tv;
      TextView subTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      ImageView verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      id = R.id.sign_list;
      ConstraintLayout signList = ViewBindings.findChildViewById(rootView, id);
      if (signList == null) {
        break missingId;
      }

      id = R.id.list_flow;
      Flow listFlow = ViewBindings.findChildViewById(rootView, id);
      if (listFlow == null) {
        break missingId;
      }

      id = R.id.sign_pack_group;
      LinearLayout signPackGroup = ViewBindings.findChildViewById(rootView, id);
      if (signPackGroup == null) {
        break missingId;
      }

      id = R.id.sign_pack_gift_img;
      ImageView signPackGiftImg = ViewBindings.findChildViewById(rootView, id);
      if (signPackGiftImg == null) {
        break missingId;
      }

      id = R.id.sign_pack_gift_tv;
      TextView signPackGiftTv = ViewBindings.findChildViewById(rootView, id);
      if (signPackGiftTv == null) {
        break missingId;
      }

      id = R.id.btn_group;
      FrameLayout btnGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnGroup == null) {
        break missingId;
      }

      id = R.id.sign_btn;
      TextView signBtn = ViewBindings.findChildViewById(rootView, id);
      if (signBtn == null) {
        break missingId;
      }

      id = R.id.btn_high_light;
      ImageView btnHighLight = ViewBindings.findChildViewById(rootView, id);
      if (btnHighLight == null) {
        break missingId;
      }

      return new WelfareSignPopLayoutBinding((FrameLayout) rootView, topBg, closeImg, titleTv, subTitleTv, verticalLine, signList, listFlow, signPackGroup, signPackGiftImg, signPackGiftTv, btnGroup, signBtn, btnHighLight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
