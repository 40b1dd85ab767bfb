/*
 * Binds one day of a weekly sign-in strip to its row of views and animates that day's sign mark.
 * bindItem reads the item's typeFlags and dayFlag, colors the texts for a past, current or future
 * day, and then shows exactly one of three layouts: type1 for a single reward, type2 with three
 * icon slots, or type3 with HTML-colored amounts when the is_ereader_spain_product flag is set.
 * The last bound item is kept so that playSignAnimation can merge the bonus gains from a sign
 * response and rebind before fading the mark in. Views come from ButterKnife, so the view fields
 * are null after unbind.
 */
package com.tormelin.reader.sign;

import android.animation.ValueAnimator;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.jr.cdxs.stories.R;

public class WeekSignHolder implements WeekSignBinder {
    /**
     * The type_2_x views form three slots filled by bindType2Items in this order: slot 1 for
     * money, slot 2 for gift and slot 3 for jifen.
     */
    @BindView(R.id.type_2_1_img)
    ImageView type21Img;
    @BindView(R.id.type_2_2_img)
    ImageView type22Img;
    @BindView(R.id.type_2_3_img)
    ImageView type23Img;

    @BindView(R.id.type_2_1_singed)
    TextView type21Singed;
    @BindView(R.id.type_2_2_singed)
    TextView type22Singed;
    @BindView(R.id.type_2_3_singed)
    TextView type23Singed;

    @BindView(R.id.type_1_img)
    ImageView type1Img;
    @BindView(R.id.is_sign)
    ImageView isSign;
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.type_1_signed)
    TextView type1Singed;

    @BindView(R.id.type_1)
    LinearLayout type1;
    @BindView(R.id.type_2)
    LinearLayout type2;
    @BindView(R.id.type_2_1)
    LinearLayout type21;
    @BindView(R.id.type_2_2)
    LinearLayout type22;
    @BindView(R.id.type_2_3)
    LinearLayout type23;
    @BindView(R.id.type_3)
    LinearLayout type3;

    /**
     * The "add" texts hold the "+n" bonus of each type2 slot and are hidden when that bonus is
     * zero.
     */
    @BindView(R.id.type_2_1_add)
    TextView type21Add;
    @BindView(R.id.type_2_2_add)
    TextView type22Add;
    @BindView(R.id.type_2_3_add)
    TextView type23Add;

    //ESP
    @BindView(R.id.coin_text)
    TextView coinText;
    @BindView(R.id.coin_tip)
    TextView coinTip;
    @BindView(R.id.gift_text)
    TextView giftText;
    @BindView(R.id.gift_tip)
    TextView giftTip;
    @BindView(R.id.jifen_text)
    TextView jifenText;
    @BindView(R.id.jifen_tip)
    TextView jifenTip;

    /**
     * Light icons are used for today and future days and dark ones for past days; the big ones go
     * in the single-reward type1 layout.
     */
    private int coinLightBigIcon = R.drawable.week_coin_light_big;
    private int coinDarkBigIcon = R.drawable.week_coin_dark_big;
    private int giftLightBigIcon = R.drawable.week_gift_light_big;
    private int giftDarkBigIcon = R.drawable.week_gift_dark_big;
    private int jifenLightBigIcon = R.drawable.week_jifen_light_big;
    private int jifenDarkBigIcon = R.drawable.week_jifen_dark_big;

    /**
     * Small icons go in the type2 slots, and an icon id of 0 there marks a slot as empty.
     */
    private int coinLightSmallIcon = R.drawable.week_coin_light_small;
    private int coinDarkSmallIcon = R.drawable.week_coin_dark_small;
    private int giftLightSmallIcon = R.drawable.week_gift_light_small;
    private int giftDarkSmallIcon = R.drawable.week_gift_dark_small;
    private int jifenLightSmallIcon = R.drawable.week_jifen_light_small;
    private int jifenDarkSmallIcon = R.drawable.week_jifen_dark_small;
    View itemView;
    /**
     * Last item passed to bindItem; playSignAnimation changes its extGain fields and binds it
     * again, so bindItem must run before it.
     */
    private Response_6002.SignItem signItem;

    public WeekSignHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Sets title, sign mark, colors and layout on every call, but each color and selection step
     * runs only for a matching dayFlag, so a dayFlag outside -1, 1 and 2 changes no colors at all.
     */
    @Override
    public void bindItem(Response_6002.SignItem item) {
        signItem = item;

        // typeFlags index 0 is jifen, 1 is gift and 2 is money; the type2 and type3 paths read all
        // three indexes, so the array needs at least three entries there.
        int[] typeFlags = item.getTypeFlags();
        // The sum picks the layout: with flags of 0 or 1, a sum of 2 or 3 means several reward
        // kinds on one day.
        int typeSum = 0;
        for (int i = 0; i < typeFlags.length; i++) {
            typeSum += typeFlags[i];
        }
        // dayFlag -1 is a past day, 1 is today and 2 is a future day; any other value matches none
        // of the three flags.
        boolean isPast = item.dayFlag == -1;
        boolean isToday = item.dayFlag == 1;
        boolean isFuture = item.dayFlag == 2;

        title.setText(item.title);
        isSign.setVisibility(item.hasSigned ? View.VISIBLE : View.GONE);

        // Both arrays use the type2 slot order so that bindType2Items can index them alongside its
        // icons and texts.
        TextView signeds[] = new TextView[]{type21Singed, type22Singed, type23Singed};
        TextView extras[] = new TextView[]{type21Add, type22Add, type23Add};


        if (isToday) {
            title.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));
            type1Singed.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));
            coinTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));
            giftTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));
            jifenTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));

            // Only today selects the row, and nothing here deselects it.
            itemView.setSelected(true);
        }
        if (isFuture) {
            title.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_1));
            type1Singed.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
            coinTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_1));
            giftTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_1));
            jifenTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_1));
        }

        // Past days also grey the type2 amount and bonus texts, which the other day states leave
        // as they are.
        if (isPast) {
            title.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
            type1Singed.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
            for (TextView textView : signeds) {
                textView.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
            }
            for (TextView textView : extras) {
                textView.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
            }
            coinTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
            giftTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
            jifenTip.setTextColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.uniform_text_21));
        }

        // With the is_ereader_spain_product flag set, type3 is always used, even for a single
        // reward; without it, two or more rewards give type2 and fewer give type1.
        if (typeSum >= 2 || ResourceExtractor.getBoolean(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
            type1.setVisibility(View.GONE);
            if (!ResourceExtractor.getBoolean(com.fenberen.pay.base.R.bool.is_ereader_spain_product)) {
                type2.setVisibility(View.VISIBLE);

                type3.setVisibility(View.GONE);
                bindType2Items(item, typeFlags, isPast, signeds, extras);
            } else {
                type2.setVisibility(View.GONE);
                type3.setVisibility(View.VISIBLE);
                bindType3Items(item, typeFlags, typeSum, isPast, isToday);
            }
        } else {
            type2.setVisibility(View.GONE);
            type3.setVisibility(View.GONE);
            type1.setVisibility(View.VISIBLE);

            // Holds the first non-zero flag position, counted from 1, so that -1 can mean none;
            // for flags {0, 1, 0} the loop stops at i = 1 and gives 2, which is gift.
            int noZeroIndex = -1;
            for (int i = 0; i < typeFlags.length; i++) {
                if (typeFlags[i] != 0) {
                    noZeroIndex = i + 1;
                    break;
                }
            }
            // When all flags are zero, the type1 icon and text keep whatever they showed before.
            if (noZeroIndex != -1) {
                int icon = coinLightBigIcon;
                String text = "";
                if (noZeroIndex == 1) {
                    icon = jifenLightBigIcon;
                    text = String.valueOf(item.totalGainJiFen);
                } else if (noZeroIndex == 2) {
                    icon = giftLightBigIcon;
                    text = String.valueOf(item.totalGainGift);
                } else {
                    icon = coinLightBigIcon;
                    text = String.valueOf(item.totalGainMoney);
                }
                // Past days swap in the dark version of the same reward's icon, while the amount
                // text stays the same.
                if (isPast) {
                    if (noZeroIndex == 1) {
                        icon = jifenDarkBigIcon;
                    } else if (noZeroIndex == 2) {
                        icon = giftDarkBigIcon;
                    } else {
                        icon = coinDarkBigIcon;
                    }
                }
                type1Img.setImageResource(icon);
                type1Singed.setText(text);
            }
        }
    }

    /**
     * Fills the three type3 rows for money, gift and jifen with HTML font-colored amounts, and
     * hides a row along with its tip when that type's flag is not positive.
     */
    private void bindType3Items(Response_6002.SignItem item, int[] typeFlags, int typeSum, boolean isPast, boolean isToday) {
        for (TextView textView : new TextView[]{coinText, coinTip, giftText, giftTip, jifenText, jifenTip}) {
            // All three rewards on the day shrink the texts to 6sp; otherwise they are 7sp.
            if (typeSum == 3) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            }
        }

        // hasExtra is true when any sign-card gain is positive, and it decides whether a current
        // or future day keeps the two accent templates.
        boolean hasExtra = 0 < item.signCardGainMoney || 0 < item.signCardGainGift || 0 < item.signCardGainJiFen;
        String regText = "<font color='#ff4902'>%d</font>";
        String greyText = "<font color='#999999'>%d</font>";
        String white = "<font color='#ffffff'>%d</font>";
        String yellow = "<font color='#ffea5f'>+%d</font>";
        // The "+%d" bonus template is written from greyText by a replace, so past days show the
        // total and the bonus in one grey.
        String origText = isPast ? greyText : regText;
        String extraText = isPast ? greyText.replace("%d", "+%d") : yellow;

        // Without a sign-card gain, today switches to white and a future day to grey; for example,
        // today with total 5 and bonus 2 gives two white font spans, "5" and "+2".
        if (!hasExtra && !isPast) {
            if (isToday) {
                origText = white;
                extraText = white.replace("%d", "+%d");
            } else {
                origText = greyText;
                extraText = greyText.replace("%d", "+%d");
            }
        }

        // Money sits at flag index 2; the bonus span is appended only when extGainMoney is
        // positive, and Html.fromHtml turns the font tags into colored spans.
        if (typeFlags[2] > 0) {
            coinTip.setVisibility(View.VISIBLE);
            coinText.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(String.format(origText, item.totalGainMoney));
            if (item.extGainMoney > 0) {
                stringBuffer.append(String.format(extraText, item.extGainMoney));
            }
            coinText.setText(Html.fromHtml(stringBuffer.toString()));
        } else {
            coinTip.setVisibility(View.GONE);
            coinText.setVisibility(View.GONE);
        }

        // Gift uses flag index 1 and follows the same steps as money.
        if (typeFlags[1] > 0) {
            giftTip.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(String.format(origText, item.totalGainGift));
            if (item.extGainGift > 0) {
                stringBuffer.append(String.format(extraText, item.extGainGift));
            }
            giftText.setText(Html.fromHtml(stringBuffer.toString()));
        } else {
            giftTip.setVisibility(View.GONE);
            giftText.setVisibility(View.GONE);
        }

        // Jifen uses flag index 0 and follows the same steps as money.
        if (typeFlags[0] > 0) {
            jifenTip.setVisibility(View.VISIBLE);
            jifenText.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(String.format(origText, item.totalGainJiFen));
            if (item.extGainJiFen > 0) {
                stringBuffer.append(String.format(extraText, item.extGainJiFen));
            }
            jifenText.setText(Html.fromHtml(stringBuffer.toString()));
        } else {
            jifenTip.setVisibility(View.GONE);
            jifenText.setVisibility(View.GONE);
        }

    }

    /**
     * Builds an icon, total and "+n" bonus for each type2 slot from typeFlags, then shows only the
     * slots whose icon is not 0.
     */
    private void bindType2Items(Response_6002.SignItem item, int[] typeFlags, boolean isPast, TextView[] signeds, TextView[] extras) {
        StringBuilder type21ImgS = new StringBuilder();
        StringBuilder type22ImgS = new StringBuilder();
        StringBuilder type23ImgS = new StringBuilder();

        StringBuilder type21Extra = new StringBuilder();
        StringBuilder type22Extra = new StringBuilder();
        StringBuilder type23Extra = new StringBuilder();

        int _type21Img = 0;
        int _type22Img = 0;
        int _type23Img = 0;

        // Slot 1 reads flag index 2, slot 2 reads index 1 and slot 3 reads index 0, so the slots
        // run in the reverse order of typeFlags.
        if (typeFlags[2] > 0) {
            _type21Img = isPast ? coinDarkSmallIcon : coinLightSmallIcon;
            type21ImgS.append(String.valueOf(item.totalGainMoney));
            if (item.extGainMoney > 0) {
                type21Extra.append("+" + item.extGainMoney);
            }
        }

        if (typeFlags[1] > 0) {
            if (item.extGainGift > 0) {
                type22Extra.append("+" + item.extGainGift);
            }

            _type22Img = isPast ? giftDarkSmallIcon : giftLightSmallIcon;
            type22ImgS.append(String.valueOf(item.totalGainGift));

        }

        if (typeFlags[0] > 0) {
            _type23Img = isPast ? jifenDarkSmallIcon : jifenLightSmallIcon;
            type23ImgS.append(String.valueOf(item.totalGainJiFen));
            if (item.extGainJiFen > 0) {
                type23Extra.append("+" + item.extGainJiFen);
            }
        }

        // For slots whose icon stays 0, these early sets leave an empty image and text, and the
        // loop below then hides their groups.
        type21Img.setImageResource(_type21Img);
        type22Img.setImageResource(_type22Img);
        type21Singed.setText(type21ImgS.toString());
        type22Singed.setText(type22ImgS.toString());

        int[] imgs = new int[]{_type21Img, _type22Img, _type23Img};
        LinearLayout[] groups = new LinearLayout[]{type21, type22, type23};
        ImageView[] views = new ImageView[]{type21Img, type22Img, type23Img};
        String[] texts = new String[]{type21ImgS.toString(), type22ImgS.toString(), type23ImgS.toString()};
        String[] extraS = new String[]{type21Extra.toString(), type22Extra.toString(), type23Extra.toString()};
        int[] extraGains = new int[]{item.extGainMoney, item.extGainGift, item.extGainJiFen};

        // For example, flags {1, 0, 1} that are not past give icons {coinLightSmall, 0,
        // jifenLightSmall}, so the gift group is hidden and the other two are filled.
        for (int i = 0; i < imgs.length; i++) {
            if (imgs[i] == 0) {
                groups[i].setVisibility(View.GONE);
                continue;
            }
            groups[i].setVisibility(View.VISIBLE);
            views[i].setImageResource(imgs[i]);
            signeds[i].setText(texts[i]);
            // The bonus view's visibility depends on the raw extGain value, while its text was
            // only built when that value was positive.
            if (extraGains[i] == 0) {
                extras[i].setVisibility(View.GONE);
            } else {
                extras[i].setVisibility(View.VISIBLE);
                extras[i].setText(extraS[i]);
            }
        }
    }

    /**
     * The response is optional: without one, only the fade-in runs, and with one, the stored item
     * first takes the response's extGain values and is bound again so the bonus amounts appear.
     */
    @Override
    public void playSignAnimation(Response_6001 response) {
        // isSign is null after the ViewBinding's unbind, and then nothing runs.
        if (isSign != null) {
            if (response != null) {
                signItem.extGainGift = response.extGainGift;
                signItem.extGainJiFen = response.extGainJiFen;
                signItem.extGainMoney = response.extGainMoney;
                bindItem(signItem);
            }

            // Posting runs the fade on the view's message queue after the current work, including
            // the rebind above, has been handled.
            isSign.post(new Runnable() {
                @Override
                public void run() {
                    isSign.setVisibility(View.VISIBLE);
                    isSign.setAlpha(0f);
                    // The mark is made visible at alpha 0 and then brought to full opacity over
                    // 500 ms; the null check in each update covers an unbind during the animation.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                    valueAnimator.setDuration(500);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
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
