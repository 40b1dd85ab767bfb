package theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ViewModeWorker;

/**
 * The reader's day and night look: the window takes the page background, views switch to their
 * day or night state.
 */
public final class ReaderThemeImpl {

    private ReaderThemeImpl() {
    }

    public static void applyWindowTheme(Activity activity) {
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(SettingContent.getInstance().getBackgroundColor()));
        }
    }

    public static void applyViewTheme(View view) {
        if (view != null) {
            ViewModeWorker.applyModeRecursive(view, SettingContent.getInstance().isDayMode() ? 0 : 1);
        }
    }

    /** The view takes bg, or the page background when bg is null. */
    public static void applyViewBackground(View view, Drawable bg) {
        if (view == null) {
            return;
        }
        if (bg != null) {
            view.setBackground(bg);
        } else {
            view.setBackgroundColor(SettingContent.getInstance().getBackgroundColor());
        }
    }
}
