package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class ActSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView resetPassword;

  @NonNull
  public final TextView notification;

  @NonNull
  public final TextView notifyGroup;

  @NonNull
  public final TextView panelSubscribe;

  @NonNull
  public final TextView teenMode;

  @NonNull
  public final RelativeLayout rlScore;

  @NonNull
  public final TextView aboutUs;

  @NonNull
  public final TextView accountCancellation;

  @NonNull
  public final TextView changeLogin;

  private ActSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView resetPassword, @NonNull TextView notification, @NonNull TextView notifyGroup, @NonNull TextView panelSubscribe, @NonNull TextView teenMode, @NonNull RelativeLayout rlScore, @NonNull TextView aboutUs, @NonNull TextView accountCancellation, @NonNull TextView changeLogin) {
    this.rootView = rootView;
    this.resetPassword = resetPassword;
    this.notification = notification;
    this.notifyGroup = notifyGroup;
    this.panelSubscribe = panelSubscribe;
    this.teenMode = teenMode;
    this.rlScore = rlScore;
    this.aboutUs = aboutUs;
    this.accountCancellation = accountCancellation;
    this.changeLogin = changeLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSettingLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.reset_password;
      TextView resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.notification;
      TextView notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.notify_group;
      TextView notifyGroup = ViewBindings.findChildViewById(rootView, id);
      if (notifyGroup == null) {
        break missingId;
      }

      id = R.id.panel_subscribe;
      TextView panelSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (panelSubscribe == null) {
        break missingId;
      }

      id = R.id.teen_mode;
      TextView teenMode = ViewBindings.findChildViewById(rootView, id);
      if (teenMode == null) {
        break missingId;
      }

      id = R.id.rl_score;
      RelativeLayout rlScore = ViewBindings.findChildViewById(rootView, id);
      if (rlScore == null) {
        break missingId;
      }

      id = R.id.about_us;
      TextView aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.account_cancellation;
      TextView accountCancellation = ViewBindings.findChildViewById(rootView, id);
      if (accountCancellation == null) {
        break missingId;
      }

      id = R.id.change_login;
      TextView changeLogin = ViewBindings.findChildViewById(rootView, id);
      if (changeLogin == null) {
        break missingId;
      }

      return new ActSettingLayoutBinding((LinearLayout) rootView, resetPassword, notification, notifyGroup, panelSubscribe, teenMode, rlScore, aboutUs, accountCancellation, changeLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
