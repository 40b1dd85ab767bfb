/*
 * Binds the subscribe-shop screen layout under a FrameLayout root. The layout holds a header
 * ConstraintLayout, a back ImageView, a RecyclerView named tab list, a ViewPager2 named page pager
 * and an AsyncViewStub for error content. Both inflate overloads end in bind, which resolves the
 * five children in a fixed order. It throws at the first missing one with its resource name, so a
 * returned binding never holds a null field.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.frame.inflate.AsyncViewStub;

import reader.changdu.com.reader.R;

public final class ActivitySubscribeShopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the stub exactly as found at bind time; the field is final and is never repointed.
   */
  @NonNull
  public final AsyncViewStub activityErrorContent;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ViewPager2 pagePager;

  @NonNull
  public final ConstraintLayout subscribeShopHeader;

  @NonNull
  public final RecyclerView tabList;

  private ActivitySubscribeShopBinding(@NonNull FrameLayout rootView,
      @NonNull AsyncViewStub activityErrorContent, @NonNull ImageView back,
      @NonNull ViewPager2 pagePager, @NonNull ConstraintLayout subscribeShopHeader,
      @NonNull RecyclerView tabList) {
    this.rootView = rootView;
    this.activityErrorContent = activityErrorContent;
    this.back = back;
    this.pagePager = pagePager;
    this.subscribeShopHeader = subscribeShopHeader;
    this.tabList = tabList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent.addView runs before bind, so a missing view is reported
    // only after the root is already in the parent.
    View root = inflater.inflate(R.layout.activity_subscribe_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeShopBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      // Checked first, so a missing error stub is the one reported even if other views are also
      // absent.
      id = R.id.activity_error_content;
      AsyncViewStub activityErrorContent = ViewBindings.findChildViewById(rootView, id);
      if (activityErrorContent == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.page_pager;
      // ViewPager2 is a final class, so the view with this ID must be exactly that type for the
      // generic lookup to return it.
      ViewPager2 pagePager = ViewBindings.findChildViewById(rootView, id);
      if (pagePager == null) {
        break missingId;
      }

      id = R.id.subscribe_shop_header;
      ConstraintLayout subscribeShopHeader = ViewBindings.findChildViewById(rootView, id);
      if (subscribeShopHeader == null) {
        break missingId;
      }

      id = R.id.tab_list;
      RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivitySubscribeShopBinding((FrameLayout) rootView, activityErrorContent, back,
          pagePager, subscribeShopHeader, tabList);
    }
    // For example, if only tab_list is missing, the four earlier lookups succeed and id is
    // R.id.tab_list when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
