/*
 * Gives typed, non-null access to the views of the act_swipe_bind_email_layout resource, whose
 * root must be a FrameLayout. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated tree to bind. Both paths end in bind, which looks up all
 * twenty-nine child views by ID in a fixed order and hands them to the private constructor. If any
 * one of them is absent, no binding is built and a NullPointerException naming that ID is thrown
 * instead. The returned object only stores references and keeps no other state.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.MaxHeightRecyclerView;
import com.tormelin.commonlib.view.SwipeBackLayout;

import reader.changdu.com.reader.R;

public final class ActSwipeBindEmailLayoutBinding implements ViewBinding {
  /**
   * The inflated layout's top view, kept private and exposed only through getRoot. bind casts
   * whatever root it receives to FrameLayout, so a tree with a different root type fails there
   * with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView agree;

  @NonNull
  public final ImageView close;

  @NonNull
  public final EditText codeEd;

  @NonNull
  public final ImageView codeIcon;

  @NonNull
  public final TextView codeSendedTip;

  @NonNull
  public final ConstraintLayout emailFormInner;

  @NonNull
  public final ScrollView emailFormScroll;

  /**
   * A ConstraintLayout Group: setting its visibility also changes the visibility of each view it
   * references, so it can hide or show several of these fields at once.
   */
  @NonNull
  public final Group emailGroup;

  @NonNull
  public final FrameLayout emailScrollIndicator;

  @NonNull
  public final View emailScrollThumb;

  @NonNull
  public final View emailScrollTrack;

  @NonNull
  public final MaxHeightRecyclerView emailTip;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final TextView giftText;

  @NonNull
  public final Group groupGift;

  /**
   * leftLine and rightLine are Guidelines, helpers that only position other views and draw nothing
   * themselves.
   */
  @NonNull
  public final Guideline leftLine;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final EditText mailEd;

  @NonNull
  public final ImageView mailIcon;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final Guideline rightLine;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final View shadow;

  @NonNull
  public final SwipeBackLayout swipe;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toBind;

  @NonNull
  public final TextView toClaim;

  private ActSwipeBindEmailLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView agree,
      @NonNull ImageView close, @NonNull EditText codeEd, @NonNull ImageView codeIcon,
      @NonNull TextView codeSendedTip, @NonNull ConstraintLayout emailFormInner,
      @NonNull ScrollView emailFormScroll, @NonNull Group emailGroup,
      @NonNull FrameLayout emailScrollIndicator, @NonNull View emailScrollThumb,
      @NonNull View emailScrollTrack, @NonNull MaxHeightRecyclerView emailTip,
      @NonNull ImageView giftIcon, @NonNull TextView giftText, @NonNull Group groupGift,
      @NonNull Guideline leftLine, @NonNull View line1, @NonNull View line2,
      @NonNull EditText mailEd, @NonNull ImageView mailIcon, @NonNull ConstraintLayout mainView,
      @NonNull TextView privacy, @NonNull Guideline rightLine, @NonNull TextView sendCode,
      @NonNull View shadow, @NonNull SwipeBackLayout swipe, @NonNull TextView title,
      @NonNull TextView toBind, @NonNull TextView toClaim) {
    this.rootView = rootView;
    this.agree = agree;
    this.close = close;
    this.codeEd = codeEd;
    this.codeIcon = codeIcon;
    this.codeSendedTip = codeSendedTip;
    this.emailFormInner = emailFormInner;
    this.emailFormScroll = emailFormScroll;
    this.emailGroup = emailGroup;
    this.emailScrollIndicator = emailScrollIndicator;
    this.emailScrollThumb = emailScrollThumb;
    this.emailScrollTrack = emailScrollTrack;
    this.emailTip = emailTip;
    this.giftIcon = giftIcon;
    this.giftText = giftText;
    this.groupGift = groupGift;
    this.leftLine = leftLine;
    this.line1 = line1;
    this.line2 = line2;
    this.mailEd = mailEd;
    this.mailIcon = mailIcon;
    this.mainView = mainView;
    this.privacy = privacy;
    this.rightLine = rightLine;
    this.sendCode = sendCode;
    this.shadow = shadow;
    this.swipe = swipe;
    this.title = title;
    this.toBind = toBind;
    this.toClaim = toClaim;
  }

  /**
   * Returns the exact view bind received, cast to FrameLayout. It is the view to place on screen,
   * since every field points into its subtree.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes have no parent to resolve
   * against, and the caller must attach the returned root itself.
   */
  @NonNull
  public static ActSwipeBindEmailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; otherwise parent.addView throws a
   * NullPointerException after inflation.
   */
  @NonNull
  public static ActSwipeBindEmailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the inflater build layout params for the
    // root from parent, while leaving the actual attaching to the step below.
    View root = inflater.inflate(R.layout.act_swipe_bind_email_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, but it only searches inside root, so the parent's contents never
    // affect which views are found.
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView in a fixed order and stops at the first one that
   * is not found. rootView may come from inflate or from a tree inflated elsewhere with this
   * layout.
   */
  @NonNull
  public static ActSwipeBindEmailLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup breaks out of this labeled block and skips the return, so control
    // reaches the throw with id still holding the ID that was just tried.
    missingId: {
      id = R.id.agree;
      // ViewBindings.findChildViewById checks the children of rootView and their descendants, not
      // rootView itself, so the root's own ID is never matched here.
      ImageView agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.code_ed;
      EditText codeEd = ViewBindings.findChildViewById(rootView, id);
      if (codeEd == null) {
        break missingId;
      }

      id = R.id.code_icon;
      ImageView codeIcon = ViewBindings.findChildViewById(rootView, id);
      if (codeIcon == null) {
        break missingId;
      }

      id = R.id.code_sended_tip;
      TextView codeSendedTip = ViewBindings.findChildViewById(rootView, id);
      if (codeSendedTip == null) {
        break missingId;
      }

      id = R.id.email_form_inner;
      ConstraintLayout emailFormInner = ViewBindings.findChildViewById(rootView, id);
      if (emailFormInner == null) {
        break missingId;
      }

      id = R.id.email_form_scroll;
      ScrollView emailFormScroll = ViewBindings.findChildViewById(rootView, id);
      if (emailFormScroll == null) {
        break missingId;
      }

      id = R.id.email_group;
      Group emailGroup = ViewBindings.findChildViewById(rootView, id);
      if (emailGroup == null) {
        break missingId;
      }

      id = R.id.email_scroll_indicator;
      FrameLayout emailScrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (emailScrollIndicator == null) {
        break missingId;
      }

      id = R.id.email_scroll_thumb;
      View emailScrollThumb = ViewBindings.findChildViewById(rootView, id);
      if (emailScrollThumb == null) {
        break missingId;
      }

      id = R.id.email_scroll_track;
      View emailScrollTrack = ViewBindings.findChildViewById(rootView, id);
      if (emailScrollTrack == null) {
        break missingId;
      }

      id = R.id.email_tip;
      MaxHeightRecyclerView emailTip = ViewBindings.findChildViewById(rootView, id);
      if (emailTip == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.gift_text;
      TextView giftText = ViewBindings.findChildViewById(rootView, id);
      if (giftText == null) {
        break missingId;
      }

      id = R.id.group_gift;
      Group groupGift = ViewBindings.findChildViewById(rootView, id);
      if (groupGift == null) {
        break missingId;
      }

      id = R.id.left_line;
      Guideline leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.mail_ed;
      EditText mailEd = ViewBindings.findChildViewById(rootView, id);
      if (mailEd == null) {
        break missingId;
      }

      id = R.id.mail_icon;
      ImageView mailIcon = ViewBindings.findChildViewById(rootView, id);
      if (mailIcon == null) {
        break missingId;
      }

      id = R.id.mainView;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.right_line;
      Guideline rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      id = R.id.send_code;
      TextView sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeBackLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.to_bind;
      TextView toBind = ViewBindings.findChildViewById(rootView, id);
      if (toBind == null) {
        break missingId;
      }

      id = R.id.to_claim;
      TextView toClaim = ViewBindings.findChildViewById(rootView, id);
      if (toClaim == null) {
        break missingId;
      }

      // All twenty-nine lookups succeeded; the FrameLayout cast is the one remaining assumption
      // about rootView.
      return new ActSwipeBindEmailLayoutBinding((FrameLayout) rootView, agree, close, codeEd,
          codeIcon, codeSendedTip, emailFormInner, emailFormScroll, emailGroup,
          emailScrollIndicator, emailScrollThumb, emailScrollTrack, emailTip, giftIcon, giftText,
          groupGift, leftLine, line1, line2, mailEd, mailIcon, mainView, privacy, rightLine,
          sendCode, shadow, swipe, title, toBind, toClaim);
    }
    // For example, if agree and close are found but code_ed is not, id is R.id.code_ed and the
    // message ends with a name of the form package:id/code_ed.
    String missingId = rootView.getResources().getResourceName(id);
    // Later views are never looked up once one fails, so the message names only the first absent
    // ID in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
