/*
 * Static helpers that style and adjust Android views for the reader: gradient button backgrounds,
 * seek bar drawables and heights, number highlighting in text, caret placement, and moving
 * children between frames. Several helpers reach private framework members by reflection
 * (ProgressBar.refreshProgress, View.mPrivateFlags and its DRAWN constant,
 * AbsSeekBar.mIsUserSeekable), and each catches the exception, so where a member is absent the
 * view is left as it was. applySeekBarStyle combines the others: it sets drawables and heights,
 * restores padding, then forces a progress redraw. The only shared state is the cached DRAWN bit
 * used by markViewDrawn.
 */
package com.tormelin.bookread.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderApp;
import com.tormelin.bookread.common.ReaderDrawables;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReaderViewHelper {

    /**
     * Day mode keeps the text color fully opaque, while night mode scales its alpha to 0.87. The
     * background comes from createButtonBackground with the same mode and radio.
     */
    public static void applyButtonStyle(TextView button, boolean dayMode, float radio) {
        ViewCompat.setBackground(button, createButtonBackground(button.getContext(), dayMode, radio));

        button.setTextColor(ColorUtils.applyAlpha(
                ResourceUtils.getColor(R.color.uniform_text_6),
                dayMode ? 1 : 0.87f
        ));
    }

    /**
     * Does nothing if either frame is null or the source has no children.
     */
    public static void moveChildren(FrameLayout target, FrameLayout source) {
        if (target == null || source == null) {
            return;
        }

        // The count is read once before the loop, since each removal shrinks getChildCount.
        int childCount = source.getChildCount();

        if (childCount <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            // 移除后其余子视图前移，始终取第一个
            View v = source.getChildAt(0);

            if (v != null) {
                // Layout params are read before removal and passed to addView, so the child keeps
                // the same params in the new frame.
                ViewGroup.LayoutParams lp = v.getLayoutParams();

                // Removal must come first, because a view that still has a parent cannot be added
                // to another one.
                source.removeView(v);

                target.addView(v, lp);
            }
        }
    }

    /**
     * Builds a left-to-right gradient from the day or night pair of button colors. radio is
     * truncated to int and passed to DrawableUtils.createGradientDrawable along with two zero
     * arguments.
     */
    public static GradientDrawable createButtonBackground(Context context, boolean dayMode, float radio) {
        GradientDrawable background = DrawableUtils.createGradientDrawable(
                context,
                new int[]{
                        ResourceUtils.getColor(dayMode ? R.color.bg_btn_left : R.color.bg_btn_left_night),
                        ResourceUtils.getColor(dayMode ? R.color.bg_btn_right : R.color.bg_btn_right_night)
                },
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0,
                (int) radio
        );

        // Alpha is 255 in day mode. At night it is 0.7 × 255 = 178.5, truncated to 178.
        background.setAlpha((int) ((dayMode ? 1f : 0.7f) * 255));

        return background;
    }

    /**
     * Places the caret after the last character. A null view or empty text is left untouched.
     */
    public static void moveCursorToEnd(EditText editText) {
        if (editText == null) return;

        Editable text = editText.getText();

        if (text == null || TextUtils.isEmpty(text)) return;

        Selection.setSelection(text, text.length());
    }

    /**
     * Cache for View's DRAWN bit. 0 means not yet read, so getDrawnFlag retries the lookup on
     * every call until one succeeds.
     */
    private static int drawnFlag = 0;

    /**
     * Calls ProgressBar's private refreshProgress by reflection with id R.id.progress, the current
     * progress and fromUser false, so the drawable redraws at the bar's present value. Any
     * reflection failure is swallowed and the bar is unchanged.
     */
    public static void forceRefreshProgress(ProgressBar proBar) {
        if (proBar == null) return;

        try {
            int currentProgress = proBar.getProgress();

            Method refreshProgressMethod = ProgressBar.class.getDeclaredMethod("refreshProgress",
                    int.class, int.class, boolean.class);

            if (refreshProgressMethod != null) {
                refreshProgressMethod.setAccessible(true);
                refreshProgressMethod.invoke(proBar, R.id.progress, currentProgress, false);
            }
        } catch (Exception ex) {
        }
    }

    /** @noinspection ConstantValue*/
    private static int getDrawnFlag() {
        // Reads View's private static DRAWN constant once and caches it, and a read of 0 falls
        // back to the literal below. If the lookup throws, the method returns 0 and the cache
        // stays empty.
        if (drawnFlag == 0) {
            try {
                Field field = View.class.getDeclaredField("DRAWN");

                if (field != null) {
                    field.setAccessible(true);

                    drawnFlag = field.getInt(null);
                    // private static final int DRAWN = 0x00000020;
                    if (drawnFlag == 0) drawnFlag = 0x00000020;
                }
            } catch (Exception ex) {
            }
        }

        return drawnFlag;
    }

    /**
     * 高亮文本中的数字（可带负号）
     * @param matchWhiteSpace 为 true 时数字两侧须有空白
     * */
    public static SpannableString highlightNumbers(Context context, CharSequence text, int textColor, float textSize, boolean matchWhiteSpace, boolean isBold) {
        // Returns null, not an empty span, when context is null or text is empty.
        if (context == null || TextUtils.isEmpty(text)) return null;

        SpannableString sp = new SpannableString(text);

        String space = matchWhiteSpace ? "\\s+" : "";

        // With matchWhiteSpace false, "Page -12 of 30" gets spans on "-12" and "30". With it true
        // the pattern becomes \s+-?\d+\s+, so only " -12 " matches, the span includes the
        // whitespace around it, and "30" at the end is skipped because no whitespace follows it.
        Matcher m = Pattern.compile(space + "-?\\d+" + space).matcher(text);
        while (m.find()) {
            // textSize is an absolute pixel size truncated to int. 0 or less leaves the size
            // alone.
            if (textSize > 0) {
                sp.setSpan(
                        new AbsoluteSizeSpan((int) textSize),
                        m.start(),
                        m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            if (isBold) {
                sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A color of 0 means no recoloring, so fully transparent black cannot be applied here.
            if (textColor != 0) {
                sp.setSpan(
                        new ForegroundColorSpan(textColor),
                        m.start(),
                        m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        return sp;
    }

    /**
     * Sets the DRAWN flag in the view's private flags and invalidates the view.
     */
    public static void markViewDrawn(View view) {
        if (view == null) {
            return;
        }

        try {
            // mPrivateFlags DRAWN
            Field field = View.class.getDeclaredField("mPrivateFlags");
            if (field != null) {
                field.setAccessible(true);
                // ORs the cached DRAWN bit into the view's private flags. If getDrawnFlag returned
                // 0, the flags are written back unchanged. Exceptions are logged, not rethrown.
                int flags = field.getInt(view);

                flags |= getDrawnFlag();

                field.setInt(view, flags);
                view.invalidate();
            }
        } catch (Exception ex) {
            LogUtils.printException(ex);
        }
    }

    // 触摸落在两端滑块半宽的区域内时，强制刷新进度显示
    public static void setThumbEdgeTouchListener(final SeekBar seekBar, final SeekBar.OnSeekBarChangeListener l) {
        if (seekBar != null) {
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                // Half the thumb drawable's width, computed once when the listener is created; a
                // width of 40 gives 20.
                private int thumbHalfWidth = ReaderDrawables.load(R.drawable.thumb).width >> 1;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int eventX = (int) event.getX();

                    int controlWidth = seekBar.getWidth();

                    // On a 300 px bar with a half-width of 20, touches at x < 20 or x > 280
                    // trigger a refresh of the drawn progress.
                    if (eventX < thumbHalfWidth || eventX > controlWidth - thumbHalfWidth) {
                        forceRefreshProgress(seekBar); // 恢复调整之前状态
                    }

                    // Returning false leaves the event to the SeekBar's own touch handling, so
                    // dragging still works.
                    return false;
                }
            });
        }
    }

    /**
     * Passes the field name mMaxHeight and the height to DimenUtil.setIntField.
     */
    public static void setSeekBarMaxHeight(SeekBar seekBar, int height) {
        DimenUtil.setIntField(seekBar, "mMaxHeight", height);
    }

    public static void setSeekBarMinHeight(SeekBar seekBar, int height) {
        DimenUtil.setIntField(seekBar, "mMinHeight", height);
    }

    /**
     * Padding is captured first and restored after the drawable, thumb and height changes, so any
     * padding those setters apply is undone.
     */
    public static void applySeekBarStyle(SeekBar seekBar, Drawable progressDrawable, int thumbResId) {
        if (seekBar == null) return;

        Rect padding = new Rect(seekBar.getPaddingLeft(), seekBar.getPaddingTop(), seekBar.getPaddingRight(), seekBar.getPaddingBottom());

        // The new progress drawable is installed only when ReaderDrawables.isCustom reports false.
        // It gets the current drawable's bounds so it draws in the same place before the next
        // layout.
        if (!ReaderDrawables.isCustom(progressDrawable)) {
            Rect b = seekBar.getProgressDrawable().getBounds();

            progressDrawable.setBounds(b.left, b.top, b.right, b.bottom);

            seekBar.setProgressDrawable(progressDrawable);
        }

        // A positive resource id swaps in that thumb at its intrinsic size and applies the
        // seekbar_thumb_offset dimension. An id of 0 or less keeps the current thumb.
        if (thumbResId > 0) {
            Drawable drawable = ReaderApp.get().getResources().getDrawable(thumbResId);

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            seekBar.setThumb(drawable);
            seekBar.setThumbOffset(
                    (int) ReaderApp.get().getResources().getDimension(R.dimen.seekbar_thumb_offset)
            );
        }

        {
            // Min and max height both get seekbar_height, which pins the bar's height to that
            // single value.
            int viewHeight = (int) ReaderApp.get().getResources().getDimension(R.dimen.seekbar_height);
            setSeekBarMinHeight(seekBar, viewHeight);
            setSeekBarMaxHeight(seekBar, viewHeight);
        }

        seekBar.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        // Redraws progress at the current value, then requests layout and invalidates so the new
        // sizes and drawables take effect.
        ReaderViewHelper.forceRefreshProgress(seekBar);

        seekBar.requestLayout();
        seekBar.invalidate();
    }

    /**
     * Writes AbsSeekBar's private mIsUserSeekable, which controls whether the bar accepts user
     * dragging. A null bar and any reflection failure are ignored.
     */
    public static void setUserSeekable(AbsSeekBar seekBar, boolean seekable) {
        if (seekBar != null) {
            try {
                Field field = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
                if (field != null) {
                    field.setAccessible(true);
                    field.setBoolean(seekBar, seekable);
                }
            }
            catch (Exception ignored) {
            }
        }
    }
}
