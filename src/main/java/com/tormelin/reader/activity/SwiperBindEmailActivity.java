/*
 * A bottom sheet that binds an email address in two steps and can then show a reward. Typing in
 * the email field schedules debounced domain suggestions. The send-code button checks the address
 * and the agreement toggle, then asks EmailBindRequester to send a code and stores the address in
 * the email field. The bind button sends that stored address with the entered code, and a
 * Response_50058 result either shows the gift view or closes the sheet. Layout and scroll
 * listeners re-run adjustSwipeLayout and updateScrollIndicator, so the panel's top margin, its
 * height and the custom scroll thumb follow the form's content and the room its parent has.
 */
package com.tormelin.reader.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.tormelin.beandata.Response_50058;
import com.tormelin.commonlib.AppPreferences;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.taghandler.HtmlTagHandler;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.RequestThrottle;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.SwipeBackLayout;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.reader.email.EmailBindRequester;
import com.tormelin.reader.email.EmailBindTipAdapter;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.ResultCallback;
import com.tormelin.reader.webview.WebViewHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.ActSwipeBindEmailLayoutBinding;

/**
 * Acts as its own click listener for every button and as the swipe-back listener, so onClick
 * dispatches on view id and onSwipeProgress fades the backdrop.
 */
public class SwiperBindEmailActivity extends BaseViewModelActivity<ActSwipeBindEmailLayoutBinding> implements SwipeBackLayout.OnSwipeBackListener, View.OnClickListener  {
    private EmailBindRequester emailBindModel;
    private EmailBindTipAdapter emailTipAdapter;
    /**
     * Created lazily once and reused, so removeCallbacks in scheduleSuggestions can cancel the
     * pending run before a new one is posted.
     */
    private Runnable suggestionRunnable;
    private TextWatcher mailTextWatcher;
    /**
     * Holds the address the code was last requested for. It is set only after send-code checks
     * pass, and the bind step uses it instead of re-reading the field.
     */
    private String email = "";
    private HtmlTagHandler privacyLinkHandler;
    /**
     * Array order sets the order of the suggestion rows, and each entry starts with '@' so it can
     * be matched against the typed text from its last '@'.
     */
    private final String[] emailSuffixes = {"@gmail.com", "@yahoo.com", "@hotmail.com", "@icloud.com", "@outlook.com", "@live.com"};
    @Override
    public int getLayoutId() {
        return R.layout.act_swipe_bind_email_layout;
    }

    @Override
    public void initView() {
        // Listeners and callbacks below go through this weak reference and ActivityChecker, so a
        // late event after the screen is gone does nothing.
        WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<>(this);
        emailBindModel = new EmailBindRequester();
        // 邮箱联想补全
        emailTipAdapter = new EmailBindTipAdapter(this);
        binding.emailTip.setAdapter(emailTipAdapter);
        // A suggestion row carries its full address as the R.id.action_item tag. A click on a row
        // with a non-String tag only records the analytics event.
        emailTipAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Object tag = view.getTag(R.id.action_item);
                if (tag instanceof String) {
                    binding.emailTip.setVisibility(View.GONE);
                    String selectItem = (String) tag;
                    //赋值时暂时移除监听，避免再次触发联想
                    binding.mailEd.removeTextChangedListener(mailTextWatcher);
                    binding.mailEd.setText(selectItem);
                    binding.mailEd.addTextChangedListener(mailTextWatcher);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.shadow.setOnClickListener(this);
        binding.swipe.setOnSwipeBackListener(this);

        //顶部圆角
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(getActivity(), Color.WHITE, new float[]{DensityUtils.dp2px(12),DensityUtils.dp2px(12),DensityUtils.dp2px(12),DensityUtils.dp2px(12), 0, 0, 0, 0});
        ViewCompat.setBackground(binding.mainView, drawable);

        // The bind and claim buttons get the same left-to-right two-color gradient with a 24dp
        // value as the last argument, built as separate drawable instances.
        GradientDrawable drawableToBind = DrawableUtils.createGradientDrawable(getActivity(), new int[]{Color.parseColor("#F52E69") ,Color.parseColor("#FF2120")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DensityUtils.dp2px(24));
        ViewCompat.setBackground(binding.toBind, drawableToBind);

        GradientDrawable drawableToCode = DrawableUtils.createGradientDrawable(getActivity(), new int[]{Color.parseColor("#F52E69") ,Color.parseColor("#FF2120")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DensityUtils.dp2px(24));
        ViewCompat.setBackground(binding.toClaim, drawableToCode);

        // The selector pairs an unselected and a selected image, so flipping the agree view's
        // selected state in onClick swaps the checkbox look.
        Drawable agreeSelector = DrawableUtils.createSelector(getResources().getDrawable(R.drawable.shape_bind_email_select),
                getResources().getDrawable(R.drawable.ic_bind_email_selected));
        binding.agree.setImageDrawable(agreeSelector);

        mailTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged does work. Every edit, including the setText from a
                // suggestion click if the watcher were still attached, would schedule a suggestion
                // refresh.
                SwiperBindEmailActivity targetActivity = activityRef.get();
                if (ActivityChecker.isInvalid(targetActivity)) {
                    return;
                }

                // 在这里触发展示
                targetActivity.scheduleSuggestions();
            }
        };
        binding.mailEd.addTextChangedListener(mailTextWatcher);
        // Losing focus hides the suggestion list through onMailFocusChanged. Gaining focus does
        // nothing here.
        binding.mailEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SwiperBindEmailActivity targetActivity = activityRef.get();
                if (ActivityChecker.isInvalid(targetActivity)) {
                    return;
                }
                targetActivity.onMailFocusChanged(hasFocus);
            }
        });

        // The id attribute of each custom fontc tag is the span number HtmlTagHandler passes back,
        // so 1 is the user agreement and 2 is the privacy policy.
        String formatTag1 = StringUtils.format("<fontc id='1' color='#FF2122'  clickable='true'>%s</fontc>", getResources().getString(R.string.license_agreement));
        String formatTag2 = StringUtils.format("<fontc id='2' color='#FF2122'  clickable='true'>%s</fontc>", getResources().getString(R.string.privacy_agreement));
        String privacy = StringUtils.formatResString(R.string.bind_mail_privacy, formatTag1, formatTag2);

        // The handler is kept in privacyLinkHandler so onDestroy can clear it.
        binding.privacy.setText(Html.fromHtml(privacy, null, privacyLinkHandler = new HtmlTagHandler(new HtmlTagHandler.TagClickListener() {
            @Override
            public void onTagClick(View widget, int span) {
                // Taps on the same widget are throttled to one per 1000 ms by its hash code, so a
                // quick double tap opens a single page.
                if (RequestThrottle.allow(widget.hashCode(),1000)) {
                    if (span == 2) {
                        // Both links append the product id and mt=4 as query parameters. The
                        // privacy base URL comes from a string resource, the agreement URL from
                        // SystemConst.
                        WebViewHelper.openUrl(widget.getContext(), ResourceExtractor.getString2(R.string.privacy_url) + "?client_proid=" + SystemConst.productX + "&mt=4");
                    } else if (span == 1) {
                        WebViewHelper.openUrl(widget.getContext(), SystemConst.userProtocolUrl + "?client_proid=" + SystemConst.productX + "&mt=4");
                    }
                }
            }
        })));
        // LinkMovementMethod is what makes the clickable spans respond to touches.
        binding.privacy.setMovementMethod(LinkMovementMethod.getInstance());
        binding.codeSendedTip.setVisibility(View.GONE);
        binding.sendCode.setOnClickListener(this);
        binding.close.setOnClickListener(this);
        binding.agree.setOnClickListener(this);
        binding.mainView.setOnClickListener(this);
        binding.toBind.setOnClickListener(this);
        binding.toClaim.setOnClickListener(this);
        binding.mailEd.setOnClickListener(this);
        binding.codeEd.setOnClickListener(this);

        // Scrolling only moves the thumb, while layout changes of the form can also change its
        // size, so both events call updateScrollIndicator.
        binding.emailFormScroll.setOnScrollChangeListener(
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onFormScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        binding.emailFormScroll.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                        -> onFormLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        // Starts in the email-entry state. showEmailForm also posts a layout adjustment and an
        // indicator refresh, which run after the first layout pass.
        showEmailForm();

        // Each layout of the sheet re-runs adjustSwipeLayout. It only calls setLayoutParams when
        // margin or height actually change, which lets repeated layouts settle instead of looping.
        binding.swipe.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                        -> onSwipeLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        // Posted so it runs once the sheet has been measured and its parent's height is known.
        binding.swipe.post(this::adjustSwipeLayout);
    }

    private void onFormScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateScrollIndicator();
    }

    private void onFormLayoutChanged(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateScrollIndicator();
    }

    private void onSwipeLayoutChanged(View v, int left, int top, int right, int bottom,
                                      int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adjustSwipeLayout();
    }

    /**
     * 切换到邮箱输入态，并在布局后刷新面板位置和滚动条。
     */
    private void showEmailForm() {
        binding.emailGroup.setVisibility(View.VISIBLE);
        binding.groupGift.setVisibility(View.GONE);
        binding.codeSendedTip.setVisibility(View.GONE);
        binding.sendCode.setVisibility(View.VISIBLE);
        // Both are posted because heights are still zero until the newly visible group has been
        // laid out.
        binding.swipe.post(this::adjustSwipeLayout);
        binding.emailFormScroll.post(this::updateScrollIndicator);
    }

    /**
     * 切换赠送结果态，并设置面板的顶部间距。
     */
    private void showGiftView() {
        binding.emailGroup.setVisibility(View.GONE);
        binding.groupGift.setVisibility(View.VISIBLE);
        binding.codeSendedTip.setVisibility(View.GONE);
        binding.sendCode.setVisibility(View.GONE);
        // adjustSwipeLayout returns early when the email group is hidden, so this fixed 280dp
        // margin is not overwritten in the gift state.
        ViewGroup.LayoutParams layoutParams = binding.swipe.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // 赠送态固定顶部间距
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DensityUtils.dp2px(280);
            binding.swipe.requestLayout();
        }
    }

    /**
     * Scale goes from 1 to scaleMin at 25%, holds scaleMax from 50% to 75%, and returns to 1.
     * Rotation flips between minus and plus rotateAngle every 10% and ends at 0. With the values
     * used in onClick (0.8, 1.1, 20, 1000) the view shrinks to 0.8 by 250 ms and wobbles ±20°
     * every 100 ms. A null view is ignored.
     */
    private void playShakeAnimation(View view, float scaleMin, float scaleMax, float rotateAngle, long duration) {
        if (view == null) return;

        // 缩放动画
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),  // 初始
                Keyframe.ofFloat(0.25f, scaleMin),
                Keyframe.ofFloat(0.5f, scaleMax),
                Keyframe.ofFloat(0.75f, scaleMax),
                Keyframe.ofFloat(1f, 1f)     // 结束时恢复原始大小
        );

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),  // 初始
                Keyframe.ofFloat(0.25f, scaleMin),
                Keyframe.ofFloat(0.5f, scaleMax),
                Keyframe.ofFloat(0.75f, scaleMax),
                Keyframe.ofFloat(1f, 1f)     // 结束时恢复原始大小
        );

        // 旋转动画
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -rotateAngle),
                Keyframe.ofFloat(0.2f, rotateAngle),
                Keyframe.ofFloat(0.3f, -rotateAngle),
                Keyframe.ofFloat(0.4f, rotateAngle),
                Keyframe.ofFloat(0.5f, -rotateAngle),
                Keyframe.ofFloat(0.6f, rotateAngle),
                Keyframe.ofFloat(0.7f, -rotateAngle),
                Keyframe.ofFloat(0.8f, rotateAngle),
                Keyframe.ofFloat(0.9f, -rotateAngle),
                Keyframe.ofFloat(1f, 0f)
        );

        // 组合动画
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 根据实际内容高度刷新滚动条的可见性和拇指位置。
     *
     * 1. 邮箱表单可见时才显示，赠送态直接隐藏。
     * 2. 不可滚动时隐藏。
     */
    private void updateScrollIndicator() {
        if (binding == null || binding.emailFormScroll == null || binding.emailScrollIndicator == null) {
            return;
        }

        // Assumes the scroll view's single child is the whole form. A missing child counts as zero
        // content height and hides the indicator.
        View contentChild = binding.emailFormScroll.getChildAt(0);
        int viewportHeight = binding.emailFormScroll.getHeight();
        int contentHeight = contentChild == null ? 0 : contentChild.getHeight();
        // For example, 900 px of content in a 500 px viewport gives maxScrollY 400. Content that
        // fits gives 0 and the indicator is hidden.
        int maxScrollY = Math.max(0, contentHeight - viewportHeight);

        // INVISIBLE rather than GONE keeps the track's space in the layout.
        if (binding.emailGroup.getVisibility() != View.VISIBLE || maxScrollY <= 0) {
            binding.emailScrollIndicator.setVisibility(View.INVISIBLE);
            return;
        }

        int trackHeight = binding.emailScrollIndicator.getHeight();
        // A track height of 0 means the track has not been laid out yet. It is made visible so it
        // can get a size, and the method retries on the next frame.
        if (trackHeight <= 0) {
            binding.emailScrollIndicator.setVisibility(View.VISIBLE);
            binding.emailScrollIndicator.post(this::updateScrollIndicator);
            return;
        }

        int thumbMinHeight = getResources().getDimensionPixelSize(R.dimen.swipe_bind_email_scroll_indictor_min_height);
        // Thumb size and offset come from ScrollLayoutMath, using the track, viewport and content
        // heights plus a minimum thumb height from resources, and the current scrollY against
        // maxScrollY.
        int thumbHeight = ScrollLayoutMath.scrollThumbHeight(trackHeight, viewportHeight, contentHeight, thumbMinHeight);
        int thumbTranslation = ScrollLayoutMath.scrollThumbOffset(trackHeight, thumbHeight, binding.emailFormScroll.getScrollY(), maxScrollY);

        ViewGroup.LayoutParams thumbParams = binding.emailScrollThumb.getLayoutParams();
        // Layout params are only reset when the height differs, which avoids a new layout pass on
        // every scroll event.
        if (thumbParams.height != thumbHeight) {
            thumbParams.height = thumbHeight;
            binding.emailScrollThumb.setLayoutParams(thumbParams);
        }

        // The thumb moves by translation, so scrolling does not trigger layout.
        binding.emailScrollThumb.setTranslationY(thumbTranslation);
        binding.emailScrollIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 根据父布局可用高度与表单内容高度，动态调整面板顶部距离和高度。
     */
    private void adjustSwipeLayout() {
        // Only the email state is adjusted. In the gift state showGiftView owns the margin.
        if (binding == null || binding.swipe == null || binding.emailGroup == null || binding.emailGroup.getVisibility() != View.VISIBLE) {
            return;
        }

        // Waits for a laid-out parent. A zero height would give a meaningless target and would be
        // written back as the panel size.
        ViewGroup rootContent = binding.swipe.getParent() instanceof ViewGroup ? (ViewGroup) binding.swipe.getParent() : null;
        if (rootContent == null || rootContent.getHeight() <= 0) {
            return;
        }

        int topMarginDefault = getResources().getDimensionPixelSize(R.dimen.swipe_bind_email_top_margin_default);
        int topMarginKeyboard = getResources().getDimensionPixelSize(R.dimen.swipe_bind_email_top_margin_keyboard);
        // The parent's height minus its paddings is the room the panel can use. The default and
        // keyboard top margins from resources are then reduced by ScrollLayoutMath to one target
        // margin for that room.
        int visibleBottom = ScrollLayoutMath.contentHeight(rootContent.getHeight(), rootContent.getPaddingTop(), rootContent.getPaddingBottom());
        int targetTopMargin = ScrollLayoutMath.clampedTopMargin(visibleBottom, topMarginDefault, topMarginKeyboard);

        ViewGroup.LayoutParams layoutParams = binding.swipe.getLayoutParams();
        // This is positive when the form content is taller than its viewport, that is, how far the
        // form could scroll.
        int scrollableDistance = binding.emailFormScroll.getChildAt(0) == null
                ? 0
                : binding.emailFormScroll.getChildAt(0).getHeight() - binding.emailFormScroll.getHeight();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // A height of 0 or more means an explicit pixel height has already been set, not
            // MATCH_PARENT or WRAP_CONTENT. When the form fits, a smaller existing margin is kept
            // so the panel does not drop back. When it overflows, the margin is raised by the
            // overflow and never goes above the current one. For example, with a target of 600, an
            // overflow of 150 and a current margin of 400, the result is min(400, 450) = 400.
            if (scrollableDistance <= 0 && marginParams.height >= 0 && marginParams.topMargin < targetTopMargin) {
                targetTopMargin = marginParams.topMargin;
            } else if (scrollableDistance > 0) {
                targetTopMargin = Math.max(0, targetTopMargin - scrollableDistance);
                if (marginParams.height >= 0) {
                    targetTopMargin = Math.min(marginParams.topMargin, targetTopMargin);
                }
            }
        }

        // The height fills whatever is left below the chosen margin, so margin and height always
        // change together.
        int targetHeight = ScrollLayoutMath.remainingHeight(visibleBottom, targetTopMargin);
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // The comparison stops the layout-change listener from feeding itself once the values
            // are stable.
            if (marginParams.topMargin != targetTopMargin || marginParams.height != targetHeight) {
                marginParams.topMargin = targetTopMargin;
                marginParams.height = targetHeight;
                binding.swipe.setLayoutParams(layoutParams);
            }
        }
        // A new margin or height changes the viewport, so the thumb is recomputed after the next
        // layout.
        binding.emailFormScroll.post(this::updateScrollIndicator);
    }

    /**
     * 把滚动区域调整到发送按钮、已发送提示或验证码输入框可见的位置。
     */
    private void scrollToSendCode() {
        if (binding == null || binding.emailGroup == null || binding.emailGroup.getVisibility() != View.VISIBLE
                || binding.emailFormScroll == null || binding.emailFormScroll.getHeight() <= 0) {
            return;
        }

        // The first visible of send button, then sent tip, then code field becomes the target.
        // After a code is sent this is normally the tip.
        View targetView = binding.sendCode.getVisibility() == View.VISIBLE ? binding.sendCode : binding.codeSendedTip.getVisibility() == View.VISIBLE ? binding.codeSendedTip : binding.codeEd;
        if (targetView == null || targetView.getVisibility() != View.VISIBLE) {
            return;
        }

        View contentChild = binding.emailFormScroll.getChildAt(0);
        if (contentChild == null) {
            return;
        }

        // For example, with a 500 px viewport, 900 px of content and a target bottom of 700,
        // preferred is 200, the limit is 400, and the form scrolls to 200. A bottom of 1000 would
        // be clamped to 400. The target's bottom is in its parent's coordinates.
        int scrollableDistance = Math.max(0, contentChild.getHeight() - binding.emailFormScroll.getHeight());
        int preferredScrollY = Math.max(0, targetView.getBottom() - binding.emailFormScroll.getHeight());
        int targetScrollY = Math.min(preferredScrollY, scrollableDistance);
        if (binding.emailFormScroll.getScrollY() != targetScrollY) {
            binding.emailFormScroll.scrollTo(0, targetScrollY);
        }
    }

    /**
     * 延迟触发邮箱联想刷新，避免输入过程中频繁重建联想列表。
     */
    private void scheduleSuggestions() {
        // The runnable also holds only a weak reference, so a queued refresh never keeps a
        // finished activity alive.
        if (suggestionRunnable == null) {
            WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<>(this);
            suggestionRunnable = () -> {
                SwiperBindEmailActivity targetActivity = activityRef.get();
                if (ActivityChecker.isInvalid(targetActivity)) {
                    return;
                }
                targetActivity.updateEmailSuggestions();
            };
        }
        // Cancelling then reposting gives a 500 ms debounce, so only the last edit in a burst
        // rebuilds the list.
        UiThreadHelper.removeCallbacks(suggestionRunnable);
        UiThreadHelper.postDelayed(suggestionRunnable, 500);
    }

    /**
     * 邮箱输入框失焦时收起联想提示。
     */
    private void onMailFocusChanged(boolean hasFocus) {
        // Only the list is hidden. Its data stays until the next refresh.
        if (!hasFocus) {
            if (binding != null && binding.emailTip != null) {
                binding.emailTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 验证码发送完成后，刷新提示文案，并把滚动区域对齐到验证码区域。
     */
    private void onCodeSent(boolean ok) {
        // The wait indicator is dismissed on both outcomes. On failure the form stays as it was,
        // so the user can tap send again.
        hideWait();
        if (ok) {
            if (SpFactory.mmkvReady) {
                // The preference flag is written only after a successful send, and only when
                // the key-value store is ready.
                AppPreferences.getInstance().putBoolean("hasAgreeCommentOnDialog", true);
            }
            // The message shows the stored email field, which is the address the code was actually
            // sent to.
            binding.codeSendedTip.setText(getString(R.string.recharge_set_mail_sended_code, email));
            binding.codeSendedTip.setVisibility(View.VISIBLE);
            binding.sendCode.setVisibility(View.GONE);

            SwiperBindEmailActivity targetActivity = this;
            // Both posts go to the same view's queue and run in order: scroll first, then the
            // thumb is placed for the new scroll position.
            binding.emailFormScroll.post(targetActivity::scrollToSendCode);
            binding.emailFormScroll.post(targetActivity::updateScrollIndicator);
        }
    }

    /**
     * 请求成功后关闭页面，失败时保持当前态。
     */
    private void onBindFinished(boolean ok) {
        // On failure the sheet stays open with its current inputs.
        hideWait();
        if (ok) {
            finish();
        }
    }

    /**
     * 根据当前输入内容生成邮箱联想列表，补齐常见域名后缀。
     */
    private void updateEmailSuggestions() {
        if (binding == null || binding.mailEd == null || !binding.mailEd.isShown()) {
            return;
        }
        // Suggestions are rebuilt from the field's current text every time, and an empty field
        // yields an empty list, which hides the popup.
        String emailInput = binding.mailEd.getText().toString();
        ArrayList<String> emails = new ArrayList<>();
        if (!TextUtils.isEmpty(emailInput)) {
            if (emailInput.contains("@") && emailInput.lastIndexOf("@") < emailInput.length()) {
                String search = emailInput.substring(emailInput.lastIndexOf("@"));
                for (String emailSuffix : emailSuffixes) {
                    if (emailSuffix.contains(search)) {
                        emails.add(emailInput.substring(0, emailInput.lastIndexOf("@")).concat(emailSuffix));
                    }
                }
            } else {
                for (String emailSuffix : emailSuffixes) {
                    emails.add(emailInput.concat(emailSuffix));
                }
            }
        }

        // The adapter is given a fresh list on each run, and the popup is shown only when there is
        // at least one entry.
        emailTipAdapter.setData(emails);
        if (emails.isEmpty()) {
            binding.emailTip.setVisibility(View.GONE);
        } else {
            binding.emailTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定结果返回后根据响应切换到赠送态，或直接结束页面。
     */
    private void onClaimResponse(Object result) {
        // The error callback passes null, so a failed bind only hides the wait indicator and
        // leaves the form as it is. Results of any other type are also ignored.
        hideWait();
        if (result != null && result instanceof Response_50058) {
            // RESULT_OK is set for any Response_50058, whether or not a reward follows.
            this.setResult(RESULT_OK);
            Response_50058 mailPopData = (Response_50058) result;
            // With canGetRewards the sheet switches to the gift view and shows rewardString.
            // Otherwise it closes right away.
            if (mailPopData.canGetRewards) {
                //可以领取礼包
                showGiftView();
                binding.giftText.setText(mailPopData.rewardString);
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onSwipeProgress(float anchorProgress, float screenProgress) {
        // The backdrop fades as the sheet is dragged off. At a screen progress of 0.3 its alpha is
        // 0.7.
        binding.shadow.setAlpha(1 - screenProgress);
        // Hiding the keyboard runs on every progress event. Failures are only logged, so they
        // never interrupt the swipe.
        try {
            KeyboardUtils.hideKeyboard(this);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the sheet closes without the default exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each early return in this method records the analytics click itself before returning, so
        // every path records exactly one event.
        int id = v.getId();
        if (id == R.id.close || id == R.id.shadow) {
            try {
                KeyboardUtils.hideKeyboard(this);
            } catch (Exception e) {
                LogUtils.error(e);
            }
            finish();
        } else if (id == R.id.agree) {
            // The selected state is the only record of agreement. It is read later by the
            // send-code and bind checks and also drives the checkbox drawable.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.send_code) {
            // 获取验证码
            String enteredMail = binding.mailEd.getText().toString();
            // An empty field is rejected with a toast. The address format is not checked here.
            if (TextUtils.isEmpty(enteredMail)) {
                ToastUtil.show(R.string.recharge_get_voucher_please_ennter_mail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Without agreement the checkbox shakes and a toast asks the user to agree. No request
            // is sent.
            if (!binding.agree.isSelected()) {
                playShakeAnimation(binding.agree, 0.8f, 1.1f, 20f, 1000);
                ToastUtil.show(R.string.point_promotion_not_agree_ask);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The address is stored only once both checks pass, so a rejected attempt keeps the
            // previously sent address.
            email = enteredMail;
            showWait();
            WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<>(this);
            // The result comes back through onCodeSent, which also hides the wait indicator shown
            // above.
            emailBindModel.bindEmail(email, new ActionCallback() {
                @Override
                public void onError(String errMsg) {
                    SwiperBindEmailActivity targetActivity = activityRef.get();
                    if (ActivityChecker.isInvalid(targetActivity)) {
                        return;
                    }
                    targetActivity.onCodeSent(false);
                }

                @Override
                public void onSuccess() {
                    SwiperBindEmailActivity targetActivity = activityRef.get();
                    if (ActivityChecker.isInvalid(targetActivity)) {
                        return;
                    }
                    targetActivity.onCodeSent(true);
                }
            });
        } else if (id == R.id.to_claim) {
            WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<>(this);
            // This button calls unbindEmail, and its result is handled by onBindFinished, which
            // closes the sheet on success. No wait indicator is shown here, but onBindFinished
            // still calls hideWait.
            emailBindModel.unbindEmail(new ActionCallback() {
                @Override
                public void onError(String errMsg) {
                    SwiperBindEmailActivity targetActivity = activityRef.get();
                    if (ActivityChecker.isInvalid(targetActivity)) {
                        return;
                    }
                    targetActivity.onBindFinished(false);
                }

                @Override
                public void onSuccess() {
                    SwiperBindEmailActivity targetActivity = activityRef.get();
                    if (ActivityChecker.isInvalid(targetActivity)) {
                        return;
                    }
                    targetActivity.onBindFinished(true);
                }
            });
        } else if (id == R.id.code_ed || id == R.id.mail_ed) {
            //点击后允许输入框获取焦点
            v.setFocusable(true);
        } else if (id == R.id.main_view) {
            //隐藏联想布局
            binding.emailTip.setVisibility(View.GONE);
        }  else if (id == R.id.to_bind) {
            // 校验验证码并绑定邮箱
            String code = binding.codeEd.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(R.string.bind_rules_null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // An empty stored address means no code has been requested successfully yet, even if
            // the field now has text.
            if (TextUtils.isEmpty(email)) {
                ToastUtil.show(R.string.recharge_get_voucher_please_ennter_mail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!binding.agree.isSelected()) {
                playShakeAnimation(binding.agree, 0.8f, 1.1f, 20f, 1000);
                ToastUtil.show(R.string.point_promotion_not_agree_ask);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The wait indicator is hidden in onClaimResponse on both the success and the error
            // path.
            showWait();

            WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<>(this);
            // Sends the stored address, not the field's current text, so an edit after the code
            // was sent does not change which address is verified.
            emailBindModel.verifyBindEmail(email, code, new ResultCallback() {
                @Override
                public void onError(String errMsg) {
                    SwiperBindEmailActivity targetActivity = activityRef.get();
                    if (ActivityChecker.isInvalid(targetActivity)) {
                        return;
                    }
                    targetActivity.onClaimResponse(null);
                }

                @Override
                public void onSuccess(Object result) {
                    SwiperBindEmailActivity targetActivity = activityRef.get();
                    if (ActivityChecker.isInvalid(targetActivity)) {
                        return;
                    }
                    targetActivity.onClaimResponse(result);
                }
            });
        }
        // Shared exit for every branch, including ids that match none of them.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy while the binding is still usable.
        if (emailBindModel != null) {
            emailBindModel.release();
        }

        // Removing the watcher stops new suggestion refreshes from being scheduled during
        // teardown.
        binding.mailEd.removeTextChangedListener(mailTextWatcher);

        // Cancels any refresh still waiting in the 500 ms debounce, and dropping the runnable
        // means a later schedule would build a new one.
        UiThreadHelper.removeCallbacks(suggestionRunnable);
        suggestionRunnable = null;
        // Clearing the text detaches the spans built by the tag handler before the handler itself
        // is cleared.
        if (binding.privacy != null) {
            binding.privacy.setText("");
        }
        if (privacyLinkHandler != null) {
            privacyLinkHandler.clear();
        }
        privacyLinkHandler = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass behavior.
        super.onResume();
    }
}
