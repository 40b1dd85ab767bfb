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
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.reader.tab.TabPagerLayout;

import reader.changdu.com.reader.R;

public final class StoreV3LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView toSearch;

  @NonNull
  public final TabPagerLayout tabLayout;

  @NonNull
  public final ViewPager2 pager;

  private StoreV3LayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView toSearch, @NonNull TabPagerLayout tabLayout, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.toSearch = toSearch;
    this.tabLayout = tabLayout;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_v3_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3LayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.to_search;
      TextView toSearch = ViewBindings.findChildViewById(rootView, id);
      if (toSearch == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabPagerLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new StoreV3LayoutBinding((LinearLayout) rootView, toSearch, tabLayout, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
