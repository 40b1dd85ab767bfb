/*
 * Inflates or wraps the layout_chang_xiang_vip_cahrge layout and holds typed references to its
 * twenty named child views plus the LinearLayout root. Callers get an instance only through
 * inflate or bind. inflate creates the view tree and hands it to bind, which resolves every child
 * by id once and passes them all to the private constructor. After that the fields never change,
 * so callers read views directly instead of calling findViewById again. A layout that lacks any
 * listed id, or whose root is not a LinearLayout, fails inside bind rather than at first use of a
 * field.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.DrawableTextView;
import com.tormelin.commonlib.view.ExpandableHeightListView;

import reader.changdu.com.reader.R;

public final class LayoutChangXiangVipCahrgeBinding implements ViewBinding {
  /**
   * Same object that bind received; it is private so callers reach it through getRoot, which
   * already has the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableTextView aliPay;

  @NonNull
  public final TextView autoTip;

  @NonNull
  public final TextView bottomAnd;

  @NonNull
  public final TextView doOpen;

  @NonNull
  public final TextView goSvip;

  @NonNull
  public final ExpandableHeightListView items;

  @NonNull
  public final LinearLayout panelSvipNote;

  @NonNull
  public final TextView payHelpHintView;

  @NonNull
  public final LinearLayout payTip;

  @NonNull
  public final LinearLayout payWays;

  @NonNull
  public final TextView readEd;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView switchVip;

  @NonNull
  public final TextView tabSvip;

  @NonNull
  public final TextView tabVip;

  @NonNull
  public final TextView vipRightTitleTip;

  @NonNull
  public final LinearLayout vipTabs;

  @NonNull
  public final TextView vipTip;

  @NonNull
  public final TextView vipUpInfo;

  @NonNull
  public final DrawableTextView wxPay;

  /**
   * Private so that every instance comes through bind, which has already checked each argument for
   * null; the constructor only stores them.
   */
  private LayoutChangXiangVipCahrgeBinding(@NonNull LinearLayout rootView,
      @NonNull DrawableTextView aliPay, @NonNull TextView autoTip, @NonNull TextView bottomAnd,
      @NonNull TextView doOpen, @NonNull TextView goSvip, @NonNull ExpandableHeightListView items,
      @NonNull LinearLayout panelSvipNote, @NonNull TextView payHelpHintView,
      @NonNull LinearLayout payTip, @NonNull LinearLayout payWays, @NonNull TextView readEd,
      @NonNull NestedScrollView scrollView, @NonNull TextView switchVip, @NonNull TextView tabSvip,
      @NonNull TextView tabVip, @NonNull TextView vipRightTitleTip, @NonNull LinearLayout vipTabs,
      @NonNull TextView vipTip, @NonNull TextView vipUpInfo, @NonNull DrawableTextView wxPay) {
    this.rootView = rootView;
    this.aliPay = aliPay;
    this.autoTip = autoTip;
    this.bottomAnd = bottomAnd;
    this.doOpen = doOpen;
    this.goSvip = goSvip;
    this.items = items;
    this.panelSvipNote = panelSvipNote;
    this.payHelpHintView = payHelpHintView;
    this.payTip = payTip;
    this.payWays = payWays;
    this.readEd = readEd;
    this.scrollView = scrollView;
    this.switchVip = switchVip;
    this.tabSvip = tabSvip;
    this.tabVip = tabVip;
    this.vipRightTitleTip = vipRightTitleTip;
    this.vipTabs = vipTabs;
    this.vipTip = vipTip;
    this.vipUpInfo = vipUpInfo;
    this.wxPay = wxPay;
  }

  /**
   * Narrows the View return type that the ViewBinding interface declares to LinearLayout, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached tree with no parent, which the caller must add to a container itself.
   */
  @NonNull
  public static LayoutChangXiangVipCahrgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is used for addView without a
   * check.
   */
  @NonNull
  public static LayoutChangXiangVipCahrgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attaching, because with attach true LayoutInflater returns the
    // parent, and bind would then search and cast the wrong view. The parent is still passed so
    // the root gets layout params that suit it, and addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_chang_xiang_vip_cahrge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing-view exception from bind passes straight out of inflate, after the root may
    // already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutChangXiangVipCahrgeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Any failed lookup breaks to the throw below while id still holds the failing resource.
    // Reaching the return at the end of the block means all twenty views were found.
    missingId: {
      id = R.id.ali_pay;
      DrawableTextView aliPay = ViewBindings.findChildViewById(rootView, id);
      if (aliPay == null) {
        break missingId;
      }

      id = R.id.auto_tip;
      TextView autoTip = ViewBindings.findChildViewById(rootView, id);
      if (autoTip == null) {
        break missingId;
      }

      id = R.id.bottom_and;
      TextView bottomAnd = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnd == null) {
        break missingId;
      }

      id = R.id.do_open;
      TextView doOpen = ViewBindings.findChildViewById(rootView, id);
      if (doOpen == null) {
        break missingId;
      }

      id = R.id.go_svip;
      TextView goSvip = ViewBindings.findChildViewById(rootView, id);
      if (goSvip == null) {
        break missingId;
      }

      id = R.id.items;
      ExpandableHeightListView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.panel_svip_note;
      LinearLayout panelSvipNote = ViewBindings.findChildViewById(rootView, id);
      if (panelSvipNote == null) {
        break missingId;
      }

      id = R.id.pay_helpHint_view;
      TextView payHelpHintView = ViewBindings.findChildViewById(rootView, id);
      if (payHelpHintView == null) {
        break missingId;
      }

      id = R.id.pay_tip;
      LinearLayout payTip = ViewBindings.findChildViewById(rootView, id);
      if (payTip == null) {
        break missingId;
      }

      id = R.id.pay_ways;
      LinearLayout payWays = ViewBindings.findChildViewById(rootView, id);
      if (payWays == null) {
        break missingId;
      }

      id = R.id.read_ed;
      TextView readEd = ViewBindings.findChildViewById(rootView, id);
      if (readEd == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.switch_vip;
      TextView switchVip = ViewBindings.findChildViewById(rootView, id);
      if (switchVip == null) {
        break missingId;
      }

      id = R.id.tab_svip;
      TextView tabSvip = ViewBindings.findChildViewById(rootView, id);
      if (tabSvip == null) {
        break missingId;
      }

      id = R.id.tab_vip;
      TextView tabVip = ViewBindings.findChildViewById(rootView, id);
      if (tabVip == null) {
        break missingId;
      }

      id = R.id.vip_right_title_tip;
      TextView vipRightTitleTip = ViewBindings.findChildViewById(rootView, id);
      if (vipRightTitleTip == null) {
        break missingId;
      }

      id = R.id.vip_tabs;
      LinearLayout vipTabs = ViewBindings.findChildViewById(rootView, id);
      if (vipTabs == null) {
        break missingId;
      }

      id = R.id.vip_tip;
      TextView vipTip = ViewBindings.findChildViewById(rootView, id);
      if (vipTip == null) {
        break missingId;
      }

      id = R.id.vip_up_info;
      TextView vipUpInfo = ViewBindings.findChildViewById(rootView, id);
      if (vipUpInfo == null) {
        break missingId;
      }

      id = R.id.wx_pay;
      DrawableTextView wxPay = ViewBindings.findChildViewById(rootView, id);
      if (wxPay == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, so a change to the root type
      // in the layout must also be made here and in the rootView field.
      return new LayoutChangXiangVipCahrgeBinding((LinearLayout) rootView, aliPay, autoTip,
          bottomAnd, doOpen, goSvip, items, panelSvipNote, payHelpHintView, payTip, payWays, readEd,
          scrollView, switchVip, tabSvip, tabVip, vipRightTitleTip, vipTabs, vipTip, vipUpInfo,
          wxPay);
    }
    // Example: if ali_pay is found but auto_tip is not, id is R.id.auto_tip here, and the message
    // ends with a resource name of the form package:id/auto_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
