package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import reader.changdu.com.reader.R;

/**
 * View binding for grid_item_banner_layout.
 */
public final class GridItemBannerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final ImageView bookBig;

  @NonNull
  public final ImageView bookSmall;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private GridItemBannerLayoutBinding(@NonNull FrameLayout rootView, @NonNull View bg, @NonNull ImageView bookBig, @NonNull ImageView bookSmall, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bg = bg;
    this.bookBig = bookBig;
    this.bookSmall = bookSmall;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grid_item_banner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBannerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.book_big;
      ImageView bookBig = ViewBindings.findChildViewById(rootView, id);
      if (bookBig == null) {
        break missingId;
      }

      id = R.id.book_small;
      ImageView bookSmall = ViewBindings.findChildViewById(rootView, id);
      if (bookSmall == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new GridItemBannerLayoutBinding((FrameLayout) rootView, bg, bookBig, bookSmall, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
