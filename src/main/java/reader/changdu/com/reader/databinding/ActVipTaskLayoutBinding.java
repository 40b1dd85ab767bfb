/*
 * Binds the act_vip_task_layout resource, whose root must be a LinearLayout, to three typed
 * fields: bookList, navigationBar and rules. Both inflate overloads produce the view tree and pass
 * it to bind. bind looks the three views up beneath the root in that order and constructs the
 * binding only if each is found; otherwise it throws a NullPointerException naming the first
 * absent ID.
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
import com.tormelin.commonlib.view.ExpandableHeightGridView;

import reader.changdu.com.reader.R;

public final class ActVipTaskLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableHeightGridView bookList;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * rules is a LinearLayout nested inside the root, a different view from rootView even though
   * both share a type.
   */
  @NonNull
  public final LinearLayout rules;

  private ActVipTaskLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableHeightGridView bookList, @NonNull NavigationBar navigationBar,
      @NonNull LinearLayout rules) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.navigationBar = navigationBar;
    this.rules = rules;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActVipTaskLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActVipTaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_vip_task_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActVipTaskLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each null result breaks out with id still set, which is how the throw knows which lookup
    // failed.
    missingId: {
      id = R.id.book_list;
      ExpandableHeightGridView bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.rules;
      LinearLayout rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      // rootView is cast, not checked: a root of any type other than LinearLayout fails here with
      // ClassCastException.
      return new ActVipTaskLayoutBinding((LinearLayout) rootView, bookList, navigationBar, rules);
    }
    // For example, a tree with book_list but no navigationBar yields a name of the form
    // package:id/navigationBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
