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

/**
 * Binding for splash_welcome_layout: the splash picture with the skip control.
 */
public final class SplashWelcomeLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView etAdvTimer;

  @NonNull
  public final LinearLayout llAdvTimer;

  private SplashWelcomeLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView etAdvTimer,
      @NonNull LinearLayout llAdvTimer) {
    this.rootView = rootView;
    this.etAdvTimer = etAdvTimer;
    this.llAdvTimer = llAdvTimer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashWelcomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashWelcomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.splash_welcome_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashWelcomeLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_adv_timer;
      TextView etAdvTimer = ViewBindings.findChildViewById(rootView, id);
      if (etAdvTimer == null) {
        break missingId;
      }

      id = R.id.ll_adv_timer;
      LinearLayout llAdvTimer = ViewBindings.findChildViewById(rootView, id);
      if (llAdvTimer == null) {
        break missingId;
      }

      return new SplashWelcomeLayoutBinding((FrameLayout) rootView, etAdvTimer, llAdvTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
