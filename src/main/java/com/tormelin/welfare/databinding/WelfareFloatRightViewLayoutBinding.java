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
 * Binds welfare_float_right_view_layout (root DraggingConstraintLayout).
 */
public final class WelfareFloatRightViewLayoutBinding implements ViewBinding {
  @NonNull
  private final DraggingConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final ImageView dragImg;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView jinfenTv;

  private WelfareFloatRightViewLayoutBinding(@NonNull DraggingConstraintLayout rootView, @NonNull View bgView, @NonNull ImageView dragImg, @NonNull TextView titleTv, @NonNull TextView jinfenTv) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.dragImg = dragImg;
    this.titleTv = titleTv;
    this.jinfenTv = jinfenTv;
  }

  @Override
  @NonNull
  public DraggingConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareFloatRightViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareFloatRightViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welfare_float_right_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareFloatRightViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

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

      id = R.id.jinfen_tv;
      TextView jinfenTv = ViewBindings.findChildViewById(rootView, id);
      if (jinfenTv == null) {
        break missingId;
      }

      return new WelfareFloatRightViewLayoutBinding((DraggingConstraintLayout) rootView, bgView, dragImg, titleTv, jinfenTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
