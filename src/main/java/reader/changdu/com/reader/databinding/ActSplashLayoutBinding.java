package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Binding for act_splash_layout: the welcome page and the stub of the gender pick.
 */
public final class ActSplashLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewStub splashAdsViewstubSex;

  @NonNull
  public final SplashWelcomeLayoutBinding welcome;

  private ActSplashLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub splashAdsViewstubSex, @NonNull SplashWelcomeLayoutBinding welcome) {
    this.rootView = rootView;
    this.splashAdsViewstubSex = splashAdsViewstubSex;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSplashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSplashLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_splash_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSplashLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.splash_ads_viewstub_sex;
      ViewStub splashAdsViewstubSex = ViewBindings.findChildViewById(rootView, id);
      if (splashAdsViewstubSex == null) {
        break missingId;
      }

      id = R.id.welcome;
      View welcome = ViewBindings.findChildViewById(rootView, id);
      if (welcome == null) {
        break missingId;
      }
      SplashWelcomeLayoutBinding binding_welcome = SplashWelcomeLayoutBinding.bind(welcome);

      return new ActSplashLayoutBinding((FrameLayout) rootView, splashAdsViewstubSex,
          binding_welcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
