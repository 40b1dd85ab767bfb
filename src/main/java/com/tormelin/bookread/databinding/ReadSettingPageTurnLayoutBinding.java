package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

/**
 * View binding for read_setting_page_turn_layout, the page turn mode choice.
 */
public final class ReadSettingPageTurnLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titlePageTurn;

  @NonNull
  public final TextView turnPageSimTv;

  @NonNull
  public final TextView turnPageSliTv;

  @NonNull
  public final TextView turnPageUdTv;

  @NonNull
  public final TextView turnPageNoTv;

  private ReadSettingPageTurnLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView titlePageTurn, @NonNull TextView turnPageSimTv, @NonNull TextView turnPageSliTv, @NonNull TextView turnPageUdTv, @NonNull TextView turnPageNoTv) {
    this.rootView = rootView;
    this.titlePageTurn = titlePageTurn;
    this.turnPageSimTv = turnPageSimTv;
    this.turnPageSliTv = turnPageSliTv;
    this.turnPageUdTv = turnPageUdTv;
    this.turnPageNoTv = turnPageNoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSettingPageTurnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadSettingPageTurnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.read_setting_page_turn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadSettingPageTurnLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_page_turn;
      TextView titlePageTurn = ViewBindings.findChildViewById(rootView, id);
      if (titlePageTurn == null) {
        break missingId;
      }

      id = R.id.turn_page_sim_tv;
      TextView turnPageSimTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageSimTv == null) {
        break missingId;
      }

      id = R.id.turn_page_sli_tv;
      TextView turnPageSliTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageSliTv == null) {
        break missingId;
      }

      id = R.id.turn_page_ud_tv;
      TextView turnPageUdTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageUdTv == null) {
        break missingId;
      }

      id = R.id.turn_page_no_tv;
      TextView turnPageNoTv = ViewBindings.findChildViewById(rootView, id);
      if (turnPageNoTv == null) {
        break missingId;
      }

      return new ReadSettingPageTurnLayoutBinding((LinearLayout) rootView, titlePageTurn, turnPageSimTv, turnPageSliTv, turnPageUdTv, turnPageNoTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
