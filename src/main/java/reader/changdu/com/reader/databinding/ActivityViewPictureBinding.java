/*
 * Binds a picture-viewing layout with a download ImageView and an AdapterHeightImageView under a
 * RelativeLayout root. The root is exposed twice, through getRoot and through the public root
 * field. inflate builds the tree and passes it to bind. bind looks up the two children and throws,
 * naming the resource, if one is missing.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.view.AdapterHeightImageView;

import reader.changdu.com.reader.R;

public final class ActivityViewPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView download;

  @NonNull
  public final AdapterHeightImageView picture;

  /**
   * Same object as rootView; bind takes it from the root itself rather than from a lookup.
   */
  @NonNull
  public final RelativeLayout root;

  private ActivityViewPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView download, @NonNull AdapterHeightImageView picture,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.download = download;
    this.picture = picture;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_view_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewPictureBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.download;
      // Looked up before picture, so with both missing the message names download.
      ImageView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.picture;
      AdapterHeightImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      // No lookup is done, so this view can never be reported missing; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ActivityViewPictureBinding((RelativeLayout) rootView, download, picture, root);
    }
    // id can only be R.id.download or R.id.picture at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
