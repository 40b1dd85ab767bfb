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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import reader.changdu.com.reader.R;

public final class StoreRankLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rankTypeName;

  @NonNull
  public final TextView rankTypeChoice;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final RecyclerView storeRankList;

  private StoreRankLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView rankTypeName, @NonNull TextView rankTypeChoice, @NonNull SmartRefreshLayout refreshGroup, @NonNull RecyclerView storeRankList) {
    this.rootView = rootView;
    this.rankTypeName = rankTypeName;
    this.rankTypeChoice = rankTypeChoice;
    this.refreshGroup = refreshGroup;
    this.storeRankList = storeRankList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreRankLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreRankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_rank_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreRankLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rank_type_name;
      TextView rankTypeName = ViewBindings.findChildViewById(rootView, id);
      if (rankTypeName == null) {
        break missingId;
      }

      id = R.id.rank_type_choice;
      TextView rankTypeChoice = ViewBindings.findChildViewById(rootView, id);
      if (rankTypeChoice == null) {
        break missingId;
      }

      id = R.id.refresh_group;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.store_rank_list;
      RecyclerView storeRankList = ViewBindings.findChildViewById(rootView, id);
      if (storeRankList == null) {
        break missingId;
      }

      return new StoreRankLayoutBinding((LinearLayout) rootView, rankTypeName, rankTypeChoice, refreshGroup, storeRankList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
