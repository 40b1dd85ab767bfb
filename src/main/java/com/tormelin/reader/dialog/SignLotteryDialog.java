/*
 * Shows a six-cell lottery in a centered popup and runs one draw. A click starts an endless
 * highlight loop and, at the same time, asks the server for the prize. When the reply names an
 * item in the grid, the same animator is aimed again so it slows down over three more loops and
 * stops on that cell. One second after it stops, the grid is swapped for a result panel. The
 * animator field doubles as the busy flag, and resetLottery clears it, together with the
 * highlights, on failure or dismissal.
 */
package com.tormelin.reader.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.credit.DateInfo;
import com.tormelin.beandata.credit.Response_40048_Items;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.adapter.SignLotteryAdapter;
import com.tormelin.reader.livedata.CreditCenterLiveData;
import com.tormelin.reader.net.response.Response_3503;
import com.tormelin.reader.net.response.Response_3512;
import com.tormelin.reader.net.response.Response_40048;
import com.jr.cdxs.stories.R;

import java.util.List;

/**
 * Holds the draw state between the click, the network reply and the end of the animation: the
 * reply writes lotteryResult, showWinningItem writes selectedItem, and showResult reads both.
 */
public class SignLotteryDialog extends CenterPopupWindow<SignLotteryDialog.SignLotteryDialogViewHolder> {

    final SignLotteryAdapter adapter;
    /**
     * Step i of the spin highlights adapter position gridOrder[i], so the highlight visits
     * positions 0, 1, 2, then 5, 4, 3, and wraps. Its length of six also sets the item cap in
     * showLotteries and the loop size of both animations.
     */
    final int[] gridOrder = new int[]{0, 1, 2, 5, 4, 3};
    /**
     * Milliseconds per highlighted cell. The endless loop takes 6 × 300 = 1800 ms per round, and
     * the final run is timed from the same value.
     */
    public static final long stepDuration = 300;
    /**
     * Non-null from the click until resetLottery, which is how the button listener ignores clicks
     * during a draw.
     */
    ValueAnimator animator;
    private Response_40048_Items selectedItem;
    private Response_3512 lotteryResult;
    private final CreditCenterLiveData creditLiveData;
    private BaseActivity activity;

    /**
     * Wires the grid and both buttons, then fills the grid from ndData. showLotteries reads
     * ndData.items directly, so a draw list is needed here.
     */
    public SignLotteryDialog(final BaseActivity activity, final CreditCenterLiveData creditLiveData, final Response_40048 ndData) {
        super(activity);
        adapter = new SignLotteryAdapter(activity);
        this.activity = activity;
        this.creditLiveData = creditLiveData;
        SignLotteryDialogViewHolder viewHolder = getViewHolder();
        viewHolder.lotteryGrid.setAdapter(adapter);
        viewHolder.lotteryGrid.setExpanded(true);
        viewHolder.lotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinning and the request start only when the server allowed a draw and no draw
                // is in progress; otherwise the click does nothing.
                if (ndData == null || !ndData.canLottery || animator != null)
                    return;

                // The spin starts before the request so the grid moves while waiting for the
                // reply; the reply later aims this same animator at the winning cell instead of
                // creating a new one.
                SignLotteryDialog.this.startSpinning();
                SignLotteryDialog.this.requestLottery();

            }
        });

        viewHolder.resultActionSecondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the award log link carried in the draw list; showLotteries hides this
                // button when that link is empty.
                activity.executeNdAction(ndData.awardLog);
            }
        });

        showLotteries(ndData);
    }

    private void showLotteries(Response_40048 list) {
        List<Response_40048_Items> items;
        // Only six cells take part in the spin, so extra items are cut off. subList is a view of
        // the first six, and a list of six or fewer is used as it is.
        if (list.items.size() > 6) {
            items = list.items.subList(0, 6);
        } else {
            items = list.items;
        }

        adapter.setItems(items);

        SignLotteryDialogViewHolder viewHolder = getViewHolder();
        viewHolder.resultPanel.setVisibility(View.GONE);
        viewHolder.lotteriesPanel.setVisibility(View.VISIBLE);
        viewHolder.lotteryButton.setBackgroundResource(list.canLottery ? R.drawable.btn_start_lottery : R.drawable.btn_start_lottery_disable);

        viewHolder.resultActionSecondaryButton.setVisibility(TextUtils.isEmpty(list.awardLog) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected SignLotteryDialogViewHolder createViewHolder() {
        return new SignLotteryDialogViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.dialog_sign_lottery, null);
    }

    private void startSpinAnimation(int startPos) {
        // pos is where the endless loop currently is, between 0 and 6. It is read before cancel so
        // the final run continues from the same cell without a jump.
        int pos = (int) animator.getAnimatedValue();
        animator.cancel();

        int extraCount = 3;
        // 从当前位置再转若干圈，减速停在中奖格
        int totalCount = startPos + gridOrder.length * extraCount - pos;

        // end works out to startPos + 18, so end % 6 == startPos and the last highlight is
        // gridOrder[startPos]. For example, pos 4 with the prize at adapter position 5 gives
        // startPos 3 and end 21, which is 17 steps and 17 × 300 = 5100 ms of deceleration ending
        // on position 5.
        int start = pos;
        int end = start + totalCount;
        animator.setIntValues(start, end);

        ValueAnimator.setFrameDelay(start);

        animator.setDuration((end - start) * stepDuration);
        // Dropping the repeat count to 0 lets the update listener pass its repeat check and
        // schedule showResult when this run reaches fraction 1.
        animator.setRepeatCount(0);
        animator.setInterpolator(new DecelerateInterpolator(1));

        animator.start();
    }

    private void showWinningItem(Response_40048_Items item) {
        selectedItem = item;

        // gridOrder is searched for the position so the spin can stop at the step that highlights
        // it; this inverts the table, so position 5 becomes step 3.
        int position = adapter.indexOfItem(item);
        if (position != -1) {
            int finalIndex = -1;
            for (int i = 0; i < gridOrder.length; ++i) {
                if (gridOrder[i] == position) {
                    finalIndex = i;
                    break;
                }
            }

            startSpinAnimation(finalIndex);
        } else {
            // 未找到中奖项，重置
            resetLottery();
        }
    }

    private void showResult() {

        SignLotteryDialogViewHolder viewHolder = getViewHolder();
        // Switching panels hides the grid and the start button, and nothing in this class shows
        // them again.
        viewHolder.lotteriesPanel.setVisibility(View.GONE);
        viewHolder.resultPanel.setVisibility(View.VISIBLE);
        viewHolder.resultButtonPanel.setVisibility(View.VISIBLE);
        viewHolder.lotteryButton.setVisibility(View.GONE);

        // The prize text and the link buttons depend on the server reply; without a reply, the
        // panel gets only the prize image.
        if (lotteryResult != null) {
            viewHolder.lotteryNameView.setText(lotteryResult.rewardString);

            boolean nonEmptyLink = !TextUtils.isEmpty(lotteryResult.awardLogLink);
            viewHolder.resultActionButton.setVisibility(nonEmptyLink ? View.VISIBLE : View.GONE);
            if (nonEmptyLink) {
                // Follows the award log link, then closes the popup, which runs resetLottery
                // through onPopupDismissed.
                viewHolder.resultActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.executeNdAction(lotteryResult.awardLogLink);
                        SignLotteryDialog.this.dismiss();
                    }
                });
            }

            viewHolder.dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignLotteryDialog.this.dismiss();
                }
            });

            viewHolder.watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.executeNdAction(lotteryResult.gotoLink);
                }
            });

            viewHolder.watchButton.setVisibility(!TextUtils.isEmpty(lotteryResult.gotoLink) ? View.VISIBLE : View.GONE);
        }

        // selectedItem is set only in showWinningItem, so the image is that of the grid item whose
        // lotteryId matched the reply.
        if (selectedItem != null) {
            DrawablePulloverFactory.getInstance().pullForImageView(selectedItem.imgSrc, viewHolder.lotteryItemImage);
        }
    }

    private void startSpinning() {
        // Values 0 to 6 cover one loop of six steps; value % 6 maps the end value 6 back to step
        // 0.
        animator = ValueAnimator.ofInt(0, gridOrder.length);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int adjustVal = gridOrder[value % gridOrder.length];

                GridView gridView = getViewHolder().lotteryGrid;
                int count = gridView.getChildCount();

                // adjustVal is an adapter position and is compared with child indexes, so each
                // frame lights the child at that index and unlights the rest; each child's tag is
                // cast to the adapter's ViewHolder.
                for (int i = 0; i < count; ++i) {
                    View v = gridView.getChildAt(i);

                    SignLotteryAdapter.ViewHolder holder = (SignLotteryAdapter.ViewHolder) v.getTag();
                    holder.itemImage.setSelected(i == adjustVal);
                }

                // While the loop repeats forever, this returns early; only the final run set up by
                // startSpinAnimation gets past it.
                if (animation.getRepeatCount() != 0)
                    return;

                // On the final frame, the result panel appears after a one-second pause, with the
                // winning cell still lit.
                if (animation.getAnimatedFraction() == 1) {
                    getViewHolder().rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SignLotteryDialog.this.showResult();
                        }
                    }, 1000);
                }
            }
        });
        animator.setDuration(stepDuration * gridOrder.length);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void resetLottery() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field opens the click gate in the button listener again.
            animator = null;
        }

        // Any exception while reading the children is swallowed, so adapter.clearSelection below
        // still runs.
        try {
            GridView gridView = getViewHolder().lotteryGrid;
            int count = gridView.getChildCount();

            for (int i = 0; i < count; ++i) {
                View v = gridView.getChildAt(i);

                SignLotteryAdapter.ViewHolder holder = (SignLotteryAdapter.ViewHolder) v.getTag();
                holder.itemImage.setSelected(false);
            }
        } catch (Exception ignored) {
        }

        adapter.clearSelection();
    }

    @Override
    protected void onPopupDismissed() {
        // Stopping the animator first means no further frames can highlight cells or reach the
        // final-frame check once the popup is closed.
        resetLottery();
        super.onPopupDismissed();
    }

    public void requestLottery() {
        String url = new UrlCreator().buildSignedUrl(3512);

        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_3512.class).url(url).requestCode(3512).useCache(true).callback(new HttpCallback<BaseData<Response_3512>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_3512> ndData) {
                ToastHelper.showShortTextRaw(ndData.Description);
                // 10000 is the success code; any other status stops the spin and resets the grid.
                if (ndData.StatusCode == 10000) {
                    Response_3503 value = creditLiveData.getValue();

                    if (value != null) {
                        // Every date is marked as drawn, and the value is set again so that
                        // observers of the credit data receive the change.
                        for (DateInfo dateInfo : value.dateInfos) {
                            dateInfo.hasLottery = true;
                        }

                        creditLiveData.setValue(value);
                    }

                    Response_3512 result = ndData.get();

                    lotteryResult = result;

                    boolean found = false;
                    // The reply's id is matched against each item's lotteryId; if none match, the
                    // spin is stopped instead of landing on an unrelated cell.
                    for (int i = 0; i < adapter.getCount(); ++i) {
                        Response_40048_Items item = adapter.getItem(i);
                        if (item.lotteryId == result.id) {
                            showWinningItem(item);
                            found = true;
                        }
                    }
                    if (!found) {
                        resetLottery();
                    }

                } else {
                    resetLottery();
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                // A network failure shows two toasts, the generic no-network text and then the
                // error code, and stops the spin.
                ToastHelper.showShortTextRaw(ResourceExtractor.getString(com.fenberen.pay.base.R.string.no_net_toast));
                ToastHelper.showLongTextRaw("errorcode:" + errorCode);

                resetLottery();
            }
        }).request();
    }

    /**
     * Holds the popup's views, found once in bindViews. rootView is kept so the update listener
     * can post the delayed switch to the result panel.
     */
    public static class SignLotteryDialogViewHolder implements AbsPopupWindow.ViewHolder {
        View lotteryButton;
        ExpandableHeightGridView lotteryGrid;
        private View resultPanel;
        private View resultButtonPanel;
        private View lotteriesPanel;
        TextView lotteryNameView;
        ImageView lotteryItemImage;
        View resultActionButton;
        View resultActionSecondaryButton;

        private View rootView;
        private View dismissButton;
        private View watchButton;

        @Override
        public void bindViews(View root) {
            lotteryButton = root.findViewById(R.id.lottery_btn);
            lotteryGrid = root.findViewById(R.id.grid_lottery_item);
            resultPanel = root.findViewById(R.id.panel_lottery_result);
            resultButtonPanel = root.findViewById(R.id.panel_result_btn);
            lotteriesPanel = root.findViewById(R.id.panel_lotteries);
            lotteryNameView = root.findViewById(R.id.lottery_name);
            lotteryItemImage = root.findViewById(R.id.img_lottery_item);

            resultActionButton = root.findViewById(R.id.result_action);
            resultActionSecondaryButton = root.findViewById(R.id.result_action_1);
            dismissButton = root.findViewById(R.id.action_dismiss);
            watchButton = root.findViewById(R.id.action_watch);

            rootView = root;
        }
    }
}
