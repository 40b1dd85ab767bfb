/*
 * Binds the final day of the weekly sign-in strip, which shows a title, a sign mark and a
 * multi-line reward subtitle instead of icon slots. The subtitle is filled only when the item is
 * today or CommonFlags.showAllRewards is set. Each positive reward adds a line made of its amount
 * and a localized label, and jifen is also listed when showAllRewards is set, even at zero.
 * playSignAnimation only fades in the sign mark and ignores its response.
 */
package com.tormelin.reader.sign;

import android.animation.ValueAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.commonlib.CommonFlags;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.jr.cdxs.stories.R;

public class WeekSignLastHolder implements WeekSignBinder {
    @BindView(R.id.is_sign)
    ImageView isSign;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(butterknife.R.id.title)
    TextView title;

    /**
     * Marked as selected for today or when showAllRewards is set, and never deselected here.
     */
    View itemView;

    public WeekSignLastHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    /**
     * For a day that is not today, and without showAllRewards, only the title and the sign mark
     * change, and the subtitle keeps its earlier text and color.
     */
    @Override
    public void bindItem(Response_6002.SignItem item) {
        title.setText(item.title);
        isSign.setVisibility(item.hasSigned ? View.VISIBLE : View.GONE);

        if (item.isToday || CommonFlags.showAllRewards) {
            itemView.setSelected(true);
            title.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));
            subTitle.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));

            StringBuffer stringBuffer = new StringBuffer();
            // With a sign-card gain, each amount is wrapped in a colored font span with a trailing
            // space; without one, it is plain digits.
            boolean hasExtra = 0 < item.signCardGainMoney || 0 < item.signCardGainGift || 0 < item.signCardGainJiFen;
            boolean isSpain = ResourceExtractor.getBoolean(com.fenberen.pay.base.R.bool.is_ereader_spain_product);
            // The is_ereader_spain_product flag shrinks the subtitle to 7sp and puts a space
            // between each amount and its label.
            if (isSpain) {
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            }
            // Lines are joined with <br> only after something has been written, so no line starts
            // with a break; money 10, gift 0 and jifen 5 without extras give "10" plus the money
            // label, a break, and "5" plus the credit label.
            if (item.totalGainMoney > 0) {
                if (hasExtra) {
                    stringBuffer.append(String.format("<font color='#ff4902'>%d </font>", item.totalGainMoney));
                } else {
                    stringBuffer.append(String.valueOf(item.totalGainMoney));
                }
                if (isSpain) {
                    stringBuffer.append(" ");
                }
                stringBuffer.append(ResourceExtractor.getString(com.fenberen.pay.base.R.string.money));
            }
            if (item.totalGainGift > 0) {
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append("<br>");
                }
                if (hasExtra) {
                    stringBuffer.append(String.format("<font color='#ff4902'>%d </font>", item.totalGainGift));
                } else {
                    stringBuffer.append(String.valueOf(item.totalGainGift));
                }
                if (isSpain) {
                    stringBuffer.append(" ");
                }
                stringBuffer.append(ResourceExtractor.getString(com.fenberen.pay.base.R.string.gift_money));
            }
            if (item.totalGainJiFen > 0 || CommonFlags.showAllRewards) {
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append("<br>");
                }
                if (hasExtra) {
                    stringBuffer.append(String.format("<font color='#ff4902'>%d </font>", item.totalGainJiFen));
                } else {
                    stringBuffer.append(String.valueOf(item.totalGainJiFen));
                }
                if (isSpain) {
                    stringBuffer.append(" ");
                }
                stringBuffer.append(ResourceExtractor.getString(com.fenberen.pay.base.R.string.credit));
            }
            // An empty buffer leaves the subtitle as it was.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                subTitle.setText(Html.fromHtml(stringBuffer.toString()));
            }
        }
    }

    /**
     * The response is not read; the animation passes from alpha 0 through 0.5 to 1 over 500 ms and
     * makes the mark visible on the first update if it is not already.
     */
    @Override
    public void playSignAnimation(Response_6001 data) {
        if (isSign != null) {
            isSign.post(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 0.5f, 1f);
                    valueAnimator.setDuration(500);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // isSign may become null during the animation after an unbind, so each
                            // access checks it again.
                            if (isSign != null && isSign.getVisibility() != View.VISIBLE) {
                                isSign.setVisibility(View.VISIBLE);
                            }
                            if (isSign != null) {
                                isSign.setAlpha(value);
                            }
                        }
                    });
                    valueAnimator.start();
                }
            });
        }
    }
}
