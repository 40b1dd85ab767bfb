package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.opensource.svgaplayer.SVGAImageView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class GiftSendSuccessLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SVGAImageView svgaAnimImg;

  @NonNull
  public final LinearLayout successMainGroup;

  @NonNull
  public final ImageView successAnim;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final TextView gainPointNum;

  @NonNull
  public final LinearLayout authorBg;

  @NonNull
  public final ImageView authorHeader;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView authorWord;

  @NonNull
  public final ImageView successClose;

  private GiftSendSuccessLayoutBinding(@NonNull FrameLayout rootView, @NonNull SVGAImageView svgaAnimImg, @NonNull LinearLayout successMainGroup, @NonNull ImageView successAnim, @NonNull ImageView giftIcon, @NonNull TextView gainPointNum, @NonNull LinearLayout authorBg, @NonNull ImageView authorHeader, @NonNull TextView authorName, @NonNull TextView authorWord, @NonNull ImageView successClose) {
    this.rootView = rootView;
    this.svgaAnimImg = svgaAnimImg;
    this.successMainGroup = successMainGroup;
    this.successAnim = successAnim;
    this.giftIcon = giftIcon;
    this.gainPointNum = gainPointNum;
    this.authorBg = authorBg;
    this.authorHeader = authorHeader;
    this.authorName = authorName;
    this.authorWord = authorWord;
    this.successClose = successClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftSendSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftSendSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gift_send_success_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftSendSuccessLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.svga_anim_img;
      SVGAImageView svgaAnimImg = ViewBindings.findChildViewById(rootView, id);
      if (svgaAnimImg == null) {
        break missingId;
      }

      id = R.id.success_main_group;
      LinearLayout successMainGroup = ViewBindings.findChildViewById(rootView, id);
      if (successMainGroup == null) {
        break missingId;
      }

      id = R.id.success_anim;
      ImageView successAnim = ViewBindings.findChildViewById(rootView, id);
      if (successAnim == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.gain_point_num;
      TextView gainPointNum = ViewBindings.findChildViewById(rootView, id);
      if (gainPointNum == null) {
        break missingId;
      }

      id = R.id.author_bg;
      LinearLayout authorBg = ViewBindings.findChildViewById(rootView, id);
      if (authorBg == null) {
        break missingId;
      }

      id = R.id.author_header;
      ImageView authorHeader = ViewBindings.findChildViewById(rootView, id);
      if (authorHeader == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.author_word;
      TextView authorWord = ViewBindings.findChildViewById(rootView, id);
      if (authorWord == null) {
        break missingId;
      }

      id = R.id.success_close;
      ImageView successClose = ViewBindings.findChildViewById(rootView, id);
      if (successClose == null) {
        break missingId;
      }

      return new GiftSendSuccessLayoutBinding((FrameLayout) rootView, svgaAnimImg, successMainGroup, successAnim, giftIcon, gainPointNum, authorBg, authorHeader, authorName, authorWord, successClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
