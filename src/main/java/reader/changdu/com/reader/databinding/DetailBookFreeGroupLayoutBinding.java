package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.CountdownView;

import reader.changdu.com.reader.R;

public final class DetailBookFreeGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView hotIcon;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final CountdownView cdv;

  @NonNull
  public final LayoutBookStoreTitle1Binding adTitleGroup;

  @NonNull
  public final ImageView adAsk;

  @NonNull
  public final Group adGroup;

  private DetailBookFreeGroupLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView hotIcon, @NonNull TextView titleTv, @NonNull CountdownView cdv, @NonNull LayoutBookStoreTitle1Binding adTitleGroup, @NonNull ImageView adAsk, @NonNull Group adGroup) {
    this.rootView = rootView;
    this.hotIcon = hotIcon;
    this.titleTv = titleTv;
    this.cdv = cdv;
    this.adTitleGroup = adTitleGroup;
    this.adAsk = adAsk;
    this.adGroup = adGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBookFreeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailBookFreeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_book_free_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBookFreeGroupLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hot_icon;
      ImageView hotIcon = ViewBindings.findChildViewById(rootView, id);
      if (hotIcon == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.cdv;
      CountdownView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }

      id = R.id.ad_title_group;
      View adTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (adTitleGroup == null) {
        break missingId;
      }
      LayoutBookStoreTitle1Binding binding_adTitleGroup = LayoutBookStoreTitle1Binding.bind(adTitleGroup);

      id = R.id.ad_ask;
      ImageView adAsk = ViewBindings.findChildViewById(rootView, id);
      if (adAsk == null) {
        break missingId;
      }

      id = R.id.ad_group;
      Group adGroup = ViewBindings.findChildViewById(rootView, id);
      if (adGroup == null) {
        break missingId;
      }

      return new DetailBookFreeGroupLayoutBinding((ConstraintLayout) rootView, hotIcon, titleTv, cdv, binding_adTitleGroup, adAsk, adGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
