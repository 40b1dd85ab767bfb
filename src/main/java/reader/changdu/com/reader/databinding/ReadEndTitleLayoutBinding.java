package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class ReadEndTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View titleBarStatus;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView changeTv;

  @NonNull
  public final TextView toShelf;

  @NonNull
  public final ImageView toShare;

  private ReadEndTitleLayoutBinding(@NonNull LinearLayout rootView, @NonNull View titleBarStatus, @NonNull ImageView backImg, @NonNull TextView bookName, @NonNull TextView changeTv, @NonNull TextView toShelf, @NonNull ImageView toShare) {
    this.rootView = rootView;
    this.titleBarStatus = titleBarStatus;
    this.backImg = backImg;
    this.bookName = bookName;
    this.changeTv = changeTv;
    this.toShelf = toShelf;
    this.toShare = toShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadEndTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadEndTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.read_end_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadEndTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar_status;
      View titleBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (titleBarStatus == null) {
        break missingId;
      }

      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.change_tv;
      TextView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = R.id.to_shelf;
      TextView toShelf = ViewBindings.findChildViewById(rootView, id);
      if (toShelf == null) {
        break missingId;
      }

      id = R.id.to_share;
      ImageView toShare = ViewBindings.findChildViewById(rootView, id);
      if (toShare == null) {
        break missingId;
      }

      return new ReadEndTitleLayoutBinding((LinearLayout) rootView, titleBarStatus, backImg, bookName, changeTv, toShelf, toShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
