/*
 * Screen for rewarding a book. It loads reward info for the bookId extra through
 * ChapterRewardViewModel and shows reward items in a three-column grid, past rewards as barrage
 * items, the top three fans, rule text and the coin balance. initView creates the adapters and
 * then attaches the two LiveData observers that fill them. Sends go through submitReward with a
 * new RewardCallback. Its dialog listeners and RefreshRunnable reach back here through the static
 * access methods. startRewardChapterForResult also passes a pay source and waits for a result.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.beandata.readend.TodayBookUserReward;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.HtmlLinkHelper;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.reader.chapterreward.RewardBarrageViewHolder;
import com.tormelin.reader.chapterreward.RewardChapterAdapter;
import com.tormelin.reader.chapterreward.RewardItemData;
import com.tormelin.reader.viewmodel.ChapterRewardViewModel;
import com.orient.tea.barragephoto.adapter.BarrageAdapter;
import com.orient.tea.barragephoto.model.DataSource;
import com.orient.tea.barragephoto.ui.BarrageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.ActRewardChapterLayoutBinding;
import reader.changdu.com.reader.databinding.ActRewardChapterRightBinding;
import ui.image.ImageLoaderHolder;

public class RewardChapterActivity extends BaseViewModelActivity<ActRewardChapterLayoutBinding> implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult by startRewardChapterForResult.
     */
    public static int rewardRequestCode = 1111;

    /**
     * Holds the navigation bar's right-panel views: the current user's rank text and three head
     * views for the top fans.
     */
    public class RankHolder {
        // 排名
        public TextView myRankText;
        public UserHeadView rankView1;
        public UserHeadView rankView2;
        public UserHeadView rankView3;

        public RankHolder(View view) {
            ActRewardChapterRightBinding rightBinding = ActRewardChapterRightBinding.bind(view);
            rankView1 = rightBinding.rank1;
            rankView2 = rightBinding.rank2;
            rankView3 = rightBinding.rank3;
            myRankText = rightBinding.myRank;
        }
    }

    RankHolder rankHolder;
    /**
     * Grid adapter of reward items; its selection decides which reward submitReward sends.
     */
    RewardChapterAdapter rewardAdapter;
    /**
     * Set in initView; also used by RefreshRunnable, the rank click and submitReward.
     */
    ChapterRewardViewModel viewModel;

    // Accessors used by the reward callback classes
    static String accessBookId(RewardChapterActivity activity) {
        return activity.getBookId();
    }

    /**
     * Null when the screen was started through startRewardChapter, which adds no paySource extra;
     * RechargeDialogListener treats null as empty.
     */
    static String accessPaySource(RewardChapterActivity activity) {
        return activity.getPaySource();
    }

    /**
     * Lets RetryDialogListener resubmit with ignoreTeamTip true.
     */
    static void accessSubmitReward(RewardChapterActivity activity, View view, boolean ignoreTeamTip) {
        activity.submitReward(view, ignoreTeamTip);
    }


    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return 2131558468;
    }

    private String getPaySource() {
        return getIntent().getStringExtra("paySource");
    }

    /**
     * Read from the launching intent on each call; null if the extra is absent.
     */
    private String getBookId() {
        return getIntent().getStringExtra("bookId");
    }

    @Override
    public void initView() {
        // The load starts before observeViewModel attaches its observers. LiveData hands its
        // latest value to an observer when it becomes active, so an early result is not lost.
        viewModel = getViewModel(ChapterRewardViewModel.class);
        viewModel.loadRewardInfo(getBookId());
        binding.navigationBar.setBarAlpha(0, true);

        View rightContent = LayoutInflater.from(this).inflate(2131558469, null);
        // RankHolder binds the panel's children before the panel is given to the navigation bar.
        rankHolder = new RankHolder(rightContent);
        binding.navigationBar.setUpRightPanel(rightContent);

        rankHolder.myRankText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Null until the first reward info arrives; until then the click only reports
                // tracking.
                Response_40010 data = viewModel.getRewardInfo().getValue();
                if (data != null) {
                    executeNdAction(data.actionUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Screen height minus 370 dp, divided by six with integer division, minus 30 dp. For
        // example, at 3 px per dp on a 2340 px screen: (2340 - 1110) / 6 - 90 = 115 px.
        int margin = (getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(370)) / 6 - DensityUtils.dpToPx(30);
        BarrageView.e builder = new BarrageView.e()
                .c(7)
                .d(130L)
                .g(220, 70)
                .e(1)
                .f(-1)
                .a(margin)
                .b(false);
        binding.barrage.setOptions(builder);
        // Every barrage item uses the same fixed layout and a RewardBarrageViewHolder, whatever
        // its data.
        barrageAdapter = new BarrageAdapter(null, this) {
            @Override
            public int n(DataSource dataSource) {
                return 2131558713;
            }

            @Override
            protected BarrageAdapter.BarrageViewHolder p(View itemView, int viewType) {
                return new RewardBarrageViewHolder(itemView);
            }
        };

        binding.barrage.setAdapter(barrageAdapter);
        GradientDrawable ruleDrawable = DrawableUtils.createGradientDrawable(this, Color.parseColor("#ffffff"), DensityUtils.dpToPx(12));
        ViewStyleHelper.setBackgroundKeepPadding(binding.ruleGroup, ruleDrawable);
        initRewardList();
        observeViewModel();
        // The first callback of either observer hides the wait indicator shown here.
        showWait();
        binding.doReward.setOnClickListener(this);
        binding.dmSwitch.setOnClickListener(this);
        binding.closeRule.setOnClickListener(this);
        binding.addRules.setOnClickListener(this);
    }

    BarrageAdapter barrageAdapter;

    private void initRewardList() {
        rewardAdapter = new RewardChapterAdapter(this, true, true);
        rewardAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Items carry their RewardItem as a view tag under a fixed key. A click on a view
                // without such a tag changes no selection.
                Object data = v.getTag(2131364573);
                if (data instanceof Response_40010.RewardItem) {
                    // The clicked item becomes the selection that submitReward reads at index 0.
                    rewardAdapter.selectOnly((Response_40010.RewardItem) data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.rewardList.setAdapter(rewardAdapter);
        // Three columns, so the six debug placeholders fill two rows.
        binding.rewardList.setLayoutManager(new GridLayoutManager(this, 3));
        // In debug builds the grid shows six empty items until the observer sets the loaded list.
        if (AppContext.isDebug) {
            ArrayList<Response_40010.RewardItem> placeholderItems = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                placeholderItems.add(new Response_40010.RewardItem());
            }
            rewardAdapter.setData(placeholderItems);
        }
    }

    /**
     * Both observers are bound to this activity's lifecycle and are called on the main thread.
     */
    private void observeViewModel() {
        ((ChapterRewardViewModel) getViewModel(ChapterRewardViewModel.class)).getRewardItems().observe(this, new Observer<List<Response_40010.RewardItem>>() {
            @Override
            public void onChanged(List<Response_40010.RewardItem> rewardItems) {
                hideWait();
                // A null list only hides the wait indicator. Otherwise the first item is
                // preselected, so the reward button has an item to send right away.
                if (rewardItems != null) {
                    rewardAdapter.setData(rewardItems);
                    rewardAdapter.selectPosition(0);
                }
            }
        });
        ((ChapterRewardViewModel) getViewModel(ChapterRewardViewModel.class)).getRewardInfo().observe(this, new Observer<Response_40010>() {
            @Override
            public void onChanged(Response_40010 data) {
                hideWait();
                ArrayList<RewardItemData> barrageItems;
                // Past rewards become barrage items. With none, a single item is built from
                // anInfo's head image, nick and message. With neither, the barrage is left
                // unchanged.
                if (data.bookUserRewards != null && data.bookUserRewards.size() > 0) {
                    barrageItems = new ArrayList<>();
                    for (TodayBookUserReward item : data.bookUserRewards) {
                        RewardItemData dataItem = new RewardItemData();
                        dataItem.reward = item;
                        barrageItems.add(dataItem);
                    }
                    // An exception from this call is logged and does not stop the new list from
                    // being added.
                    try {
                        barrageAdapter.j();

                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    barrageAdapter.h(barrageItems);
                } else if (data.anInfo != null) {
                    RewardItemData dataItem = new RewardItemData();
                    TodayBookUserReward item = new TodayBookUserReward();
                    dataItem.reward = item;
                    item.headImg = data.anInfo.anHeadImg;
                    item.nick = data.anInfo.anNick;
                    dataItem.text = data.anInfo.message;
                    barrageAdapter.g(dataItem);
                }

                ImageLoaderHolder.getImageLoader().pullForImageView(data.bookCover, 2131231522, binding.bookCover);
                binding.addChapterNum.setText(ResourceUtils.formatString(2131952135, data.addMoreCount));
                binding.totalAddNum.setText(ResourceUtils.formatString(2131952135, data.addMoreLimit));
                // Ranks 1 to 100 show as numbers. 0, negatives and anything above 100 show "100+";
                // rank 250 gives the label followed by "100+ >".
                rankHolder.myRankText.setText(ResourceUtils.getString(2131952136) + (data.currentUserRank <= 100 && data.currentUserRank > 0 ? data.currentUserRank : "100+") + " >");

                // While addMoreCount is below addMoreLimit, the text carries both reward amounts.
                // Once the limit is reached, a fixed string is used instead. Numbers in the chosen
                // text are then colored.
                String dashangInfo = data.addMoreCount < data.addMoreLimit ? ResourceUtils.formatString(2131952141,
                        data.rewardAmount, data.addRewardAmount)
                        : ResourceUtils.getString(2131951924);
                binding.dashangDatailsInfo.setText(HtmlLinkHelper.colorizeNumbers(RewardChapterActivity.this, dashangInfo, Color.parseColor("#ff5959")));

                // 排行榜
                if (data.topFansRank != null) {
                    // Head views are filled from topFansRank in order, and slots past its size are
                    // hidden; two fans hide the third view. A null list leaves all three as they
                    // were.
                    UserHeadView[] views = new UserHeadView[]{rankHolder.rankView1, rankHolder.rankView2, rankHolder.rankView3};
                    boolean hasRank;
                    for (int i = 0; i < 3; i++) {
                        hasRank = i < data.topFansRank.size();
                        views[i].setVisibility(hasRank ? View.VISIBLE : View.GONE);
                        if (hasRank) {
                            views[i].setHeadUrl(data.topFansRank.get(i).headImg);
                            views[i].setVipFrame(false, data.topFansRank.get(i).headFrameImg);
                        }
                    }
                }

                // 规则详解
                if (data.addMoreDetail != null) {
                    // Rules are joined with a blank line between them and none after the last one;
                    // an empty list sets empty text.
                    StringBuilder ruleContent = new StringBuilder();
                    for (int i = 0; i < data.addMoreDetail.size(); i++) {
                        ruleContent.append(data.addMoreDetail.get(i).ruleStr);
                        if (i < data.addMoreDetail.size() - 1) {
                            ruleContent.append("\n").append("\n");
                        }
                    }
                    binding.ruleContent.setText(ruleContent.toString());
                }

                // Label, colon, coin count and a unit string; the numbers in it are colored.
                String balance = ResourceUtils.getString(2131952929) + ": " + data.coin + ResourceUtils.getString(2131952648);
                binding.banlance.setText(HtmlLinkHelper.colorizeNumbers(
                        RewardChapterActivity.this,
                        balance,
                        Color.parseColor("#ff5959")));

            }
        });
    }


    /**
     * A new RewardCallback per send keeps the clicked view and the flag, so its retry path
     * resubmits with the same view.
     */
    private void submitReward(View v, boolean ignoreTeamTip) {
        // Sends the reward of the picked item (the first one until another is picked). The onClick
        // handler only calls this when an item is picked.
        viewModel.sendReward(ignoreTeamTip, getBookId(), ((Response_40010.RewardItem) rewardAdapter.getSelectItems().get(0)).reward, new RewardCallback(this, v, ignoreTeamTip));
    }

    /**
     * Adds no paySource extra, so a 10001 error leads RechargeDialogListener to pass an empty book
     * id and source.
     */
    public static void startRewardChapter(Activity activity, String bookId) {
        Intent intent = new Intent(activity, RewardChapterActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
    }

    /**
     * RewardCallback sets RESULT_OK after a successful send, which the caller receives with
     * rewardRequestCode.
     */
    public static void startRewardChapterForResult(Activity activity, String bookId, String paySource) {
        Intent intent = new Intent(activity, RewardChapterActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("paySource", paySource);
        activity.startActivityForResult(intent, rewardRequestCode);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131362624) {
            // Guards the get(0) in submitReward against an empty selection.
            if (rewardAdapter.getSelectItems().size() > 0) {
                submitReward(v, false);
            }
        } else if (id == 2131361935) {
            binding.ruleRoot.setVisibility(View.VISIBLE);
        } else if (id == 2131362396) {
            binding.ruleRoot.setVisibility(View.GONE);
        } else if (id == 2131362618) {
            // Flips the switch's selected state and toggles the barrage between VISIBLE and
            // INVISIBLE, which keeps its space in the layout.
            binding.dmSwitch.setSelected(!binding.dmSwitch.isSelected());
            boolean visible = binding.barrage.getVisibility() != View.VISIBLE;
            binding.barrage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        if (binding != null) {
            binding.barrage.i();
        }
        super.onDestroy();
    }
}
