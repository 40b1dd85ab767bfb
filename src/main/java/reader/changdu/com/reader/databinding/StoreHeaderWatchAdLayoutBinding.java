package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class StoreHeaderWatchAdLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView watchAdTitle;

  @NonNull
  public final TextView watchAdSubTitle;

  @NonNull
  public final ImageView watchAdAsk;

  private StoreHeaderWatchAdLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView watchAdTitle, @NonNull TextView watchAdSubTitle, @NonNull ImageView watchAdAsk) {
    this.rootView = rootView;
    this.watchAdTitle = watchAdTitle;
    this.watchAdSubTitle = watchAdSubTitle;
    this.watchAdAsk = watchAdAsk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreHeaderWatchAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreHeaderWatchAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_header_watch_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreHeaderWatchAdLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.watch_ad_title;
      TextView watchAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (watchAdTitle == null) {
        break missingId;
      }

      id = R.id.watch_ad_sub_title;
      TextView watchAdSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (watchAdSubTitle == null) {
        break missingId;
      }

      id = R.id.watch_ad_ask;
      ImageView watchAdAsk = ViewBindings.findChildViewById(rootView, id);
      if (watchAdAsk == null) {
        break missingId;
      }

      return new StoreHeaderWatchAdLayoutBinding((ConstraintLayout) rootView, watchAdTitle, watchAdSubTitle, watchAdAsk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
