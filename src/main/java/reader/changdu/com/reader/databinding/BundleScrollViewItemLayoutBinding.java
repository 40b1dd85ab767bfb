package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import reader.changdu.com.reader.R;

/**
 * View binding for bundle_scroll_view_item_layout.
 */
public final class BundleScrollViewItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bundleScrollText;

  private BundleScrollViewItemLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView bundleScrollText) {
    this.rootView = rootView;
    this.bundleScrollText = bundleScrollText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleScrollViewItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleScrollViewItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bundle_scroll_view_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BundleScrollViewItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bundle_scroll_text;
      TextView bundleScrollText = ViewBindings.findChildViewById(rootView, id);
      if (bundleScrollText == null) {
        break missingId;
      }

      return new BundleScrollViewItemLayoutBinding((FrameLayout) rootView, bundleScrollText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
