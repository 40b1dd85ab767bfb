/*
 * Static helpers for reader views: they style buttons and seek bars, move children between frames,
 * put the cursor at the end, highlight numbers in text, and use reflection to write private View,
 * ProgressBar and AbsSeekBar state. setSeekBarStyle chains several of them: it saves and restores
 * padding, sets the height through setMinHeight and setMaxHeight, and finishes with
 * refreshProgress, which setEdgeTouchListener also calls on edge touches. markDrawn depends on the
 * flag value that getDrawnFlag caches in drawnFlag. Reflection failures are caught, so a missing
 * field or method leaves the view as it was.
 */
package com.tormelin.bookread.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BitmapHelper;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewHelper {

    /**
     * Cache for the flag read by getDrawnFlag; zero means not yet resolved, so the lookup runs
     * again on each call until it stores a nonzero value.
     */
    private static int drawnFlag = 0;


    /**
     * Gives the view the same gradient as createButtonBackground and sets the text to full alpha
     * in day mode and 0.87 alpha at night.
     */
    public static void styleTextView(TextView textView, boolean isDayMode, float radio) {
        ViewCompat.setBackground(textView, createButtonBackground(textView.getContext(), isDayMode, radio));

        textView.setTextColor(
                ColorStateListFactory.withAlpha(ResourceExtractor.getColor(R.color.uniform_text_6), isDayMode ? 1.0f : 0.87f));
    }

    public static void moveChildren(FrameLayout to, FrameLayout from) {
        if (to == null || from == null)
            return;

        // The count is read once; each pass takes the current first child, so all of the original
        // children move across in order and keep their layout params.
        int count = from.getChildCount();
        if (count > 0) {
            View v = null;
            for (int i = 0; i < count; i++) {
                // 每次移除后剩余子View前移，始终取第一个
                v = from.getChildAt(0);
                if (v == null) {
                    continue;
                }

                ViewGroup.LayoutParams lp = v.getLayoutParams();
                from.removeView(v);

                to.addView(v, lp);
            }
        }
    }

    /**
     * 切换夜间后设置背景
     *
     * @param isDayMode true日间模式， false夜间模式
     * @param radius    圆角半径
     */
    public static GradientDrawable createButtonBackground(Context context, boolean isDayMode, float radius) {
        // Draws a left-to-right gradient between the day or night left and right colours, using
        // the given radius for the corners.
        GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientWithStroke(context, new int[]{ResourceExtractor.getColor(isDayMode ? R.color.bg_btn_left : R.color.bg_btn_left_night),
                ResourceExtractor.getColor(isDayMode ? R.color.bg_btn_right : R.color.bg_btn_right_night)}, GradientDrawable.Orientation.LEFT_RIGHT
                , 0, 0, (int) radius);
        // Day alpha is 1 × 255 = 255 and night alpha is 0.7 × 255 = 178.5, which is truncated to
        // 178.
        gradientDrawable.setAlpha((int) ((isDayMode ? 1f : 0.7f) * 255));
        return gradientDrawable;
    }

    /**
     * 将光标移动到末尾
     *
     * @param editText EditText
     */
    public static void moveCursorToEnd(EditText editText) {
        if (editText == null) {
            return;
        }

        Spannable spanText = editText.getText();
        // Null or empty text returns early; otherwise a selection at index length places a
        // collapsed cursor after the last character.
        if (spanText == null || TextUtils.isEmpty(spanText)) {
            return;
        }
        Selection.setSelection(spanText, spanText.length());
    }

    /**
     * 通过反射调用ProgressBar的refreshProgress刷新进度
     * @param progressBar
     */
    public static void refreshProgress(ProgressBar progressBar) {
        if (progressBar == null)
            return;

        try {
            int progress = progressBar.getProgress();
            // Looks up ProgressBar's private refreshProgress(int, int, boolean) and calls it with
            // the bar's current progress; any exception is ignored, so the bar stays unrefreshed.
            Method method = ProgressBar.class.getDeclaredMethod("refreshProgress", new Class<?>[]{int.class, int.class, boolean.class});
            if (null != method) {
                method.setAccessible(true);
                method.invoke(progressBar, R.id.progress, progress, false);
            }
        } catch (Exception e) {
        }
    }

    private static int getDrawnFlag() {
        if (drawnFlag == 0) {
            try {
                Field type = View.class.getDeclaredField("DRAWN");
                if (type != null) {
                    type.setAccessible(true);
                    // Reads the static DRAWN constant from View once; if the read gives zero, a
                    // fixed fallback is stored so the cache counts as resolved.
                    drawnFlag = type.getInt(null);

                    if (drawnFlag == 0)
                        drawnFlag = 32;
                }
            } catch (Exception e) {
            }

        }

        return drawnFlag;
    }

    private static final String NUMBER_REGEX = "%s-?\\d+%s";//匹配数字，正负均可

    /**
     * Returns null for a null context or empty text; otherwise each integer match, including a
     * leading minus, gets a pixel size span when size > 0, bold when constantStroke is set, and a
     * colour when the colour is nonzero.
     */
    public static SpannableString highlightNumbers(Context context, CharSequence text, int nightNumberHighLightColor, float size, boolean filterSpace, boolean constantStroke) {
        if (context == null || TextUtils.isEmpty(text))
            return null;

        SpannableString spannable = new SpannableString(text);
        // With filterSpace the pattern becomes \s+-?\d+\s+, so "a -12 b" matches " -12 " with its
        // spaces and "x12" has no match; without it, -?\d+ matches "-12" inside "x-12".
        String space = filterSpace ? "\\s+" : "";
        Pattern numPattern = Pattern.compile(String.format(NUMBER_REGEX, space, space));//匹配数字，正负均可
        Matcher numMatcher = numPattern.matcher(text);
        while (numMatcher.find() == true) {
            if (size > 0)
                spannable.setSpan(new AbsoluteSizeSpan((int) size), numMatcher.start(), numMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (constantStroke) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), numMatcher.start(), numMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (nightNumberHighLightColor != 0) {
                spannable.setSpan(new ForegroundColorSpan(nightNumberHighLightColor), numMatcher.start(), numMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    public static void markDrawn(View view) {
        if (view == null) {
            return;
        }

        try {
            Field field = View.class.getDeclaredField("mPrivateFlags");
            if (field != null) {
                field.setAccessible(true);

                // ORs the drawn flag into the view's private flags without clearing other bits,
                // then invalidates so the view draws again; failures are logged.
                final int privateFlags = field.getInt(view);
                field.setInt(view, privateFlags | getDrawnFlag());

                view.invalidate();
            }
        } catch (Exception e) {
            Log.printException(e);
        }
    }

    public static void setSeekBarStyle(SeekBar seekBar, Drawable progressDrawable, int thumbResId) {
        if (seekBar == null)
            return;

        // Padding is captured before any drawable or thumb change so the restore step below can
        // put back the original values.
        Rect padding = new Rect(seekBar.getPaddingLeft(), seekBar.getPaddingTop(), seekBar.getPaddingRight(), seekBar.getPaddingBottom());
        // A recycled drawable is skipped; a new one takes the current drawable's bounds so it sits
        // in the same place before the next layout.
        if (progressDrawable != null && !BitmapHelper.isDrawableRecycled(progressDrawable)) {
            Rect rect = seekBar.getProgressDrawable().getBounds();
            progressDrawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
            seekBar.setProgressDrawable(progressDrawable);
        }

        // Only a positive resource id replaces the thumb; it is bounded to its intrinsic size and
        // offset by the seekbar_thumb_offset dimension.
        if (thumbResId > 0) {
            Drawable thumb = BookReadConst.getContext().getResources().getDrawable(thumbResId);
            thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
            seekBar.setThumb(thumb);
            seekBar.setThumbOffset((int) BookReadConst.getContext().getResources().getDimension(R.dimen.seekbar_thumb_offset));
        }

        int seekBarHeight = (int) BookReadConst.getContext().getResources().getDimension(R.dimen.seekbar_height);

        //设置高度
        setMinHeight(seekBar, seekBarHeight);
        setMaxHeight(seekBar, seekBarHeight);

        //恢复padding
        seekBar.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        // After the height and padding changes, the progress is refreshed, then layout and redraw
        // are requested so the new drawables take effect.
        refreshProgress(seekBar);
        seekBar.requestLayout();
        seekBar.invalidate();
    }

    /**
     * 设置SeekBar是否可用
     * @param seekBar
     * @param seekable
     */
    public static void setUserSeekable(AbsSeekBar seekBar, boolean seekable) {
        if (seekBar == null)
            return;

        try {
            // Writes AbsSeekBar's private mIsUserSeekable flag directly; if the field is missing
            // or the write fails, the exception is ignored and the bar keeps its state.
            Field field = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(seekBar, seekable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 触摸到SeekBar两端时刷新进度
     *
     * @param seekBar
     */
    public static void setEdgeTouchListener(final SeekBar seekBar, final SeekBar.OnSeekBarChangeListener listener) {
        if (seekBar == null)
            return;

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            // Threshold is half the thumb drawable's width: for a thumb 40 px wide it is 20, so on
            // a 300 px bar touches at x < 20 or x > 280 refresh the progress.
            private int edgeThreshold = BitmapHelper.getResourceSize(R.drawable.thumb).width >> 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int width = seekBar.getWidth();
                if (x < edgeThreshold || x > width - edgeThreshold) {
                    refreshProgress(seekBar);
                }
                // Returning false lets the SeekBar still handle the touch itself; the refresh only
                // adds to its normal behaviour.
                return false;
            }
        });
    }

    /**
     * Both height setters pass a private ProgressBar field name and the value to
     * BookReadUtils.setProgressBarField.
     */
    public static void setMaxHeight(SeekBar seekBar, int maxHeight) {
        BookReadUtils.setProgressBarField(seekBar, "mMaxHeight", maxHeight);
    }

    public static void setMinHeight(SeekBar seekBar, int minHeight) {
        BookReadUtils.setProgressBarField(seekBar, "mMinHeight", minHeight);
    }
}
