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

import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jaygoo.widget.RangeSeekBar;
import com.tormelin.bookread.R;

/**
 * View binding for read_setting_layout, the reading settings panel.
 */
public final class ReadSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lightSmall;

  @NonNull
  public final RangeSeekBar lightProgress;

  @NonNull
  public final ImageView lightBig;

  @NonNull
  public final TextView followSys;

  @NonNull
  public final ImageView sizeRe;

  @NonNull
  public final TextView size;

  @NonNull
  public final ImageView sizeAdd;

  @NonNull
  public final ImageView lineSpaceRe;

  @NonNull
  public final TextView lineSpace;

  @NonNull
  public final ImageView lineSpaceAdd;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleFontSize;

  @NonNull
  public final TextView titleLineSpace;

  @NonNull
  public final TextView titleBgColor;

  @NonNull
  public final TextView titleFontStyle;

  @NonNull
  public final TextView titlePageTurn;

  @NonNull
  public final RoundedImageView bgMore;

  @NonNull
  public final RecyclerView schemeList;

  private ReadSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView lightSmall, @NonNull RangeSeekBar lightProgress, @NonNull ImageView lightBig, @NonNull TextView followSys, @NonNull ImageView sizeRe, @NonNull TextView size, @NonNull ImageView sizeAdd, @NonNull ImageView lineSpaceRe, @NonNull TextView lineSpace, @NonNull ImageView lineSpaceAdd, @NonNull View divider, @NonNull TextView titleFontSize, @NonNull TextView titleLineSpace, @NonNull TextView titleBgColor, @NonNull TextView titleFontStyle, @NonNull TextView titlePageTurn, @NonNull RoundedImageView bgMore, @NonNull RecyclerView schemeList) {
    this.rootView = rootView;
    this.lightSmall = lightSmall;
    this.lightProgress = lightProgress;
    this.lightBig = lightBig;
    this.followSys = followSys;
    this.sizeRe = sizeRe;
    this.size = size;
    this.sizeAdd = sizeAdd;
    this.lineSpaceRe = lineSpaceRe;
    this.lineSpace = lineSpace;
    this.lineSpaceAdd = lineSpaceAdd;
    this.divider = divider;
    this.titleFontSize = titleFontSize;
    this.titleLineSpace = titleLineSpace;
    this.titleBgColor = titleBgColor;
    this.titleFontStyle = titleFontStyle;
    this.titlePageTurn = titlePageTurn;
    this.bgMore = bgMore;
    this.schemeList = schemeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.read_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadSettingLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.light_small;
      ImageView lightSmall = ViewBindings.findChildViewById(rootView, id);
      if (lightSmall == null) {
        break missingId;
      }

      id = R.id.light_progress;
      RangeSeekBar lightProgress = ViewBindings.findChildViewById(rootView, id);
      if (lightProgress == null) {
        break missingId;
      }

      id = R.id.light_big;
      ImageView lightBig = ViewBindings.findChildViewById(rootView, id);
      if (lightBig == null) {
        break missingId;
      }

      id = R.id.follow_sys;
      TextView followSys = ViewBindings.findChildViewById(rootView, id);
      if (followSys == null) {
        break missingId;
      }

      id = R.id.size_re;
      ImageView sizeRe = ViewBindings.findChildViewById(rootView, id);
      if (sizeRe == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size_add;
      ImageView sizeAdd = ViewBindings.findChildViewById(rootView, id);
      if (sizeAdd == null) {
        break missingId;
      }

      id = R.id.line_space_re;
      ImageView lineSpaceRe = ViewBindings.findChildViewById(rootView, id);
      if (lineSpaceRe == null) {
        break missingId;
      }

      id = R.id.line_space;
      TextView lineSpace = ViewBindings.findChildViewById(rootView, id);
      if (lineSpace == null) {
        break missingId;
      }

      id = R.id.line_space_add;
      ImageView lineSpaceAdd = ViewBindings.findChildViewById(rootView, id);
      if (lineSpaceAdd == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title_font_size;
      TextView titleFontSize = ViewBindings.findChildViewById(rootView, id);
      if (titleFontSize == null) {
        break missingId;
      }

      id = R.id.title_line_space;
      TextView titleLineSpace = ViewBindings.findChildViewById(rootView, id);
      if (titleLineSpace == null) {
        break missingId;
      }

      id = R.id.title_bg_color;
      TextView titleBgColor = ViewBindings.findChildViewById(rootView, id);
      if (titleBgColor == null) {
        break missingId;
      }

      id = R.id.title_font_style;
      TextView titleFontStyle = ViewBindings.findChildViewById(rootView, id);
      if (titleFontStyle == null) {
        break missingId;
      }

      id = R.id.title_page_turn;
      TextView titlePageTurn = ViewBindings.findChildViewById(rootView, id);
      if (titlePageTurn == null) {
        break missingId;
      }

      id = R.id.bg_more;
      RoundedImageView bgMore = ViewBindings.findChildViewById(rootView, id);
      if (bgMore == null) {
        break missingId;
      }

      id = R.id.scheme_list;
      RecyclerView schemeList = ViewBindings.findChildViewById(rootView, id);
      if (schemeList == null) {
        break missingId;
      }

      return new ReadSettingLayoutBinding((LinearLayout) rootView, lightSmall, lightProgress, lightBig, followSys, sizeRe, size, sizeAdd, lineSpaceRe, lineSpace, lineSpaceAdd, divider, titleFontSize, titleLineSpace, titleBgColor, titleFontStyle, titlePageTurn, bgMore, schemeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
