/*
 * Drives the gift-sent overlay inflated from a ViewStub: a card with the gift icon, author avatar,
 * name, thank-you remark and fan value, plus an optional SVGA animation shown before it. The
 * constructor inflates the views once and starts an endless rotation. playSvgaAnimation hides the
 * card, sizes and shows the animation view, and its callback's c method calls rebindData, which
 * shows the card through bindAndShow. hideIfVisible reports whether the overlay was showing, and
 * stopSvgaAnimation acts on the drawable currently set.
 */
package com.tormelin.reader.gift;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.gift.Response400102;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.taghandler.VerticalImageSpan;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.view.ViewHelper;
import com.jr.cdxs.stories.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.utils.SVGARect;

import reader.changdu.com.reader.databinding.GiftSendSuccessLayoutBinding;

public class GiftSuccessHolder {

    /**
     * Last bean passed to bindAndShow.
     */
    Response400102 giftData;
    GiftSendSuccessLayoutBinding binding;
    /**
     * A ViewStub can be inflated only once, which is why initView returns early when binding
     * already exists.
     */
    private ViewStub viewStub;

    public GiftSuccessHolder(ViewStub viewStub) {
        this.viewStub = viewStub;
        initView();
    }

    private void initView() {
        if (binding != null) {
            return;
        }

        binding = GiftSendSuccessLayoutBinding.bind(viewStub.inflate());
        GradientDrawable authorBackground = GradientDrawableFactory.createSolid(binding.getRoot().getContext(), Color.parseColor("#353535"), DimenUtils.dpToPx(10.0f));

        ViewHelper.setBackgroundKeepPadding(binding.authorBg, authorBackground);

        // Rotating 0 to 359 degrees every 3 s, repeating with linear timing, gives a continuous
        // spin.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(binding.successAnim, "rotation", 0, 359);


        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnim.setDuration(3000);//设置动画时间
        rotateAnim.setInterpolator(new LinearInterpolator());//动画时间线性渐变
        rotateAnim.start();//启动动画
        // Tapping anywhere on the overlay or the close button hides it; the card group starts
        // hidden until bindAndShow.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });

        binding.successClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.getRoot().setVisibility(View.GONE);
            }
        });

        binding.successMainGroup.setVisibility(View.GONE);
    }

    public boolean hideIfVisible() {
        // Returns false when nothing is showing, so the caller can handle the event itself.
        if (binding == null || binding.getRoot().getVisibility() == View.GONE) {
            return false;
        }

        // While the SVGA view is visible the overlay stays up, but the call still reports true.
        if (binding.svgaAnimImg.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            binding.getRoot().setVisibility(View.GONE);
            return true;
        }

    }

    public void stopSvgaAnimation() {
        // binding is not null-checked here, so this needs initView to have run; any exception from
        // the drawable is logged, not thrown.
        Drawable drawable = binding.svgaAnimImg.getDrawable();
        try {
            if (drawable instanceof SVGADrawable) {
                ((SVGADrawable) drawable).a();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void bindAndShow(Response400102 bean) {
        this.giftData = bean;
        // Hides the animation view so only the card shows, as when rebindData runs from the SVGA
        // callback.
        binding.svgaAnimImg.setVisibility(View.GONE);
        binding.getRoot().setVisibility(View.VISIBLE);


        IImageLoader loaderProxy = DrawablePulloverFactory.getImageLoader();

        loaderProxy.pullForImageView(bean.giftIcon, binding.giftIcon);

        loaderProxy.pullForImageView(bean.authorImg, R.drawable.my_default_header, binding.authorHeader);

        // Replaces a null nick with an empty string when sdkReady is set; either way an empty nick
        // hides the name view.
        if (FrameLibConst.sdkReady && TextUtils.isEmpty(bean.authorNick)) {
            bean.authorNick = "";
        }

        binding.authorName.setText(bean.authorNick);
        binding.authorName.setVisibility(TextUtils.isEmpty(bean.authorNick) ? View.GONE : View.VISIBLE);
        Drawable iconDrawable = ResourceExtractor.getDrawable4(R.drawable.gift_author_word_left_icon);
        iconDrawable.setBounds(0, 0, DimenUtils.dpToPx(10.0f), DimenUtils.dpToPx(8.0f));

        String authorThankRemark = bean.authorThankRemark == null ? "" : bean.authorThankRemark;
        // The marker "<left_img>" is exactly 10 characters, which the icon span below covers from
        // 0 to 10; the two spaces separate the icon from the remark.
        SpannableString wordSpanable = new SpannableString("<left_img>" + "  " + authorThankRemark);
        wordSpanable.setSpan(new VerticalImageSpan(iconDrawable),
                0,
                10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.authorWord.setText(wordSpanable);

        binding.gainPointNum.setText(bean.fanValueStr);

        // Starts fully transparent so the 500 ms animation fades the card in from 0 to 1.
        binding.successMainGroup.setAlpha(0);
        binding.successMainGroup.setVisibility(View.VISIBLE);
        ObjectAnimator successAnim = ObjectAnimator.ofFloat(binding.successMainGroup, "alpha", 0, 1);
        successAnim.setRepeatCount(0);
        successAnim.setDuration(500);//设置动画时间
        successAnim.setInterpolator(new LinearInterpolator());//动画时间线性渐变
        successAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animation.getAnimatedValue();
            }
        });
        successAnim.start();


    }

    public void playSvgaAnimation(Drawable drawable, Response400102 bean) {
        // Returns without effect if the views were never bound.
        if (binding == null) {
            return;
        }

        binding.successMainGroup.setVisibility(View.GONE);
        binding.getRoot().setVisibility(View.VISIBLE);

        if (drawable instanceof SVGADrawable) {
            // Height is scaled to the screen width: with h 1334, w 750 and a 1080-px screen,
            // 1334/750*1080 = 1920.96, set as 1920.
            SVGARect videoSize = ((SVGADrawable) drawable).f().t();
            double h = videoSize.a();
            double w = videoSize.b();

            int maxWidth = FrameLibConst.getContext().getResources().getDisplayMetrics().widthPixels;
            double newHeight = h / w * maxWidth;
            binding.svgaAnimImg.getLayoutParams().height = (int) newHeight;
        }

        binding.svgaAnimImg.setImageDrawable(drawable);

        binding.svgaAnimImg.z();

        binding.svgaAnimImg.setVisibility(View.VISIBLE);
        binding.svgaAnimImg.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
                // When the player invokes c, the card is shown for the same bean.
                rebindData(bean);
            }

            @Override
            public void onPause() {

            }
        });
    }


    /**
     * Delegates to bindAndShow, which resets visibility, reloads the images and replays the
     * fade-in.
     */
    public void rebindData(Response400102 bean) {
        bindAndShow(bean);
    }
}
