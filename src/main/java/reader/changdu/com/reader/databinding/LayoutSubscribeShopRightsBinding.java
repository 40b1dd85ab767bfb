/*
 * Gives typed access to the rights panel layout. Its ConstraintLayout root holds a RecyclerView
 * list, a rounded background image, a header row and two Space gaps. inflate builds the view tree
 * and hands it to bind. bind checks each required child in turn and either returns a filled
 * instance or throws, naming the first id it could not find. The root is stored twice: as rootView
 * for getRoot and as panelSubscribeRights.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.changu.imageviewlib.roundimageview.RoundedImageView;

import reader.changdu.com.reader.R;

public final class LayoutSubscribeShopRightsBinding implements ViewBinding {
  /**
   * Same object as panelSubscribeRights.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout panelSubscribeRights;

  @NonNull
  public final RecyclerView rightsList;

  @NonNull
  public final RoundedImageView rightsSpecialBackground;

  @NonNull
  public final Space rightsSpecialBottomGap;

  @NonNull
  public final LinearLayout rightsSpecialHeader;

  @NonNull
  public final Space rightsSpecialHeaderGap;

  private LayoutSubscribeShopRightsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout panelSubscribeRights, @NonNull RecyclerView rightsList,
      @NonNull RoundedImageView rightsSpecialBackground, @NonNull Space rightsSpecialBottomGap,
      @NonNull LinearLayout rightsSpecialHeader, @NonNull Space rightsSpecialHeaderGap) {
    this.rootView = rootView;
    this.panelSubscribeRights = panelSubscribeRights;
    this.rightsList = rightsList;
    this.rightsSpecialBackground = rightsSpecialBackground;
    this.rightsSpecialBottomGap = rightsSpecialBottomGap;
    this.rightsSpecialHeader = rightsSpecialHeader;
    this.rightsSpecialHeaderGap = rightsSpecialHeaderGap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscribeShopRightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscribeShopRightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, then adds the root by hand only when asked. A
    // caller passing true must therefore also pass a non-null parent.
    View root = inflater.inflate(R.layout.layout_subscribe_shop_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscribeShopRightsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every null result jumps past the return. The id variable, set just before each lookup, then
    // tells the code after the block which view was absent.
    missingId: {
      // This panel is the root itself, and findChildViewById only searches below the root, so it
      // is taken by a cast. The cast runs before any id is set, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      ConstraintLayout panelSubscribeRights = (ConstraintLayout) rootView;

      id = R.id.rights_list;
      RecyclerView rightsList = ViewBindings.findChildViewById(rootView, id);
      if (rightsList == null) {
        break missingId;
      }

      id = R.id.rights_special_background;
      RoundedImageView rightsSpecialBackground = ViewBindings.findChildViewById(rootView, id);
      if (rightsSpecialBackground == null) {
        break missingId;
      }

      id = R.id.rights_special_bottom_gap;
      Space rightsSpecialBottomGap = ViewBindings.findChildViewById(rootView, id);
      if (rightsSpecialBottomGap == null) {
        break missingId;
      }

      id = R.id.rights_special_header;
      LinearLayout rightsSpecialHeader = ViewBindings.findChildViewById(rootView, id);
      if (rightsSpecialHeader == null) {
        break missingId;
      }

      id = R.id.rights_special_header_gap;
      Space rightsSpecialHeaderGap = ViewBindings.findChildViewById(rootView, id);
      if (rightsSpecialHeaderGap == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded, so every field of the new instance is
      // non-null.
      return new LayoutSubscribeShopRightsBinding((ConstraintLayout) rootView,
          panelSubscribeRights, rightsList, rightsSpecialBackground, rightsSpecialBottomGap,
          rightsSpecialHeader, rightsSpecialHeaderGap);
    }
    // getResourceName maps the integer id back to its package-qualified name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
