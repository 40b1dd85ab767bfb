/*
 * Binds the dialog_book_shelf_app_widget_add_guide layout, whose root is a FrameLayout, to two
 * image views, three text views and one plain view. inflate builds the tree and passes its root to
 * bind. bind searches for the six children in a fixed order, leaves the labeled block at the first
 * id it cannot find, and turns that id into a resource name for a NullPointerException. When all
 * six are found, the root is cast and every reference is handed to the private constructor, so the
 * public fields are never null.
 */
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

public final class DialogBookShelfAppWidgetAddGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvOther;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class with id view_preview_mask satisfies bind; only its
   * absence makes bind fail.
   */
  @NonNull
  public final View viewPreviewMask;

  private DialogBookShelfAppWidgetAddGuideBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivPreview, @NonNull TextView tvAdd,
      @NonNull TextView tvOther, @NonNull TextView tvTitle, @NonNull View viewPreviewMask) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivPreview = ivPreview;
    this.tvAdd = tvAdd;
    this.tvOther = tvOther;
    this.tvTitle = tvTitle;
    this.viewPreviewMask = viewPreviewMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookShelfAppWidgetAddGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookShelfAppWidgetAddGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; with attachToParent true, the addView call
    // below requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_book_shelf_app_widget_add_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookShelfAppWidgetAddGuideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are absent; for
      // example, if iv_close and tv_add are both missing, only iv_close is named.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_other;
      TextView tvOther = ViewBindings.findChildViewById(rootView, id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_preview_mask;
      // The generic lookup returns whatever view has this id without a narrowing cast, so this
      // step can only fail by returning null.
      View viewPreviewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewPreviewMask == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all six lookups succeed; a root of another class then
      // throws ClassCastException.
      return new DialogBookShelfAppWidgetAddGuideBinding((FrameLayout) rootView, ivClose, ivPreview,
          tvAdd, tvOther, tvTitle, viewPreviewMask);
    }
    // Resolves the numeric id left by the failed step into a name of the form package:id/tv_title,
    // so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
