package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.CountdownView;

import reader.changdu.com.reader.R;

public final class DetailBookDiscountGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final CountdownView discountCdv;

  private DetailBookDiscountGroupLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView titleTv, @NonNull CountdownView discountCdv) {
    this.rootView = rootView;
    this.titleTv = titleTv;
    this.discountCdv = discountCdv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBookDiscountGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailBookDiscountGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_book_discount_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBookDiscountGroupLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.discount_cdv;
      CountdownView discountCdv = ViewBindings.findChildViewById(rootView, id);
      if (discountCdv == null) {
        break missingId;
      }

      return new DetailBookDiscountGroupLayoutBinding((LinearLayout) rootView, titleTv, discountCdv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
