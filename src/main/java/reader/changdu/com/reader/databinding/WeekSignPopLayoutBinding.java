/*
 * Binds the week_sign_pop_layout resource, a LinearLayout root holding a tip TextView and a
 * RecyclerView, to typed fields. inflate loads the resource and hands its root to bind, which
 * requires both children and throws naming the first one absent.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class WeekSignPopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView signDayTip;

  @NonNull
  public final RecyclerView weekItemList;

  private WeekSignPopLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView signDayTip,
      @NonNull RecyclerView weekItemList) {
    this.rootView = rootView;
    this.signDayTip = signDayTip;
    this.weekItemList = weekItemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that bind gets the layout's own root. When
    // attachToParent is true, parent must be non-null for the addView on the next line.
    View root = inflater.inflate(R.layout.week_sign_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekSignPopLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.sign_day_tip;
      TextView signDayTip = ViewBindings.findChildViewById(rootView, id);
      if (signDayTip == null) {
        break missingId;
      }

      id = R.id.week_item_list;
      RecyclerView weekItemList = ViewBindings.findChildViewById(rootView, id);
      if (weekItemList == null) {
        break missingId;
      }

      // Reached only when sign_day_tip and week_item_list both exist; the cast requires the outer
      // element to be a LinearLayout.
      return new WeekSignPopLayoutBinding((LinearLayout) rootView, signDayTip, weekItemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name. For example, it ends in
    // :id/week_item_list when only the list is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
