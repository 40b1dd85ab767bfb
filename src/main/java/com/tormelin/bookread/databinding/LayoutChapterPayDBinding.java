/*
 * Holds typed references to the required children of R.layout.layout_chapter_pay_d, whose root is
 * a ConstraintLayout. inflate creates the view tree and hands it to bind, which looks up each
 * child by id in a fixed order and builds an immutable instance. If any lookup returns null, bind
 * throws a NullPointerException naming that id's resource. Many fields are ViewStub or
 * AsyncViewStub placeholders, so callers receive the stub itself, not the panel it would inflate.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.tormelin.common.view.SpaceView;

public final class LayoutChapterPayDBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView checkHint;

  @NonNull
  public final TextView couponUnlock;

  /**
   * A ViewStub placeholder. Once inflated it is replaced in the hierarchy, so this reference no
   * longer points at the shown content.
   */
  @NonNull
  public final ViewStub fullBuy;

  @NonNull
  public final SpaceView gapItemForBalance;

  /**
   * An AsyncViewStub from the app's frame package, not a platform ViewStub.
   */
  @NonNull
  public final AsyncViewStub halfInfoStub;

  @NonNull
  public final ImageView imgCheckHint;

  @NonNull
  public final TextView msgUnlock;

  /**
   * Found by id only; no adapter or layout manager is attached here.
   */
  @NonNull
  public final RecyclerView newTabs;

  @NonNull
  public final ViewStub panelBalance;

  @NonNull
  public final ConstraintLayout panelBottom;

  @NonNull
  public final LinearLayout panelCheckHint;

  @NonNull
  public final ViewStub panelCoinPackStub;

  @NonNull
  public final ViewStub panelVip;

  @NonNull
  public final ViewStub panelWatchAdsStar;

  @NonNull
  public final ViewStub panelWatchAdsStub;

  @NonNull
  public final ViewStub panelWatchAdsUnEnableStub;

  @NonNull
  public final TextView unlock;

  @NonNull
  public final TextView unlockHint;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutChapterPayDBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView checkHint, @NonNull TextView couponUnlock, @NonNull ViewStub fullBuy,
      @NonNull SpaceView gapItemForBalance, @NonNull AsyncViewStub halfInfoStub,
      @NonNull ImageView imgCheckHint, @NonNull TextView msgUnlock, @NonNull RecyclerView newTabs,
      @NonNull ViewStub panelBalance, @NonNull ConstraintLayout panelBottom,
      @NonNull LinearLayout panelCheckHint, @NonNull ViewStub panelCoinPackStub,
      @NonNull ViewStub panelVip, @NonNull ViewStub panelWatchAdsStar,
      @NonNull ViewStub panelWatchAdsStub, @NonNull ViewStub panelWatchAdsUnEnableStub,
      @NonNull TextView unlock, @NonNull TextView unlockHint) {
    this.rootView = rootView;
    this.checkHint = checkHint;
    this.couponUnlock = couponUnlock;
    this.fullBuy = fullBuy;
    this.gapItemForBalance = gapItemForBalance;
    this.halfInfoStub = halfInfoStub;
    this.imgCheckHint = imgCheckHint;
    this.msgUnlock = msgUnlock;
    this.newTabs = newTabs;
    this.panelBalance = panelBalance;
    this.panelBottom = panelBottom;
    this.panelCheckHint = panelCheckHint;
    this.panelCoinPackStub = panelCoinPackStub;
    this.panelVip = panelVip;
    this.panelWatchAdsStar = panelWatchAdsStar;
    this.panelWatchAdsStub = panelWatchAdsStub;
    this.panelWatchAdsUnEnableStub = panelWatchAdsUnEnableStub;
    this.unlock = unlock;
    this.unlockHint = unlockHint;
  }

  /**
   * Returns the ConstraintLayout passed to bind, the inflated layout's top view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout attributes take effect only once the caller
   * adds the view to a container.
   */
  @NonNull
  public static LayoutChapterPayDBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so layout params are built from parent but the root
   * is not added yet. When attachToParent is true, the root is added explicitly, which needs a
   * non-null parent.
   */
  @NonNull
  public static LayoutChapterPayDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(
        R.layout.layout_chapter_pay_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root whether or not it was attached.
    return bind(
        root);
  }

  /**
   * Looks up each required child under rootView. rootView must be a ConstraintLayout, or the final
   * cast throws ClassCastException.
   */
  @NonNull
  public static LayoutChapterPayDBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so after a break it still holds the id that was not found,
    // and the message below can name it.
    missingId: {
      id = R.id.check_hint;
      // ViewBindings.findChildViewById searches rootView's descendants. A null result leaves the
      // block at the first missing view, so later ids are not checked.
      TextView checkHint = ViewBindings.findChildViewById(rootView, id);
      if (checkHint == null) {
        break missingId;
      }

      id = R.id.coupon_unlock;
      TextView couponUnlock = ViewBindings.findChildViewById(rootView, id);
      if (couponUnlock == null) {
        break missingId;
      }

      id = R.id.full_buy;
      ViewStub fullBuy = ViewBindings.findChildViewById(rootView, id);
      if (fullBuy == null) {
        break missingId;
      }

      id = R.id.gap_item_for_balance;
      SpaceView gapItemForBalance = ViewBindings.findChildViewById(rootView, id);
      if (gapItemForBalance == null) {
        break missingId;
      }

      id = R.id.half_info_stub;
      AsyncViewStub halfInfoStub = ViewBindings.findChildViewById(rootView, id);
      if (halfInfoStub == null) {
        break missingId;
      }

      id = R.id.img_check_hint;
      ImageView imgCheckHint = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckHint == null) {
        break missingId;
      }

      id = R.id.msg_unlock;
      TextView msgUnlock = ViewBindings.findChildViewById(rootView, id);
      if (msgUnlock == null) {
        break missingId;
      }

      id = R.id.new_tabs;
      RecyclerView newTabs = ViewBindings.findChildViewById(rootView, id);
      if (newTabs == null) {
        break missingId;
      }

      id = R.id.panel_balance;
      ViewStub panelBalance = ViewBindings.findChildViewById(rootView, id);
      if (panelBalance == null) {
        break missingId;
      }

      id = R.id.panel_bottom;
      ConstraintLayout panelBottom = ViewBindings.findChildViewById(rootView, id);
      if (panelBottom == null) {
        break missingId;
      }

      id = R.id.panel_check_hint;
      LinearLayout panelCheckHint = ViewBindings.findChildViewById(rootView, id);
      if (panelCheckHint == null) {
        break missingId;
      }

      id = R.id.panel_coin_pack_stub;
      ViewStub panelCoinPackStub = ViewBindings.findChildViewById(rootView, id);
      if (panelCoinPackStub == null) {
        break missingId;
      }

      id = R.id.panel_vip;
      ViewStub panelVip = ViewBindings.findChildViewById(rootView, id);
      if (panelVip == null) {
        break missingId;
      }

      id = R.id.panel_watch_ads_star;
      ViewStub panelWatchAdsStar = ViewBindings.findChildViewById(rootView, id);
      if (panelWatchAdsStar == null) {
        break missingId;
      }

      id = R.id.panel_watch_ads_stub;
      ViewStub panelWatchAdsStub = ViewBindings.findChildViewById(rootView, id);
      if (panelWatchAdsStub == null) {
        break missingId;
      }

      id = R.id.panel_watch_ads_un_enable_stub;
      ViewStub panelWatchAdsUnEnableStub = ViewBindings.findChildViewById(rootView, id);
      if (panelWatchAdsUnEnableStub == null) {
        break missingId;
      }

      id = R.id.unlock;
      TextView unlock = ViewBindings.findChildViewById(rootView, id);
      if (unlock == null) {
        break missingId;
      }

      id = R.id.unlock_hint;
      TextView unlockHint = ViewBindings.findChildViewById(rootView, id);
      if (unlockHint == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new LayoutChapterPayDBinding((ConstraintLayout) rootView, checkHint, couponUnlock,
          fullBuy, gapItemForBalance, halfInfoStub, imgCheckHint, msgUnlock, newTabs, panelBalance,
          panelBottom, panelCheckHint, panelCoinPackStub, panelVip, panelWatchAdsStar,
          panelWatchAdsStub, panelWatchAdsUnEnableStub, unlock, unlockHint);
    }
    // Turns the missing id into its full resource name for the message, such as
    // <package>:id/unlock_hint if that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
