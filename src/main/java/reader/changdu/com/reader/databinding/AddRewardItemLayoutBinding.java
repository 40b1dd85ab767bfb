/*
 * Binds a reward item layout under a ConstraintLayout root. The layout holds a title TextView, an
 * arrow and a fire ImageView, a CountdownView, three UserHeadView headers and a ConstraintLayout
 * Group. The root object is stored twice, as rootView and as addChapterRewardGroup. Both inflate
 * overloads end in bind. bind fetches the eight children in a fixed order and throws with the
 * resource name of the first one missing, so a returned binding has no null fields.
 */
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
import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

public final class AddRewardItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, set in bind from the root rather than through a lookup.
   */
  @NonNull
  public final ConstraintLayout addChapterRewardGroup;

  /**
   * A ConstraintLayout Group: changing its visibility applies to the views it references in the
   * layout.
   */
  @NonNull
  public final Group headerGroup;

  @NonNull
  public final ImageView rewardArrow;

  /**
   * The three header views are separate fields with numbered IDs. bind looks them up as 1, 2, then
   * 3, so the lowest-numbered missing one is the one reported.
   */
  @NonNull
  public final UserHeadView rewardHeader1;

  @NonNull
  public final UserHeadView rewardHeader2;

  @NonNull
  public final UserHeadView rewardHeader3;

  @NonNull
  public final ImageView rewardHeaderFire;

  @NonNull
  public final CountdownView rewardRemainTime;

  @NonNull
  public final TextView rewardTitle;

  private AddRewardItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addChapterRewardGroup, @NonNull Group headerGroup,
      @NonNull ImageView rewardArrow, @NonNull UserHeadView rewardHeader1,
      @NonNull UserHeadView rewardHeader2, @NonNull UserHeadView rewardHeader3,
      @NonNull ImageView rewardHeaderFire, @NonNull CountdownView rewardRemainTime,
      @NonNull TextView rewardTitle) {
    this.rootView = rootView;
    this.addChapterRewardGroup = addChapterRewardGroup;
    this.headerGroup = headerGroup;
    this.rewardArrow = rewardArrow;
    this.rewardHeader1 = rewardHeader1;
    this.rewardHeader2 = rewardHeader2;
    this.rewardHeader3 = rewardHeader3;
    this.rewardHeaderFire = rewardHeaderFire;
    this.rewardRemainTime = rewardRemainTime;
    this.rewardTitle = rewardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddRewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddRewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching happens below.
    View root = inflater.inflate(R.layout.add_reward_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddRewardItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      // Taken before any ID is assigned, so it cannot be reported missing. A non-ConstraintLayout
      // root throws ClassCastException here, before any lookup runs.
      ConstraintLayout addChapterRewardGroup = (ConstraintLayout) rootView;

      id = R.id.header_group;
      Group headerGroup = ViewBindings.findChildViewById(rootView, id);
      if (headerGroup == null) {
        break missingId;
      }

      id = R.id.reward_arrow;
      ImageView rewardArrow = ViewBindings.findChildViewById(rootView, id);
      if (rewardArrow == null) {
        break missingId;
      }

      id = R.id.reward_header_1;
      UserHeadView rewardHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeader1 == null) {
        break missingId;
      }

      id = R.id.reward_header_2;
      UserHeadView rewardHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeader2 == null) {
        break missingId;
      }

      id = R.id.reward_header_3;
      UserHeadView rewardHeader3 = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeader3 == null) {
        break missingId;
      }

      id = R.id.reward_header_fire;
      ImageView rewardHeaderFire = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeaderFire == null) {
        break missingId;
      }

      id = R.id.reward_remain_time;
      // Like every lookup here, the view with this ID must actually be a CountdownView, or the
      // assignment throws ClassCastException.
      CountdownView rewardRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (rewardRemainTime == null) {
        break missingId;
      }

      id = R.id.reward_title;
      TextView rewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardTitle == null) {
        break missingId;
      }

      // All nine child references are non-null by this point, and the root is passed both as
      // rootView and as addChapterRewardGroup.
      return new AddRewardItemLayoutBinding((ConstraintLayout) rootView, addChapterRewardGroup,
          headerGroup, rewardArrow, rewardHeader1, rewardHeader2, rewardHeader3, rewardHeaderFire,
          rewardRemainTime, rewardTitle);
    }
    // For example, if reward_header_1 and reward_header_2 exist but reward_header_3 does not, id
    // is R.id.reward_header_3. The message then ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
