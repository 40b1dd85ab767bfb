/*
 * Binds a GenderActivity's navigation bar and two selection labels to its fields. Clicks on the
 * men and women layouts go to onViewClicked(View), which receives the clicked layout to tell the
 * choice apart. The two layouts get no activity field; they are held here only so unbind can
 * remove their listeners.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class GenderActivity_ViewBinding implements Unbinder {
    private GenderActivity target;
    /**
     * Clickable layouts kept only for listener removal in unbind.
     */
    private View genderMenView;
    private View genderWomenView;

    @UiThread
    public GenderActivity_ViewBinding(GenderActivity genderActivity) {
        this(genderActivity, genderActivity.getWindow().getDecorView());
    }

    @UiThread
    public GenderActivity_ViewBinding(final GenderActivity genderActivity, View view) {
        this.target = genderActivity;
        genderActivity.navigationBar = Utils.findRequiredViewAsType(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        genderActivity.menSel = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.men_sel, "field 'menSel'", TextView.class);
        genderActivity.womenSel = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.women_sel, "field 'womenSel'", TextView.class);
        // The message names only the method, since this layout is bound for its click and not
        // stored on the activity.
        View findRequiredView = Utils.findRequiredView(view, com.jr.cdxs.stories.R.id.gender_men_ll, "method 'onViewClicked'");
        this.genderMenView = findRequiredView;
        // Debounced: a click arriving before the main thread runs the queued re-enable step is
        // ignored, so a double tap selects once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                genderActivity.onViewClicked(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, com.jr.cdxs.stories.R.id.gender_women_ll, "method 'onViewClicked'");
        this.genderWomenView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                genderActivity.onViewClicked(view2);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        GenderActivity genderActivity = this.target;
        if (genderActivity != null) {
            // Cleared first; with target null, a second call throws below.
            this.target = null;
            genderActivity.navigationBar = null;
            genderActivity.menSel = null;
            genderActivity.womenSel = null;
            // Listeners are removed before the views are released, breaking each layout's
            // reference to the activity through its anonymous listener.
            this.genderMenView.setOnClickListener(null);
            this.genderMenView = null;
            this.genderWomenView.setOnClickListener(null);
            this.genderWomenView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
