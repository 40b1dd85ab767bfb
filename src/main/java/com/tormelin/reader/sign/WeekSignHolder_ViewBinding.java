/*
 * Connects a WeekSignHolder to its row layout: the constructor finds each required view by id,
 * casts it to the field's type and assigns it to the holder's package-private field.
 * Utils.findRequiredViewAsType fails with an exception that names the field given in the
 * description string when a view is missing or has the wrong type. unbind releases the holder and
 * sets each field to null, and the holder's own null checks on isSign rely on that.
 */
package com.tormelin.reader.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jr.cdxs.stories.R;

/**
 * Keeps the bound holder until unbind; a null target means the bindings have already been cleared.
 */
public class WeekSignHolder_ViewBinding implements Unbinder {
    private WeekSignHolder target;

    @UiThread
    public WeekSignHolder_ViewBinding(WeekSignHolder target, View source) {
        this.target = target;

        // The title id comes from butterknife.R instead of the app's R, matching the @BindView on
        // the holder's title field.
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.type1 = Utils.findRequiredViewAsType(source, R.id.type_1, "field 'type1'", LinearLayout.class);
        target.type1Img = Utils.findRequiredViewAsType(source, R.id.type_1_img, "field 'type1Img'", ImageView.class);
        target.type1Singed = Utils.findRequiredViewAsType(source, R.id.type_1_signed, "field 'type1Singed'", TextView.class);
        target.type21Img = Utils.findRequiredViewAsType(source, R.id.type_2_1_img, "field 'type21Img'", ImageView.class);
        target.type21Singed = Utils.findRequiredViewAsType(source, R.id.type_2_1_singed, "field 'type21Singed'", TextView.class);
        target.type21Add = Utils.findRequiredViewAsType(source, R.id.type_2_1_add, "field 'type21Add'", TextView.class);
        target.type21 = Utils.findRequiredViewAsType(source, R.id.type_2_1, "field 'type21'", LinearLayout.class);
        target.type22Img = Utils.findRequiredViewAsType(source, R.id.type_2_2_img, "field 'type22Img'", ImageView.class);
        target.type22Singed = Utils.findRequiredViewAsType(source, R.id.type_2_2_singed, "field 'type22Singed'", TextView.class);
        target.type22Add = Utils.findRequiredViewAsType(source, R.id.type_2_2_add, "field 'type22Add'", TextView.class);
        target.type22 = Utils.findRequiredViewAsType(source, R.id.type_2_2, "field 'type22'", LinearLayout.class);
        target.type2 = Utils.findRequiredViewAsType(source, R.id.type_2, "field 'type2'", LinearLayout.class);
        target.isSign = Utils.findRequiredViewAsType(source, R.id.is_sign, "field 'isSign'", ImageView.class);
        target.type23Img = Utils.findRequiredViewAsType(source, R.id.type_2_3_img, "field 'type23Img'", ImageView.class);
        target.type23Singed = Utils.findRequiredViewAsType(source, R.id.type_2_3_singed, "field 'type23Singed'", TextView.class);
        target.type23Add = Utils.findRequiredViewAsType(source, R.id.type_2_3_add, "field 'type23Add'", TextView.class);
        target.type23 = Utils.findRequiredViewAsType(source, R.id.type_2_3, "field 'type23'", LinearLayout.class);
        target.type3 = Utils.findRequiredViewAsType(source, R.id.type_3, "field 'type3'", LinearLayout.class);

        // These six views belong to the type3 layout that bindType3Items fills.
        target.coinText = Utils.findRequiredViewAsType(source, R.id.coin_text, "field 'coinText'", TextView.class);
        target.coinTip = Utils.findRequiredViewAsType(source, R.id.coin_tip, "field 'coinTip'", TextView.class);
        target.giftText = Utils.findRequiredViewAsType(source, R.id.gift_text, "field 'giftText'", TextView.class);
        target.giftTip = Utils.findRequiredViewAsType(source, R.id.gift_tip, "field 'giftTip'", TextView.class);
        target.jifenText = Utils.findRequiredViewAsType(source, R.id.jifen_text, "field 'jifenText'", TextView.class);
        target.jifenTip = Utils.findRequiredViewAsType(source, R.id.jifen_tip, "field 'jifenTip'", TextView.class);
    }

    /**
     * A second call throws, because the target is cleared before the fields are set to null.
     */
    @Override
    @CallSuper
    public void unbind() {
        WeekSignHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes any later call hit the check above, even if it comes
        // while fields are still being reset.
        this.target = null;

        target.title = null;
        target.type1 = null;
        target.type1Img = null;
        target.type1Singed = null;
        target.type21Img = null;
        target.type21Singed = null;
        target.type21Add = null;
        target.type21 = null;
        target.type22Img = null;
        target.type22Singed = null;
        target.type22Add = null;
        target.type22 = null;
        target.type2 = null;
        // With isSign null, the holder's playSignAnimation and its pending animation updates do
        // nothing.
        target.isSign = null;
        target.type23Img = null;
        target.type23Singed = null;
        target.type23Add = null;
        target.type23 = null;
        target.type3 = null;

        target.coinText = null;
        target.coinTip = null;
        target.giftText = null;
        target.giftTip = null;
        target.jifenText = null;
        target.jifenTip = null;
    }
}
