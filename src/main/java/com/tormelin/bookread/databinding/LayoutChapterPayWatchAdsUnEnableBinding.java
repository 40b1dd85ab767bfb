package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

/**
 * View binding for layout_chapter_pay_watch_ads_un_enable, the rewarded-ad offer that can't be watched now.
 */
public final class LayoutChapterPayWatchAdsUnEnableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final TextView message;

  private LayoutChapterPayWatchAdsUnEnableBinding(@NonNull FrameLayout rootView, @NonNull View bgView, @NonNull TextView message) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.message = message;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayWatchAdsUnEnableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsUnEnableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chapter_pay_watch_ads_un_enable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsUnEnableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }
      return new LayoutChapterPayWatchAdsUnEnableBinding((FrameLayout) rootView, bgView, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
