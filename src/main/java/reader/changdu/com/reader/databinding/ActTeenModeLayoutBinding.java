/*
 * Binds the act_teen_mode_layout resource, whose root must be a ConstraintLayout, to five typed
 * fields. Both inflate methods inflate the layout and then delegate to bind. bind finds content,
 * navigationBar, openBtn, teenIcon and teenModeStatus beneath the root in that order and passes
 * them to the private constructor. The first view that cannot be found aborts binding with a
 * NullPointerException naming its resource ID.
 */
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

import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

public final class ActTeenModeLayoutBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; all five public fields are views inside its subtree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final TextView openBtn;

  @NonNull
  public final ImageView teenIcon;

  @NonNull
  public final TextView teenModeStatus;

  private ActTeenModeLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
      @NonNull NavigationBar navigationBar, @NonNull TextView openBtn, @NonNull ImageView teenIcon,
      @NonNull TextView teenModeStatus) {
    this.rootView = rootView;
    this.content = content;
    this.navigationBar = navigationBar;
    this.openBtn = openBtn;
    this.teenIcon = teenIcon;
    this.teenModeStatus = teenModeStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeenModeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation. With attachToParent true it must also
   * be non-null, since addView is then called on it.
   */
  @NonNull
  public static ActTeenModeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_teen_mode_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTeenModeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks here with id still set to that view's ID, so the throw below reports
    // exactly the first absent view.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.open_btn;
      TextView openBtn = ViewBindings.findChildViewById(rootView, id);
      if (openBtn == null) {
        break missingId;
      }

      id = R.id.teen_icon;
      ImageView teenIcon = ViewBindings.findChildViewById(rootView, id);
      if (teenIcon == null) {
        break missingId;
      }

      id = R.id.teen_mode_status;
      TextView teenModeStatus = ViewBindings.findChildViewById(rootView, id);
      if (teenModeStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even though all
      // five lookups passed.
      return new ActTeenModeLayoutBinding((ConstraintLayout) rootView, content, navigationBar,
          openBtn, teenIcon, teenModeStatus);
    }
    // For example, if content and navigationBar are found but open_btn is not, the message names
    // an ID of the form package:id/open_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
