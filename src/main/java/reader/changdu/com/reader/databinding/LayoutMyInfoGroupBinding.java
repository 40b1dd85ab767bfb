/*
 * Binds the layout_my_info_group layout: a ConstraintLayout root and thirteen child views found by
 * id. Instances come only from inflate or bind. inflate creates the tree and passes it to bind,
 * which resolves each child once, in the order written there, and throws on the first one missing.
 * The myInfoGroup field is not looked up; it is the root itself, so it and getRoot() always refer
 * to the same object.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class LayoutMyInfoGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView credit;

  @NonNull
  public final TextView creditLabel;

  @NonNull
  public final TextView giftMoney;

  @NonNull
  public final TextView giftMoneyLabel;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView moneyLabel;

  /**
   * Holds the same ConstraintLayout as rootView; bind assigns it by a cast, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout myInfoGroup;

  @NonNull
  public final ImageView walletArrow;

  /**
   * The three Space fields require views of that class at these ids; a different widget type would
   * make the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final Space walletBalanceColumnEnd;

  @NonNull
  public final Space walletBalanceColumnMiddle;

  @NonNull
  public final Space walletBalanceColumnStart;

  /**
   * Typed as a plain View, so any widget type with this id passes the lookup.
   */
  @NonNull
  public final View walletDivider;

  @NonNull
  public final TextView walletHeader;

  @NonNull
  public final TextView walletTopUp;

  /**
   * Receives the root twice, as rootView and as myInfoGroup; bind passes the same object for both.
   */
  private LayoutMyInfoGroupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView credit,
      @NonNull TextView creditLabel, @NonNull TextView giftMoney, @NonNull TextView giftMoneyLabel,
      @NonNull TextView money, @NonNull TextView moneyLabel, @NonNull ConstraintLayout myInfoGroup,
      @NonNull ImageView walletArrow, @NonNull Space walletBalanceColumnEnd,
      @NonNull Space walletBalanceColumnMiddle, @NonNull Space walletBalanceColumnStart,
      @NonNull View walletDivider, @NonNull TextView walletHeader, @NonNull TextView walletTopUp) {
    this.rootView = rootView;
    this.credit = credit;
    this.creditLabel = creditLabel;
    this.giftMoney = giftMoney;
    this.giftMoneyLabel = giftMoneyLabel;
    this.money = money;
    this.moneyLabel = moneyLabel;
    this.myInfoGroup = myInfoGroup;
    this.walletArrow = walletArrow;
    this.walletBalanceColumnEnd = walletBalanceColumnEnd;
    this.walletBalanceColumnMiddle = walletBalanceColumnMiddle;
    this.walletBalanceColumnStart = walletBalanceColumnStart;
    this.walletDivider = walletDivider;
    this.walletHeader = walletHeader;
    this.walletTopUp = walletTopUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMyInfoGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMyInfoGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned View is the layout root and not the parent; addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.layout_my_info_group, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMyInfoGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.credit;
      TextView credit = ViewBindings.findChildViewById(rootView, id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.credit_label;
      TextView creditLabel = ViewBindings.findChildViewById(rootView, id);
      if (creditLabel == null) {
        break missingId;
      }

      id = R.id.gift_money;
      TextView giftMoney = ViewBindings.findChildViewById(rootView, id);
      if (giftMoney == null) {
        break missingId;
      }

      id = R.id.gift_money_label;
      TextView giftMoneyLabel = ViewBindings.findChildViewById(rootView, id);
      if (giftMoneyLabel == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.money_label;
      TextView moneyLabel = ViewBindings.findChildViewById(rootView, id);
      if (moneyLabel == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root's own entry is taken by a cast
      // and has no missing-id branch. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the six text lookups and before the remaining ones.
      ConstraintLayout myInfoGroup = (ConstraintLayout) rootView;

      id = R.id.wallet_arrow;
      ImageView walletArrow = ViewBindings.findChildViewById(rootView, id);
      if (walletArrow == null) {
        break missingId;
      }

      id = R.id.wallet_balance_column_end;
      Space walletBalanceColumnEnd = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceColumnEnd == null) {
        break missingId;
      }

      id = R.id.wallet_balance_column_middle;
      Space walletBalanceColumnMiddle = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceColumnMiddle == null) {
        break missingId;
      }

      id = R.id.wallet_balance_column_start;
      Space walletBalanceColumnStart = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceColumnStart == null) {
        break missingId;
      }

      id = R.id.wallet_divider;
      View walletDivider = ViewBindings.findChildViewById(rootView, id);
      if (walletDivider == null) {
        break missingId;
      }

      id = R.id.wallet_header;
      TextView walletHeader = ViewBindings.findChildViewById(rootView, id);
      if (walletHeader == null) {
        break missingId;
      }

      id = R.id.wallet_top_up;
      TextView walletTopUp = ViewBindings.findChildViewById(rootView, id);
      if (walletTopUp == null) {
        break missingId;
      }

      // This cast cannot fail, because the same reference already passed the cast into
      // myInfoGroup.
      return new LayoutMyInfoGroupBinding((ConstraintLayout) rootView, credit, creditLabel,
          giftMoney, giftMoneyLabel, money, moneyLabel, myInfoGroup, walletArrow,
          walletBalanceColumnEnd, walletBalanceColumnMiddle, walletBalanceColumnStart, walletDivider,
          walletHeader, walletTopUp);
    }
    // Example: if every view up to wallet_divider is found but wallet_header is absent, id is
    // R.id.wallet_header, the message names that entry, and wallet_top_up is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
