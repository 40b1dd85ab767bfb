/*
 * Drives the reading-settings popup shown over the text viewer. It covers the brightness slider,
 * the follow-system toggle, the font-size and line-spacing steppers, shortcuts to page-turn and
 * font-style settings, a list of color schemes and an optional shop entry. The constructor wires
 * the handlers, seeds the stepper labels from the SettingContent singleton and observes
 * SchemeViewModel so the scheme list is rebuilt and reselected when scheme data changes. Handlers
 * write to SettingContent or call TextViewerActivity, then queue analytics through postAnalytics,
 * which keeps one pending task. The nested view holder binds the layout, applies day or night
 * colors and spaces the scheme items to fit the screen.
 */
package com.tormelin.bookread.setting.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.ReadSettingLayoutBinding;
import com.tormelin.bookread.setting.SchemeConfig;
import com.tormelin.bookread.setting.SchemeViewModel;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.TextDrawBackgroundManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.Utils;

import java.util.List;

/**
 * 阅读界面设置
 */
public class ReadSettingPop extends DownUpPopupWindow<ReadSettingPop.ReadSettingPopViewHolder> {
    /**
     * Receives the font-style and follow-system callbacks. setSettingListener also hands it to the
     * view holder for brightness changes, and it must be set before the follow-system toggle is
     * tapped, because that handler calls it without a check.
     */
    private ISettingListener settingListener;
    /**
     * Most recently posted analytics runnable. It is kept so that a repeat event with the same
     * event id, arriving within the delay, can cancel the earlier one.
     */
    private AnaRun analyticsTask;

    /**
     * The body calls getViewHolder() straight after super, so it relies on the holder's views
     * being bound by the time the superclass constructor returns.
     */
    public ReadSettingPop(Context context) {
        super(context);
        bindClickListeners();
        refreshSizeTexts();
        
        // The shop entry is visible only when app parameters exist and their readBackShopLink is
        // non-empty. A null response hides it the same way an empty link does.
        Response_12041 respon = AppParameterManager.getInstance().getAppParams();
        String shopLink = respon != null ? respon.readBackShopLink : null;
        boolean shopLinkExists = false;

        if (TextUtils.isEmpty(shopLink)) {
            shopLinkExists = false;
        } else {
            shopLinkExists = true;
        }
        getViewHolder().bgMoreView.setVisibility(shopLinkExists ? View.VISIBLE : View.GONE);

        // The scheme list is observed only when the context resolves to a FragmentActivity. With
        // any other host, this constructor never fills the list.
        Activity activity = AndroidCompatUtils.getActivity(context);
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            // The provider is scoped to the activity, so the same SchemeViewModel instance is
            // shared with other users of that activity.
            ViewModelProvider provider = new ViewModelProvider(fragmentActivity);
            SchemeViewModel schemeViewModel = provider.get(SchemeViewModel.class);
            schemeViewModel.getSchemeData().observe(fragmentActivity, new Observer<SettingSchemeHelper.SchemeLiveData>() {

                @Override
                public void onChanged(SettingSchemeHelper.SchemeLiveData schemeLiveData) {
                    // The emitted value is not read; the list is fetched again from
                    // SettingSchemeHelper. A null or empty list leaves the adapter and its
                    // selection as they were.
                    List<SchemeConfig> list = SettingSchemeHelper.getSchemeList();
                    if (list != null && !list.isEmpty()) {
                        // Selection is cleared before the current scheme is marked, so at most one
                        // item stays selected after a refresh.
                        getViewHolder().schemeAdapter.clearSelected();
                        getViewHolder().schemeAdapter.setSelectItem(SettingSchemeHelper.findSelectedScheme(list));
                        getViewHolder().updateSchemeList(list);
                    }
                }
            });
        }
    }

    /**
     * These labels are the working state of the steppers, because the click handlers parse them
     * back to get the current value.
     */
    private void refreshSizeTexts() {
        int fontSize = SettingContent.getInstance().getTextSize();
        getViewHolder().sizeText.setText(String.valueOf(fontSize));
        int lineSpace = SettingContent.getInstance().getLineSpace();
        getViewHolder().lineSpaceText.setText(String.valueOf(lineSpace));
    }

    private void bindClickListeners() {
        getViewHolder().bgMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Response_12041 respon = AppParameterManager.getInstance().getAppParams();
                if (respon != null) {
                    Activity activity = AndroidCompatUtils.getActivity(context);
                    // The link is read again at click time. It is acted on only through
                    // BaseActivity.executeNdAction; other hosts ignore the click.
                    if (!TextUtils.isEmpty(respon.readBackShopLink) && activity instanceof BaseActivity)
                        ((BaseActivity) activity).executeNdAction(respon.readBackShopLink);
                }
            }
        });

        getViewHolder().followSysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped first, and the new state is what gets reported to
                // the listener.
                v.setSelected(!v.isSelected());
                settingListener.onFollowSystemChanged(v.isSelected());
            }
        });

        // The popup must be created with a TextViewerActivity context, because this cast throws
        // ClassCastException for any other context.
        TextViewerActivity textActivity = (TextViewerActivity) context;

        // 字号
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 字号
                String text = getViewHolder().sizeText.getText().toString();
                // If the label cannot be parsed, 6 is used as the starting value before the step
                // is applied.
                int size = 6;
                try {
                    size = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    Log.printException(e);
                }
                // One listener serves both buttons. Comparing the clicked view by identity with
                // the add button decides between increment and decrement.
                boolean isAdd = v == getViewHolder().sizeAddView;
                if (isAdd) {
                    size++;
                } else {
                    size--;
                }
                // Sizes from 0 to 18 inclusive are accepted. For example, 18 plus one gives 19,
                // which shows the toast and leaves the label unchanged.
                if (size < 0 || size > 18) {
                    ToastUtil.showToast(context.getString(R.string.text_size_tip));
                    return;
                }

                if (context instanceof TextViewerActivity) {
                    // The viewer applies the size before the label changes. Analytics uses event
                    // id "1" after 2000 ms, so rapid taps report only the final size.
                    textActivity.changeTextSize(size);
                    getViewHolder().sizeText.setText(String.valueOf(size));
                    postAnalytics(String.valueOf(size), "1", 2000);
                }
            }
        };
        getViewHolder().sizeAddView.setOnClickListener(listener);
        getViewHolder().sizeReduceView.setOnClickListener(listener);

        // 翻页设置跳转监听
        getViewHolder().titlePageTurnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page-turn popup is shown only while the activity is neither finishing nor
                // destroyed. This settings popup is dismissed in either case.
                AbsPopupWindow<PageTurnPopWindow.PageTurnPopViewHolder> pageTurnPop = new PageTurnPopWindow(v.getContext());
                if (textActivity instanceof TextViewerActivity && !textActivity.isFinishing() && !textActivity.isDestroyed()) {
                    pageTurnPop.show();
                }
                dismiss();
            }
        });
        // 字体样式监听
        getViewHolder().titleFontStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingListener != null) {
                    settingListener.onOpenFontSettings();
                }
            }
        });

        // 间距
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 间距
                boolean isAdd = v == getViewHolder().lineSpaceAddView;
                String text = getViewHolder().lineSpaceText.getText().toString();
                // The fallback 6 sits below the valid range. An unparsable label therefore steps
                // to 5 or 7, and both are rejected by the range check.
                int lineSpace = 6;
                try {
                    lineSpace = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    Log.printException(e);
                }
                if (isAdd) {
                    lineSpace++;
                } else {
                    lineSpace--;
                }
                // Line spacing is accepted from 10 to 30 inclusive. For example, 10 minus one
                // gives 9, which shows the toast and leaves the label unchanged.
                if (lineSpace < 10 || lineSpace > 30) {
                    ToastUtil.showToast(context.getString(R.string.line_space_tip));
                    return;
                }

                if (context instanceof TextViewerActivity) {
                    textActivity.changeLineSpace(lineSpace);
                    getViewHolder().lineSpaceText.setText(String.valueOf(lineSpace));
                    // Uses event id "8" with a 2000 ms delay, so bursts of taps collapse to one
                    // report of the last value.
                    postAnalytics(String.valueOf(lineSpace), "8", 2000);
                }
            }
        };
        getViewHolder().lineSpaceAddView.setOnClickListener(listener);
        getViewHolder().lineSpaceReduceView.setOnClickListener(listener);

        getViewHolder().schemeAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scheme clicks are handled only when FrameUtils.isActionAllowed(1000, 1000)
                // returns true.
                if (FrameUtils.isActionAllowed(1000, 1000)) {
                    // These tags are set on the item view by the scheme adapter. Only a
                    // SchemeConfig data tag leads to any change.
                    Object tag = view.getTag(R.id.style_click_wrap_data);
                    Object positionTag = view.getTag(R.id.style_click_position);
                    if (tag instanceof SchemeConfig) {
                        SchemeConfig config = (SchemeConfig) tag;
                        // The current mode is compared before any write, because after the next
                        // line the setting would already match the config.
                        boolean changeDayMode = config.isDayMode != SettingContent.getInstance().isDayMode();
                        if (changeDayMode) {
                            SettingContent.getInstance().setDayMode(config.isDayMode);
                        }
                        // A scheme with an image path uses background type 1. Without one, the
                        // path is cleared and type 2 is used.
                        if (!TextUtils.isEmpty(config.path)) {
                            SettingContent.getInstance().setBgImagePath(config.path);
                            SettingContent.getInstance().setBgType(1);
                        } else {
                            SettingContent.getInstance().setBgImagePath("");
                            SettingContent.getInstance().setBgType(2);
                        }

                        // The cover color goes into the day or night slot that matches the
                        // scheme's mode. After the write above, that is also the current mode.
                        if (config.isDayMode) {
                            SettingContent.getInstance().setDayBgColor(config.bgCoverColor);
                        } else {
                            SettingContent.getInstance().setNightBgColor(config.bgCoverColor);
                        }
                        SettingContent.getInstance().setTextColorAndIndex(config.textColor, 0);
                        // Reloaded after every SettingContent write above, so the background
                        // manager picks up the new path, type and colors together.
                        TextDrawBackgroundManager.getInstance().reload();

                        if (context instanceof TextViewerActivity) {
                            // The viewer and the popup's own colors are switched only when the
                            // mode actually changes. Otherwise only the selection marker moves.
                            if (changeDayMode) {
                                textActivity.switchDayNight(config.isDayMode);
                                // 刷新主题资源
                                getViewHolder().applyDayMode(config.isDayMode);
                                // applyTheme reads day mode from SettingContent, which was already
                                // updated above, so it paints the new mode.
                                getViewHolder().applyTheme();
                            }
                        }
                        getViewHolder().schemeAdapter.clearSelected();
                        getViewHolder().schemeAdapter.setSelectItem(config);
                        // A full refresh redraws both the old and the new selection markers.
                        getViewHolder().schemeAdapter.notifyDataSetChanged();
                        // A delay of 0 still goes through the posting path, so it cancels any
                        // pending event "5" instead of running at once.
                        postAnalytics("" + config.bgCoverColor, "5", 0);
                    }
                }
            }
        });
    }

    /**
     * Stores the listener for this popup's handlers and also gives it to the view holder, which
     * uses it for brightness changes.
     */
    public void setSettingListener(ISettingListener listener) {
        this.settingListener = listener;
        getViewHolder().setListener(listener);
    }

    /**
     * A pending task is cancelled only when its event id equals mid, ignoring case. A size tap
     * followed within 2000 ms by a spacing tap sends both reports, while two size taps send only
     * the second. The field is overwritten either way.
     */
    public void postAnalytics(String cid, String mid, long delay) {
        if (null != analyticsTask && analyticsTask.eid.equalsIgnoreCase(mid))
            getViewHolder().rootView.removeCallbacks(analyticsTask);
        analyticsTask = new AnaRun(cid, "70030000", mid);
        // When rootView is null the new task is stored but never posted, so it does not run.
        if (getViewHolder().rootView != null)
            getViewHolder().rootView.postDelayed(analyticsTask, delay);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }

    @Override
    protected ReadSettingPopViewHolder createViewHolder() {
        return new ReadSettingPopViewHolder();
    }

    /**
     * Moves the slider to the given value. The listener is called only for changes flagged as
     * coming from the user.
     */
    public void setBrightness(int brightData) {
        getViewHolder().setBrightness(brightData);
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.read_setting_layout, null);
    }

    /**
     * Callbacks from the popup to its host. Brightness values are the slider's left value cast to
     * int.
     */
    public interface ISettingListener {
        void onOpenFontSettings();

        void onFollowSystemChanged(boolean isFollowSys);

        void onBrightnessChanged(int brightdata);
    }

    /**
     * Holds the popup's views and styles them for the current day or night mode. bindViews must
     * run before the popup wires its handlers, because it creates the scheme adapter they use.
     */
    static class ReadSettingPopViewHolder extends AbsReadViewHolder {
        ImageView lightSmallView, lightBigView;
        ImageView sizeReduceView;
        ImageView sizeAddView;
        ImageView lineSpaceReduceView;
        ImageView lineSpaceAddView;
        RoundedImageView bgMoreView;
        View dividerView;

        TextView followSysView;
        TextView sizeText;
        TextView lineSpaceText;
        TextView titleFontSizeView;
        TextView titleLineSpaceView;
        TextView titleBgColorView;
        TextView titleFontStyleView;
        TextView titlePageTurnView;

        RangeSeekBar lightSeekBar;
        RecyclerView schemeList;
        SchemeChoiceAdapter schemeAdapter;

        ReadSettingLayoutBinding binding;
        /**
         * Four page-turn labels, filled by id in bindViews.
         */
        TextView[] turnPageTexts = new TextView[4];

        /**
         * Only the brightness slider uses this listener. It stays null until setListener is
         * called, and the slider checks for that.
         */
        private ISettingListener listener;

        /**
         * Its gap is recomputed in updateSchemeList each time the scheme data arrives.
         */
        HGapItemDecorator itemDecorator = new HGapItemDecorator();

        @Override
        public void bindViews(View view) {
            // The superclass binds first, and then the generated binding supplies every field that
            // applyTheme reads.
            super.bindViews(view);
            binding = ReadSettingLayoutBinding.bind(view);

            lightSmallView = binding.lightSmall;
            lightSeekBar = binding.lightProgress;
            lightBigView = binding.lightBig;
            followSysView = binding.followSys;
            sizeReduceView = binding.sizeRe;
            sizeText = binding.size;
            sizeAddView = binding.sizeAdd;
            lineSpaceReduceView = binding.lineSpaceRe;
            lineSpaceText = binding.lineSpace;
            lineSpaceAddView = binding.lineSpaceAdd;
            dividerView = binding.divider;
            titleFontSizeView = binding.titleFontSize;
            titleLineSpaceView = binding.titleLineSpace;
            titleBgColorView = binding.titleBgColor;
            titleFontStyleView = binding.titleFontStyle;
            titlePageTurnView = binding.titlePageTurn;
            bgMoreView = binding.bgMore;

            // Must follow the assignments above, because it styles every view bound here.
            applyTheme();

            followSysView.setSelected(SettingContent.getInstance().isFollowSysBrightness());
            lightSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // Only user drags report brightness and clear the follow-system toggle. Moving
                    // the slider by hand therefore switches off follow-system.
                    if (isFromUser) {
                        if (listener != null) {
                            listener.onBrightnessChanged((int) leftValue);
                        }
                        followSysView.setSelected(false);
                    }
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // On release, the analytics task runs at once on the calling thread with event
                    // id "6" and the left thumb's progress. It skips the postAnalytics queue.
                    AnaRun run = new AnaRun("" + view.getLeftSeekBar().getProgress(), "70030000", "6");
                    run.run();
                }
            });

            // 翻页
            turnPageTexts[0] = view.findViewById(R.id.turn_page_sim_tv);
            turnPageTexts[1] = view.findViewById(R.id.turn_page_sli_tv);
            turnPageTexts[2] = view.findViewById(R.id.turn_page_ud_tv);
            turnPageTexts[3] = view.findViewById(R.id.turn_page_no_tv);


            // 方案
            schemeAdapter = new SchemeChoiceAdapter(view.getContext());
            schemeList = binding.schemeList;
            schemeList.setAdapter(schemeAdapter);
            schemeList.addItemDecoration(itemDecorator);
            // These flags are set after the decoration is added. They take effect on the list's
            // next layout pass.
            itemDecorator.setIncludeStart(true);
            itemDecorator.setIncludeEnd(true);
        }

        /**
         * Reads day mode from SettingContent on each call, so callers must update that setting
         * first. It can be called again after a mode change to repaint the views.
         */
        public void applyTheme() {
            // 设置主题资源
            Context context = binding.getRoot().getContext();
            boolean night = !SettingContent.getInstance().isDayMode();

            // 进度条
            lightSeekBar.setProgressDefaultColor(Color.parseColor(night ? "#61ffffff" : "#eeeeee"));
            lightBigView.setImageResource(night ? R.drawable.read_light_big_night : R.drawable.read_light_big);
            lightSmallView.setImageResource(night ? R.drawable.read_light_small_night : R.drawable.read_light_small);
            // ***** 跟随系统
            Drawable drawable = GradientDrawableFactory.createSolid(context, night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.05f) : Color.parseColor("#f2f2f2"), Utils.dp2px(context, 22));
            // The follow-system toggle shows the createBackground fill when selected and the plain
            // fill when not. Its text color switches the same way to the main color.
            Drawable selectorDrawable = GradientDrawableFactory.createSelectedState(drawable, createBackground(context, night));
            ViewCompat.setBackground(followSysView, selectorDrawable);
            int defaultColor = night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.87f) : ResourceExtractor.getColor5(R.color.uniform_text_2);
            int selectColor = ResourceExtractor.getColor5(R.color.main_color);
            // 选择器
            followSysView.setTextColor(ColorStateListFactory.selectedStateList(defaultColor, selectColor));

            ViewCompat.setBackground(sizeReduceView, createBackground(context, night));
            ViewCompat.setBackground(sizeAddView, createBackground(context, night));

            ViewCompat.setBackground(lineSpaceReduceView, createBackground(context, night));
            ViewCompat.setBackground(lineSpaceAddView, createBackground(context, night));

            titleFontSizeView.setTextColor(night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.38f) : ResourceExtractor.getColor5(R.color.uniform_text_21));
            titleLineSpaceView.setTextColor(night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.38f) : ResourceExtractor.getColor5(R.color.uniform_text_21));
            titleBgColorView.setTextColor(night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.38f) : ResourceExtractor.getColor5(R.color.uniform_text_21));

            titlePageTurnView.setTextColor(night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.87f) : ResourceExtractor.getColor5(R.color.uniform_text_1));
            titleFontStyleView.setTextColor(night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.87f) : ResourceExtractor.getColor5(R.color.uniform_text_1));
            sizeText.setTextColor(night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.87f) : ResourceExtractor.getColor5(R.color.uniform_text_1));
            lineSpaceText.setTextColor(night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.87f) : ResourceExtractor.getColor5(R.color.uniform_text_1));

            // The divider is painted in one of two fixed colors, chosen by mode.
            dividerView.setBackgroundColor(Color.parseColor(night ? "#666666" : "#eeeeee"));
        }

        /**
         * Work is posted to the list so it runs after layout. Before layout,
         * titleBgColorView.getWidth() would be 0 and the gap would come out too large.
         */
        public void updateSchemeList(List<SchemeConfig> list) {
            if (schemeList != null) {
                schemeList.post(new Runnable() {
                    @Override
                    public void run() {

                        // Checked again because the runnable runs later than when it was posted.
                        if (schemeList != null) {
                            int width = schemeList.getContext().getResources().getDisplayMetrics().widthPixels;

                            // 可用于排列方案项的宽度
                            int availableWidth = width - DimenUtils.dpToPx(50);
                            availableWidth -= titleBgColorView.getWidth();

                            // item width
                            int itemWidth = DimenUtils.dpToPx(30);// 30dp

                            // Worked example at 3 px per dp with a 1080 px screen, a 150 px title
                            // and 4 items: availableWidth = 1080 - 150 - 150 = 780, and
                            // 780 - 4 * 90 = 420 px are left for gaps.
                            width = availableWidth - list.size() * itemWidth;

                            // 剩余宽度平均分配为间隔，最小 20dp
                            int size = width / (list.size() + 1) + 1;
                            // Gaps are never narrower than 20dp. Continuing the example: size =
                            // 420 / 5 + 1 = 85, and max(60, 85) = 85 px.
                            size = Math.max(DimenUtils.dpToPx(20), size);
                            // The gap is set before the data, so the new items are laid out with
                            // it.
                            itemDecorator.setGap(size);
                            schemeAdapter.setDataArray(list);
                        }
                    }
                });
            }
        }

        /**
         * Builds a rounded fill with a 22dp radius: translucent white at night and a light fill by
         * day. It is used for the stepper buttons and the selected toggle.
         */
        private Drawable createBackground(Context context, boolean night) {
            return GradientDrawableFactory.createSolid(context, night ? ColorStateListFactory.withAlpha(Color.WHITE, 0.2f) : Color.parseColor("#fff2f2"), Utils.dp2px(context, 22));
        }

        /**
         * Moves the slider to the given value. User-only logic in the range listener is skipped
         * unless the library reports the change as coming from the user.
         */
        public void setBrightness(int brightData) {
            lightSeekBar.setProgress(brightData);
        }

        public void setListener(ISettingListener listener) {
            this.listener = listener;
        }
    }
}
