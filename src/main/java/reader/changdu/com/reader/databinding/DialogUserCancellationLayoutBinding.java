/*
 * Binds the dialog_user_cancellation_layout layout, whose root is a FrameLayout, to three text
 * views and two LinearLayout containers. inflate builds the tree and passes its root to bind. bind
 * searches for each of the five ids in turn; the first null breaks out of the labeled block, and
 * the id left in the variable is reported by name in a NullPointerException. Only when every view
 * is found is the root cast and the private constructor called, so no public field of a returned
 * binding is null.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class DialogUserCancellationLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final LinearLayout mainView;

  /**
   * Required just like mainView: bind throws if main_view_2 is absent, even when main_view is
   * present.
   */
  @NonNull
  public final LinearLayout mainView2;

  @NonNull
  public final TextView returnTv;

  private DialogUserCancellationLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cancel, @NonNull TextView confirm, @NonNull LinearLayout mainView,
      @NonNull LinearLayout mainView2, @NonNull TextView returnTv) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.mainView = mainView;
    this.mainView2 = mainView2;
    this.returnTv = returnTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserCancellationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserCancellationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation; the following addView runs only
    // when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_user_cancellation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserCancellationLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order is cancel, confirm, main_view, main_view_2, return_tv; when several are
      // absent, the earliest one in this list is reported.
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.main_view;
      // If the view with id main_view is not a LinearLayout, the assignment fails with
      // ClassCastException instead of reaching the missing-id path.
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.main_view_2;
      LinearLayout mainView2 = ViewBindings.findChildViewById(rootView, id);
      if (mainView2 == null) {
        break missingId;
      }

      id = R.id.return_tv;
      TextView returnTv = ViewBindings.findChildViewById(rootView, id);
      if (returnTv == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all five lookups succeed, so a wrong root class
      // surfaces as ClassCastException rather than a missing-id error.
      return new DialogUserCancellationLayoutBinding((FrameLayout) rootView, cancel, confirm,
          mainView, mainView2, returnTv);
    }
    // For example, a missing return_tv leaves its id here and produces a message ending in a name
    // of the form package:id/return_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
