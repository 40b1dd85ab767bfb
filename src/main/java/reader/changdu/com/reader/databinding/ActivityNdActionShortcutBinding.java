/*
 * Binds a layout with a navigation bar and a LinearLayout named action container under a
 * LinearLayout root. inflate builds the tree and hands it to bind. bind finds the two children in
 * order and throws, naming the resource, if either is absent.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

public final class ActivityNdActionShortcutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final NavigationBar navigationBar;

  private ActivityNdActionShortcutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull NavigationBar navigationBar) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNdActionShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached and carries no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNdActionShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nd_action_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNdActionShortcutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // The labeled block lets every failed lookup jump to the shared throw below, with id telling
    // which lookup failed. The return inside the block is the only exit that yields a binding.
    missingId: {
      id = R.id.action_container;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityNdActionShortcutBinding((LinearLayout) rootView, actionContainer,
          navigationBar);
    }
    // id is R.id.action_container or R.id.navigationBar here, depending on which lookup came back
    // null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
