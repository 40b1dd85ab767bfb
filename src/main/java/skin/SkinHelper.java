package skin;

import android.content.res.ColorStateList;

import com.tormelin.bookread.setting.SettingContent;

/**
 * The score card's skin: a reading scheme may bring its own images and colours for it. The
 * reader's schemes carry none, so hasSkin is false and the card keeps its layout's look; the
 * colours given follow the page's text colour.
 */
public class SkinHelper {

    public boolean hasSkin() {
        return false;
    }

    public int getScoreImageRes() {
        return 0;
    }

    public int getDescBackgroundRes() {
        return 0;
    }

    public ColorStateList getDescTextColor() {
        return ColorStateList.valueOf(SettingContent.getInstance().getTextColor());
    }

    public int getTipTextColor() {
        return SettingContent.getInstance().getTextColor();
    }
}
