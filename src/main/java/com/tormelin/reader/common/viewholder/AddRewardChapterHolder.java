/*
 * Shows a time-limited reward banner on the book-detail screen, fed by the team-add-more LiveData
 * of the activity's BookDetailViewModel. The constructor subscribes to that data, and each
 * non-null value is bound to the banner. The first bind builds the view, either from the ViewStub
 * or from a view passed to setView, and then fills member avatars or a fire icon, the tip text and
 * a countdown. When the countdown ends, the holder asks the view model to refresh the data for the
 * book id given through setBookId. Clicking the banner runs the action URL stored in the root
 * view's tag.
 */
package com.tormelin.reader.common.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.book.TeamAddMore;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewHelper;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.SoftReference;

import reader.changdu.com.reader.databinding.AddRewardItemLayoutBinding;

public class AddRewardChapterHolder {
    private ViewStub viewStub;
    /**
     * Held softly so the holder does not keep the activity alive; the click, countdown and init
     * paths re-check get() for null.
     */
    SoftReference<BaseActivity> activityRef;
    BookDetailViewModel viewModel;
    AddRewardItemLayoutBinding binding;
    UserHeadView[] headViews = null;
    Group headerGroup;
    private String bookId;

    public AddRewardChapterHolder(BaseActivity activity, ViewStub viewStub) {
        this(activity);
        this.viewStub = viewStub;
    }

    public AddRewardChapterHolder(BaseActivity activity) {
        this.activityRef = new SoftReference<>(activity);
        viewModel = new ViewModelProvider(activityRef.get()).get(BookDetailViewModel.class);
        viewModel.getTeamAddMore().observe(activityRef.get(), new Observer<TeamAddMore>() {
            @Override
            public void onChanged(TeamAddMore teamAddMore) {
                //加量奖励信息
                bindData(teamAddMore);
            }
        });
    }

    //加量奖励信息
    private void bindData(TeamAddMore teamAddMore) {
        if (teamAddMore == null){
            return;
        }
        // Builds the layout on first use only; later calls find binding already set and change
        // nothing.
        ensureView();

        binding.getRoot().setVisibility(View.VISIBLE);
        // The action URL rides on the root tag, so the click listener set once in initView always
        // acts on the latest data.
        binding.getRoot().setTag(teamAddMore.ndactionUrl);
        //未组队，显示火，组队了显示头像
        boolean hasTeam = false;

        if (teamAddMore.headImgList != null && !teamAddMore.headImgList.isEmpty()) {
            hasTeam = true;
        }
        headerGroup.setVisibility(hasTeam ? View.VISIBLE : View.GONE);
        binding.rewardHeaderFire.setVisibility(hasTeam ? View.GONE : View.VISIBLE);
        //处理头像 如果有头像框.显示头像框
        for (int i = 0; i < headViews.length; i++) {
            // Fills up to three avatar slots in order. With two head images, slots 0 and 1 show
            // and slot 2 is hidden; images past the third are ignored.
            boolean showView = hasTeam && teamAddMore.headImgList.size() > i;
            headViews[i].setVisibility(showView ? View.VISIBLE : View.GONE);
            if (showView) {

                headViews[i].setHeadUrl(teamAddMore.headImgList.get(i).headImgUrl);
                // Without a frame image, a plain 1dp white border is drawn; otherwise the VIP
                // frame is used instead.
                if (TextUtils.isEmpty(teamAddMore.headImgList.get(i).headFrameImg)) {
                    headViews[i].setBorderColor(Color.WHITE);
                    headViews[i].setBorderWidth(DimenUtils.dpToPx(1.0f));
                } else {
                    headViews[i].setVipFrame(true, teamAddMore.headImgList.get(i).headFrameImg);
                }
            }
        }

        //icon
        DrawablePulloverFactory.getImageLoader().pullForImageView(teamAddMore.iconUrl, binding.rewardHeaderFire);
        //提示语
        binding.rewardTitle.setText(teamAddMore.teamAddMoreTip);
        // remainingTime is in seconds and multiplying by a long literal gives milliseconds as a
        // long, e.g. 90 becomes 90000.
        binding.rewardRemainTime.start(teamAddMore.remainingTime * 1000l);
        //倒计时结束后调用接口 刷新数据
        binding.rewardRemainTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener<CountdownView>() {
            @Override
            public void onEnd(CountdownView cv) {
                // Fetches the view model again from the live activity; if the activity has been
                // reclaimed, nothing is refreshed. bookId is whatever setBookId last stored.
                if (activityRef.get() != null) {
                    BookDetailViewModel vm = new ViewModelProvider(activityRef.get()).get(BookDetailViewModel.class);
                    vm.refreshTeamAddMore(bookId);
                }
            }
        });


    }

    private void initView(View view) {
        // Runs its body only once, so a later call with binding already set is ignored, even with
        // a different view. With no view given, it inflates the stub, which needs the two-argument
        // constructor.
        if (binding == null && activityRef.get() != null) {
            if (view == null)
                view = viewStub.inflate();
            binding = AddRewardItemLayoutBinding.bind(view);
            //渐变色
            ViewHelper.setBackgroundKeepPadding(view, GradientDrawableFactory.createGradientWithStroke(activityRef.get(), new int[]{Color.parseColor("#fff5f5"), Color.parseColor("#fffaec")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 0));
            // Array order matches the slot index used in bindData.
            headViews = new UserHeadView[]{binding.rewardHeader1, binding.rewardHeader2, binding.rewardHeader3};
            headerGroup = binding.headerGroup;

            view.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Only a String tag, set by bindData, triggers an action; a click before any
                    // data does nothing but is still tracked.
                    if (v.getTag() instanceof String && activityRef.get() != null) {
                        activityRef.get().executeNdAction((String) v.getTag());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void ensureView() {
        initView(null);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Binds an already inflated layout instead of the stub; it only takes effect if called before
     * the first data arrives.
     */
    public void setView(View view) {
        initView(view);
    }

}
