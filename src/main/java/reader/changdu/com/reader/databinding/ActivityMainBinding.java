/*
 * Binds the main screen layout: a FrameLayout for fragments, a divider, a bottom tab bar and five
 * tab entries, one action tab and four item tabs. The lookups for the tab entries return plain
 * views, and each is wrapped at once in its own binding class. Callers therefore reach the tab
 * contents through nested bindings rather than raw views. bind walks the IDs in a fixed order and
 * throws on the first absent one, naming its resource; both inflate overloads route through bind.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.SpaceView;

import reader.changdu.com.reader.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MainTabActLayoutBinding actTab;

  @NonNull
  public final LinearLayout bottomTab;

  @NonNull
  public final FrameLayout fragmentGroup;

  @NonNull
  public final SpaceView line;

  /**
   * Shelf, store, user and welfare tabs share this one binding type, each wrapping a different
   * included root, so a change to that item layout affects all four fields.
   */
  @NonNull
  public final MainTabItemLayoutBinding shelfTab;

  @NonNull
  public final MainTabItemLayoutBinding storeTab;

  @NonNull
  public final MainTabItemLayoutBinding userTab;

  @NonNull
  public final MainTabItemLayoutBinding welfareTab;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull MainTabActLayoutBinding actTab, @NonNull LinearLayout bottomTab,
      @NonNull FrameLayout fragmentGroup, @NonNull SpaceView line,
      @NonNull MainTabItemLayoutBinding shelfTab, @NonNull MainTabItemLayoutBinding storeTab,
      @NonNull MainTabItemLayoutBinding userTab, @NonNull MainTabItemLayoutBinding welfareTab) {
    this.rootView = rootView;
    this.actTab = actTab;
    this.bottomTab = bottomTab;
    this.fragmentGroup = fragmentGroup;
    this.line = line;
    this.shelfTab = shelfTab;
    this.storeTab = storeTab;
    this.userTab = userTab;
    this.welfareTab = welfareTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params; attaching is done below, so it is the layout
    // root, not the parent, that reaches bind.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.act_tab;
      View actTab = ViewBindings.findChildViewById(rootView, id);
      if (actTab == null) {
        break missingId;
      }
      // The found view is bound immediately, before the next lookup. This nested binding is
      // therefore built even when a later ID turns out to be missing and this method throws.
      MainTabActLayoutBinding binding_actTab = MainTabActLayoutBinding.bind(actTab);

      id = R.id.bottom_tab;
      LinearLayout bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.fragment_group;
      FrameLayout fragmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGroup == null) {
        break missingId;
      }

      id = R.id.line;
      SpaceView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.shelf_tab;
      View shelfTab = ViewBindings.findChildViewById(rootView, id);
      if (shelfTab == null) {
        break missingId;
      }
      MainTabItemLayoutBinding binding_shelfTab = MainTabItemLayoutBinding.bind(shelfTab);

      id = R.id.store_tab;
      View storeTab = ViewBindings.findChildViewById(rootView, id);
      if (storeTab == null) {
        break missingId;
      }
      MainTabItemLayoutBinding binding_storeTab = MainTabItemLayoutBinding.bind(storeTab);

      id = R.id.user_tab;
      View userTab = ViewBindings.findChildViewById(rootView, id);
      if (userTab == null) {
        break missingId;
      }
      MainTabItemLayoutBinding binding_userTab = MainTabItemLayoutBinding.bind(userTab);

      id = R.id.welfare_tab;
      View welfareTab = ViewBindings.findChildViewById(rootView, id);
      if (welfareTab == null) {
        break missingId;
      }
      MainTabItemLayoutBinding binding_welfareTab = MainTabItemLayoutBinding.bind(welfareTab);

      // All nine references exist only at this point, and the root must be a ConstraintLayout or
      // the cast throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, binding_actTab, bottomTab,
          fragmentGroup, line, binding_shelfTab, binding_storeTab, binding_userTab,
          binding_welfareTab);
    }
    // id holds the last ID assigned, which is the one whose lookup failed. For example, it is
    // R.id.store_tab when shelf_tab was found but store_tab was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
