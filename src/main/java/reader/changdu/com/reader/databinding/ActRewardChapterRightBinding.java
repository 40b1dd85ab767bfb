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

import com.tormelin.commonlib.view.UserHeadView;

import reader.changdu.com.reader.R;

public final class ActRewardChapterRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserHeadView rank1;

  @NonNull
  public final UserHeadView rank2;

  @NonNull
  public final UserHeadView rank3;

  @NonNull
  public final TextView myRank;

  private ActRewardChapterRightBinding(@NonNull LinearLayout rootView, @NonNull UserHeadView rank1, @NonNull UserHeadView rank2, @NonNull UserHeadView rank3, @NonNull TextView myRank) {
    this.rootView = rootView;
    this.rank1 = rank1;
    this.rank2 = rank2;
    this.rank3 = rank3;
    this.myRank = myRank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRewardChapterRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRewardChapterRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_reward_chapter_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRewardChapterRightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rank1;
      UserHeadView rank1 = ViewBindings.findChildViewById(rootView, id);
      if (rank1 == null) {
        break missingId;
      }

      id = R.id.rank2;
      UserHeadView rank2 = ViewBindings.findChildViewById(rootView, id);
      if (rank2 == null) {
        break missingId;
      }

      id = R.id.rank3;
      UserHeadView rank3 = ViewBindings.findChildViewById(rootView, id);
      if (rank3 == null) {
        break missingId;
      }

      id = R.id.my_rank;
      TextView myRank = ViewBindings.findChildViewById(rootView, id);
      if (myRank == null) {
        break missingId;
      }

      return new ActRewardChapterRightBinding((LinearLayout) rootView, rank1, rank2, rank3, myRank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
