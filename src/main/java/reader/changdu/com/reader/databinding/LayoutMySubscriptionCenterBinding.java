/*
 * Binds layout_my_subscription_center: a ConstraintLayout root with six children found by id,
 * among them a RecyclerView, a RoundedImageView and a SubscriptionCenterScrollView. inflate builds
 * the tree and hands it to bind. bind resolves the children in a fixed order, throws on the first
 * absent id, and otherwise builds the binding through the private constructor.
 * subscriptionCenterRoot is the root itself rather than a child, so it and getRoot() return the
 * same object.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.subscribe.SubscriptionCenterScrollView;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

import reader.changdu.com.reader.R;

public final class LayoutMySubscriptionCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView subscriptionCenterBenefits;

  @NonNull
  public final TextView subscriptionCenterGo;

  @NonNull
  public final LinearLayout subscriptionCenterHeader;

  @NonNull
  public final RoundedImageView subscriptionCenterHuaban;

  /**
   * Same object as rootView; bind assigns it by a cast.
   */
  @NonNull
  public final ConstraintLayout subscriptionCenterRoot;

  /**
   * Declared as SubscriptionCenterScrollView, so the view with this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SubscriptionCenterScrollView subscriptionCenterSubtitle;

  @NonNull
  public final TextView subscriptionCenterTitle;

  private LayoutMySubscriptionCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView subscriptionCenterBenefits, @NonNull TextView subscriptionCenterGo,
      @NonNull LinearLayout subscriptionCenterHeader,
      @NonNull RoundedImageView subscriptionCenterHuaban,
      @NonNull ConstraintLayout subscriptionCenterRoot,
      @NonNull SubscriptionCenterScrollView subscriptionCenterSubtitle,
      @NonNull TextView subscriptionCenterTitle) {
    this.rootView = rootView;
    this.subscriptionCenterBenefits = subscriptionCenterBenefits;
    this.subscriptionCenterGo = subscriptionCenterGo;
    this.subscriptionCenterHeader = subscriptionCenterHeader;
    this.subscriptionCenterHuaban = subscriptionCenterHuaban;
    this.subscriptionCenterRoot = subscriptionCenterRoot;
    this.subscriptionCenterSubtitle = subscriptionCenterSubtitle;
    this.subscriptionCenterTitle = subscriptionCenterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMySubscriptionCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMySubscriptionCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned View is the layout root; with attach true the inflater would
    // return the parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.layout_my_subscription_center, parent, false);
    // A null parent with attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMySubscriptionCenterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.subscription_center_benefits;
      RecyclerView subscriptionCenterBenefits = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterBenefits == null) {
        break missingId;
      }

      id = R.id.subscription_center_go;
      TextView subscriptionCenterGo = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterGo == null) {
        break missingId;
      }

      id = R.id.subscription_center_header;
      LinearLayout subscriptionCenterHeader = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterHeader == null) {
        break missingId;
      }

      id = R.id.subscription_center_huaban;
      RoundedImageView subscriptionCenterHuaban = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterHuaban == null) {
        break missingId;
      }

      // Cast instead of searched for, because findChildViewById looks only below rootView. A root
      // of another type throws ClassCastException after the first four lookups have run.
      ConstraintLayout subscriptionCenterRoot = (ConstraintLayout) rootView;

      id = R.id.subscription_center_subtitle;
      SubscriptionCenterScrollView subscriptionCenterSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterSubtitle == null) {
        break missingId;
      }

      id = R.id.subscription_center_title;
      TextView subscriptionCenterTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCenterTitle == null) {
        break missingId;
      }

      // rootView and subscriptionCenterRoot are passed as the same reference.
      return new LayoutMySubscriptionCenterBinding((ConstraintLayout) rootView,
          subscriptionCenterBenefits, subscriptionCenterGo, subscriptionCenterHeader,
          subscriptionCenterHuaban, subscriptionCenterRoot, subscriptionCenterSubtitle,
          subscriptionCenterTitle);
    }
    // Example: with subscription_center_subtitle absent, the block breaks with id set to it, and
    // subscription_center_title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
