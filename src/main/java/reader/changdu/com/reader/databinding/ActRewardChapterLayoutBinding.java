package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.orient.tea.barragephoto.ui.BarrageView;
import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

public final class ActRewardChapterLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final BarrageView barrage;

  @NonNull
  public final ImageView bookCover;

  @NonNull
  public final TextView addChapterNum;

  @NonNull
  public final TextView totalAddNum;

  @NonNull
  public final TextView dashangDatailsInfo;

  @NonNull
  public final TextView addRules;

  @NonNull
  public final RecyclerView rewardList;

  @NonNull
  public final TextView banlance;

  @NonNull
  public final ImageView dmSwitch;

  @NonNull
  public final TextView doReward;

  @NonNull
  public final FrameLayout ruleRoot;

  @NonNull
  public final LinearLayout ruleGroup;

  @NonNull
  public final TextView ruleContent;

  @NonNull
  public final TextView closeRule;

  private ActRewardChapterLayoutBinding(@NonNull FrameLayout rootView, @NonNull NavigationBar navigationBar, @NonNull BarrageView barrage, @NonNull ImageView bookCover, @NonNull TextView addChapterNum, @NonNull TextView totalAddNum, @NonNull TextView dashangDatailsInfo, @NonNull TextView addRules, @NonNull RecyclerView rewardList, @NonNull TextView banlance, @NonNull ImageView dmSwitch, @NonNull TextView doReward, @NonNull FrameLayout ruleRoot, @NonNull LinearLayout ruleGroup, @NonNull TextView ruleContent, @NonNull TextView closeRule) {
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.barrage = barrage;
    this.bookCover = bookCover;
    this.addChapterNum = addChapterNum;
    this.totalAddNum = totalAddNum;
    this.dashangDatailsInfo = dashangDatailsInfo;
    this.addRules = addRules;
    this.rewardList = rewardList;
    this.banlance = banlance;
    this.dmSwitch = dmSwitch;
    this.doReward = doReward;
    this.ruleRoot = ruleRoot;
    this.ruleGroup = ruleGroup;
    this.ruleContent = ruleContent;
    this.closeRule = closeRule;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRewardChapterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRewardChapterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_reward_chapter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRewardChapterLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.barrage;
      BarrageView barrage = ViewBindings.findChildViewById(rootView, id);
      if (barrage == null) {
        break missingId;
      }

      id = R.id.book_cover;
      ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.add_chapter_num;
      TextView addChapterNum = ViewBindings.findChildViewById(rootView, id);
      if (addChapterNum == null) {
        break missingId;
      }

      id = R.id.total_add_num;
      TextView totalAddNum = ViewBindings.findChildViewById(rootView, id);
      if (totalAddNum == null) {
        break missingId;
      }

      id = R.id.dashang_datails_info;
      TextView dashangDatailsInfo = ViewBindings.findChildViewById(rootView, id);
      if (dashangDatailsInfo == null) {
        break missingId;
      }

      id = R.id.add_rules;
      TextView addRules = ViewBindings.findChildViewById(rootView, id);
      if (addRules == null) {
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

      id = R.id.dm_switch;
      ImageView dmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dmSwitch == null) {
        break missingId;
      }

      id = R.id.do_reward;
      TextView doReward = ViewBindings.findChildViewById(rootView, id);
      if (doReward == null) {
        break missingId;
      }

      id = R.id.rule_root;
      FrameLayout ruleRoot = ViewBindings.findChildViewById(rootView, id);
      if (ruleRoot == null) {
        break missingId;
      }

      id = R.id.rule_group;
      LinearLayout ruleGroup = ViewBindings.findChildViewById(rootView, id);
      if (ruleGroup == null) {
        break missingId;
      }

      id = R.id.rule_content;
      TextView ruleContent = ViewBindings.findChildViewById(rootView, id);
      if (ruleContent == null) {
        break missingId;
      }

      id = R.id.close_rule;
      TextView closeRule = ViewBindings.findChildViewById(rootView, id);
      if (closeRule == null) {
        break missingId;
      }

      return new ActRewardChapterLayoutBinding((FrameLayout) rootView, navigationBar, barrage, bookCover, addChapterNum, totalAddNum, dashangDatailsInfo, addRules, rewardList, banlance, dmSwitch, doReward, ruleRoot, ruleGroup, ruleContent, closeRule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
