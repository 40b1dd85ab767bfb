/*
 * Binds the vip_task_book_item_layout resource, a LinearLayout root, to an author TextView, an
 * exchange TextView, and an included book layout wrapped in IndexBookLayoutBinding. inflate loads
 * and optionally attaches the view, then bind finds the three children by ID and builds the
 * instance.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class VipTaskBookItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final IndexBookLayoutBinding bookInfo;

  @NonNull
  public final TextView doExchange;

  private VipTaskBookItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull IndexBookLayoutBinding bookInfo, @NonNull TextView doExchange) {
    this.rootView = rootView;
    this.author = author;
    this.bookInfo = bookInfo;
    this.doExchange = doExchange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipTaskBookItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipTaskBookItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so bind receives the LinearLayout root itself. Attaching is
    // done manually afterwards, only when attachToParent is true.
    View root = inflater.inflate(R.layout.vip_task_book_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipTaskBookItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_info;
      // Order matters here: author is checked first, then book_info is found and wrapped before
      // do_exchange is looked up. So the nested bind runs even when do_exchange turns out to be
      // missing.
      View bookInfo = ViewBindings.findChildViewById(rootView, id);
      if (bookInfo == null) {
        break missingId;
      }
      IndexBookLayoutBinding binding_bookInfo = IndexBookLayoutBinding.bind(bookInfo);

      id = R.id.do_exchange;
      TextView doExchange = ViewBindings.findChildViewById(rootView, id);
      if (doExchange == null) {
        break missingId;
      }

      return new VipTaskBookItemLayoutBinding((LinearLayout) rootView, author, binding_bookInfo,
          doExchange);
    }
    // For a missing do_exchange, the message is "Missing required view with ID:" plus the resource
    // name ending in :id/do_exchange.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
