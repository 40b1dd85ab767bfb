package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;
import com.tormelin.welfare.widget.DraggingConstraintLayout;

/**
 * Binds welfare_float_left_view_layout (root DraggingConstraintLayout).
 */
public final class WelfareFloatLeftViewLayoutBinding implements ViewBinding {
  @NonNull
  private final DraggingConstraintLayout rootView;

  @NonNull
  public final ImageView dragImg;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final HmsCountDownLayoutBinding floatCdv;

  private WelfareFloatLeftViewLayoutBinding(@NonNull DraggingConstraintLayout rootView, @NonNull ImageView dragImg, @NonNull TextView titleTv, @NonNull HmsCountDownLayoutBinding floatCdv) {
    this.rootView = rootView;
    this.dragImg = dragImg;
    this.titleTv = titleTv;
    this.floatCdv = floatCdv;
  }

  @Override
  @NonNull
  public DraggingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareFloatLeftViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareFloatLeftViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welfare_float_left_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareFloatLeftViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drag_img;
      ImageView dragImg = ViewBindings.findChildViewById(rootView, id);
      if (dragImg == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.float_cdv;
      View floatCdv = ViewBindings.findChildViewById(rootView, id);
      if (floatCdv == null) {
        break missingId;
      }
      HmsCountDownLayoutBinding binding_floatCdv = HmsCountDownLayoutBinding.bind(floatCdv);

      return new WelfareFloatLeftViewLayoutBinding((DraggingConstraintLayout) rootView, dragImg, titleTv, binding_floatCdv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
