/*
 * Binds the week_sign_normal_layout resource to five typed fields: two TextViews, an ImageView, a
 * plain View and a ConstraintLayout. inflate loads the resource and ends in bind, which looks up
 * the children by ID in order and throws on the first one missing.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class WeekSignNormalLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView day;

  @NonNull
  public final View foreground;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView signData;

  @NonNull
  public final ImageView signStatus;

  private WeekSignNormalLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView day,
      @NonNull View foreground, @NonNull ConstraintLayout root, @NonNull TextView signData,
      @NonNull ImageView signStatus) {
    this.rootView = rootView;
    this.day = day;
    this.foreground = foreground;
    this.root = root;
    this.signData = signData;
    this.signStatus = signStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekSignNormalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekSignNormalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This local root is the inflated outer RelativeLayout, not the root field. bind receives it
    // and finds the child with the ID root beneath it.
    View root = inflater.inflate(R.layout.week_sign_normal_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekSignNormalLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }

      // The search covers only views below rootView, so the outer view never matches R.id.root
      // itself; a descendant with that ID must exist.
      id = R.id.root;
      ConstraintLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.sign_data;
      TextView signData = ViewBindings.findChildViewById(rootView, id);
      if (signData == null) {
        break missingId;
      }

      id = R.id.sign_status;
      ImageView signStatus = ViewBindings.findChildViewById(rootView, id);
      if (signStatus == null) {
        break missingId;
      }

      // The cast requires the outer element to be a RelativeLayout, while the separately found
      // root field stays typed as ConstraintLayout.
      return new WeekSignNormalLayoutBinding((RelativeLayout) rootView, day, foreground, root,
          signData, signStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
