/*
 * Binds the act_teen_mode_tip_layout resource, rooted at a ConstraintLayout, to seven typed view
 * fields. inflate creates the view tree and hands it to bind, and bind can also be called directly
 * on a tree inflated from this layout. bind looks up each view beneath the root in a fixed order,
 * from bgView to top. It builds the binding only when all seven exist, and otherwise throws a
 * NullPointerException naming the first ID it could not find.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class ActTeenModeTipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView know;

  @NonNull
  public final ImageView teenIcon;

  @NonNull
  public final TextView toOpen;

  /**
   * top is a Space, a view that takes up room in the layout but draws nothing.
   */
  @NonNull
  public final Space top;

  /**
   * Private: instances come only from bind, after each argument has been checked for null.
   */
  private ActTeenModeTipLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull ImageView close, @NonNull TextView content, @NonNull TextView know,
      @NonNull ImageView teenIcon, @NonNull TextView toOpen, @NonNull Space top) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.close = close;
    this.content = content;
    this.know = know;
    this.teenIcon = teenIcon;
    this.toOpen = toOpen;
    this.top = top;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeenModeTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching happens only after a successful inflation and needs a non-null parent. With
   * attachToParent false, parent may be null and the caller attaches the root later.
   */
  @NonNull
  public static ActTeenModeTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_teen_mode_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTeenModeTipLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this block by break skips the constructor call and goes straight to the error path,
    // reusing id to name the failed lookup.
    missingId: {
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.know;
      TextView know = ViewBindings.findChildViewById(rootView, id);
      if (know == null) {
        break missingId;
      }

      id = R.id.teen_icon;
      ImageView teenIcon = ViewBindings.findChildViewById(rootView, id);
      if (teenIcon == null) {
        break missingId;
      }

      id = R.id.toOpen;
      TextView toOpen = ViewBindings.findChildViewById(rootView, id);
      if (toOpen == null) {
        break missingId;
      }

      id = R.id.top;
      Space top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      return new ActTeenModeTipLayoutBinding((ConstraintLayout) rootView, bgView, close, content,
          know, teenIcon, toOpen, top);
    }
    // If bg_view, close, content and know exist but teen_icon does not, id is R.id.teen_icon and
    // the message ends with a name of the form package:id/teen_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
