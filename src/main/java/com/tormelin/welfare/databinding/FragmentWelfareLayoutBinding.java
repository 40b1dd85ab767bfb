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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Binds fragment_welfare_layout (root FrameLayout).
 */
public final class FragmentWelfareLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView topBgView;

  @NonNull
  public final ImageView backItemImgTop;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView questionImgTop;

  @NonNull
  public final ImageView backTopItemImg;

  @NonNull
  public final LinearLayout coinGroup;

  @NonNull
  public final TextView coinTv;

  @NonNull
  public final TextView coinLabel;

  @NonNull
  public final ImageView coinArrowIm;

  @NonNull
  public final LinearLayout giftGroup;

  @NonNull
  public final TextView giftTv;

  @NonNull
  public final TextView giftLabel;

  @NonNull
  public final ImageView giftArrowIm;

  @NonNull
  public final LinearLayout pointGroup;

  @NonNull
  public final TextView pointTv;

  @NonNull
  public final TextView pointLabel;

  @NonNull
  public final ImageView pointArrowIm;

  @NonNull
  public final FrameLayout cdvViewGroup;

  @NonNull
  public final View cdvBgView;

  @NonNull
  public final HmsCountDownLayoutBinding pointCdv;

  @NonNull
  public final ImageView pointArrowCdvImg;

  @NonNull
  public final RecyclerView welfareList;

  private FragmentWelfareLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView topBgView, @NonNull ImageView backItemImgTop, @NonNull TextView titleTv, @NonNull ImageView questionImgTop, @NonNull ImageView backTopItemImg, @NonNull LinearLayout coinGroup, @NonNull TextView coinTv, @NonNull TextView coinLabel, @NonNull ImageView coinArrowIm, @NonNull LinearLayout giftGroup, @NonNull TextView giftTv, @NonNull TextView giftLabel, @NonNull ImageView giftArrowIm, @NonNull LinearLayout pointGroup, @NonNull TextView pointTv, @NonNull TextView pointLabel, @NonNull ImageView pointArrowIm, @NonNull FrameLayout cdvViewGroup, @NonNull View cdvBgView, @NonNull HmsCountDownLayoutBinding pointCdv, @NonNull ImageView pointArrowCdvImg, @NonNull RecyclerView welfareList) {
    this.rootView = rootView;
    this.topBgView = topBgView;
    this.backItemImgTop = backItemImgTop;
    this.titleTv = titleTv;
    this.questionImgTop = questionImgTop;
    this.backTopItemImg = backTopItemImg;
    this.coinGroup = coinGroup;
    this.coinTv = coinTv;
    this.coinLabel = coinLabel;
    this.coinArrowIm = coinArrowIm;
    this.giftGroup = giftGroup;
    this.giftTv = giftTv;
    this.giftLabel = giftLabel;
    this.giftArrowIm = giftArrowIm;
    this.pointGroup = pointGroup;
    this.pointTv = pointTv;
    this.pointLabel = pointLabel;
    this.pointArrowIm = pointArrowIm;
    this.cdvViewGroup = cdvViewGroup;
    this.cdvBgView = cdvBgView;
    this.pointCdv = pointCdv;
    this.pointArrowCdvImg = pointArrowCdvImg;
    this.welfareList = welfareList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelfareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelfareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_welfare_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelfareLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.top_bg_view;
      ImageView topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }

      id = R.id.back_item_img_top;
      ImageView backItemImgTop = ViewBindings.findChildViewById(rootView, id);
      if (backItemImgTop == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.question_img_top;
      ImageView questionImgTop = ViewBindings.findChildViewById(rootView, id);
      if (questionImgTop == null) {
        break missingId;
      }

      id = R.id.back_top_item_img;
      ImageView backTopItemImg = ViewBindings.findChildViewById(rootView, id);
      if (backTopItemImg == null) {
        break missingId;
      }

      id = R.id.coin_group;
      LinearLayout coinGroup = ViewBindings.findChildViewById(rootView, id);
      if (coinGroup == null) {
        break missingId;
      }

      id = R.id.coin_tv;
      TextView coinTv = ViewBindings.findChildViewById(rootView, id);
      if (coinTv == null) {
        break missingId;
      }

      id = R.id.coin_label;
      TextView coinLabel = ViewBindings.findChildViewById(rootView, id);
      if (coinLabel == null) {
        break missingId;
      }

      id = R.id.coin_arrow_im;
      ImageView coinArrowIm = ViewBindings.findChildViewById(rootView, id);
      if (coinArrowIm == null) {
        break missingId;
      }

      id = R.id.gift_group;
      LinearLayout giftGroup = ViewBindings.findChildViewById(rootView, id);
      if (giftGroup == null) {
        break missingId;
      }

      id = R.id.gift_tv;
      TextView giftTv = ViewBindings.findChildViewById(rootView, id);
      if (giftTv == null) {
        break missingId;
      }

      id = R.id.gift_label;
      TextView giftLabel = ViewBindings.findChildViewById(rootView, id);
      if (giftLabel == null) {
        break missingId;
      }

      id = R.id.gift_arrow_im;
      ImageView giftArrowIm = ViewBindings.findChildViewById(rootView, id);
      if (giftArrowIm == null) {
        break missingId;
      }

      id = R.id.point_group;
      LinearLayout pointGroup = ViewBindings.findChildViewById(rootView, id);
      if (pointGroup == null) {
        break missingId;
      }

      id = R.id.point_tv;
      TextView pointTv = ViewBindings.findChildViewById(rootView, id);
      if (pointTv == null) {
        break missingId;
      }

      id = R.id.point_label;
      TextView pointLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointLabel == null) {
        break missingId;
      }

      id = R.id.point_arrow_im;
      ImageView pointArrowIm = ViewBindings.findChildViewById(rootView, id);
      if (pointArrowIm == null) {
        break missingId;
      }

      id = R.id.cdv_view_group;
      FrameLayout cdvViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (cdvViewGroup == null) {
        break missingId;
      }

      id = R.id.cdv_bg_view;
      View cdvBgView = ViewBindings.findChildViewById(rootView, id);
      if (cdvBgView == null) {
        break missingId;
      }

      id = R.id.point_cdv;
      View pointCdv = ViewBindings.findChildViewById(rootView, id);
      if (pointCdv == null) {
        break missingId;
      }
      HmsCountDownLayoutBinding binding_pointCdv = HmsCountDownLayoutBinding.bind(pointCdv);

      id = R.id.point_arrow_cdv_img;
      ImageView pointArrowCdvImg = ViewBindings.findChildViewById(rootView, id);
      if (pointArrowCdvImg == null) {
        break missingId;
      }

      id = R.id.welfare_list;
      RecyclerView welfareList = ViewBindings.findChildViewById(rootView, id);
      if (welfareList == null) {
        break missingId;
      }

      return new FragmentWelfareLayoutBinding((FrameLayout) rootView, topBgView, backItemImgTop, titleTv, questionImgTop, backTopItemImg, coinGroup, coinTv, coinLabel, coinArrowIm, giftGroup, giftTv, giftLabel, giftArrowIm, pointGroup, pointTv, pointLabel, pointArrowIm, cdvViewGroup, cdvBgView, binding_pointCdv, pointArrowCdvImg, welfareList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
