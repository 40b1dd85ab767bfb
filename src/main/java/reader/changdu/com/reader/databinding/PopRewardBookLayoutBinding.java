package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.view.page.AutoScrollViewPager;

import reader.changdu.com.reader.R;

public final class PopRewardBookLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainRoot;

  @NonNull
  public final TextView title;

  @NonNull
  public final AutoScrollViewPager rewardRemark;

  @NonNull
  public final RecyclerView rewardList;

  @NonNull
  public final TextView banlance;

  @NonNull
  public final TextView doReward;

  private PopRewardBookLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainRoot, @NonNull TextView title, @NonNull AutoScrollViewPager rewardRemark, @NonNull RecyclerView rewardList, @NonNull TextView banlance, @NonNull TextView doReward) {
    this.rootView = rootView;
    this.mainRoot = mainRoot;
    this.title = title;
    this.rewardRemark = rewardRemark;
    this.rewardList = rewardList;
    this.banlance = banlance;
    this.doReward = doReward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRewardBookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRewardBookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_reward_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRewardBookLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main_root;
      LinearLayout mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.reward_remark;
      AutoScrollViewPager rewardRemark = ViewBindings.findChildViewById(rootView, id);
      if (rewardRemark == null) {
        break missingId;
      }

      id = R.id.reward_list;
      RecyclerView rewardList = ViewBindings.findChildViewById(rootView, id);
      if (rewardList == null) {
        break missingId;
      }

      id = R.id.banlance;
      TextView banlance = ViewBindings.findChildViewById(rootView, id);
      if (banlance == null) {
        break missingId;
      }

      id = R.id.do_reward;
      TextView doReward = ViewBindings.findChildViewById(rootView, id);
      if (doReward == null) {
        break missingId;
      }

      return new PopRewardBookLayoutBinding((LinearLayout) rootView, mainRoot, title, rewardRemark, rewardList, banlance, doReward);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
