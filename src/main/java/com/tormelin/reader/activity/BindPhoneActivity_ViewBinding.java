/*
 * Binds ten views of a BindPhoneActivity to its fields and routes clicks on four of them (the
 * get-identifying, confirm, no-receive and change text views) to the activity's onViewClicked.
 * Each click passes the clicked view, which is the only way the shared handler can tell the four
 * apart. The four clickable views are also kept in this object so unbind can detach their
 * listeners. unbind then nulls every field and may run only once.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;

public class BindPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled here; unbind sets it to null, and that is how a second
     * unbind is detected.
     */
    private BindPhoneActivity target;
    /**
     * Raw clickable views kept only so unbind can clear their click listeners; the activity's own
     * fields are nulled separately.
     */
    private View getIdentifyingTvView;
    private View confirmTvView;
    private View noReceiveTvView;
    private View changeTvView;

    @UiThread
    public BindPhoneActivity_ViewBinding(BindPhoneActivity bindPhoneActivity) {
        // Searches the whole window from its decor view, so call this after the activity's layout
        // is set.
        this(bindPhoneActivity, bindPhoneActivity.getWindow().getDecorView());
    }

    @UiThread
    public BindPhoneActivity_ViewBinding(final BindPhoneActivity bindPhoneActivity, View view) {
        this.target = bindPhoneActivity;
        bindPhoneActivity.navigationBar = Utils.findRequiredViewAsType(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        // Ids come from two resource classes. The navigation bar id is from com.fenberen.pay.base.R
        // and every other id is from com.jr.cdxs.stories.R.
        bindPhoneActivity.binded = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.binded, "field 'binded'", TextView.class);
        bindPhoneActivity.identifyingEt = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.identifying_et, "field 'identifyingEt'", EditText.class);
        // Found untyped first, with a message naming both the field and the click method, then
        // cast on the next line; keeping the untyped reference lets unbind reach the same view to
        // remove its listener.
        View findRequiredView = Utils.findRequiredView(view, com.jr.cdxs.stories.R.id.get_identifying_tv, "field 'getIdentifyingTv' and method 'onViewClicked'");
        bindPhoneActivity.getIdentifyingTv = Utils.castView(findRequiredView, com.jr.cdxs.stories.R.id.get_identifying_tv, "field 'getIdentifyingTv'", TextView.class);
        this.getIdentifyingTvView = findRequiredView;
        // The listener, an anonymous class, holds the activity. DebouncingOnClickListener drops a
        // click that comes before the main thread runs its queued re-enable step, so a fast double
        // tap calls onViewClicked once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bindPhoneActivity.onViewClicked(view2);
            }
        });
        bindPhoneActivity.identifyingRl = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.identifying_rl, "field 'identifyingRl'", RelativeLayout.class);
        // Same find, cast, store and listen steps as the get-identifying view; all four click
        // views share the one onViewClicked handler.
        View findRequiredView2 = Utils.findRequiredView(view, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv' and method 'onViewClicked'");
        bindPhoneActivity.confirmTv = Utils.castView(findRequiredView2, com.jr.cdxs.stories.R.id.confirm_tv, "field 'confirmTv'", TextView.class);
        this.confirmTvView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bindPhoneActivity.onViewClicked(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, com.jr.cdxs.stories.R.id.no_receive_tv, "field 'noReceiveTv' and method 'onViewClicked'");
        bindPhoneActivity.noReceiveTv = Utils.castView(findRequiredView3, com.jr.cdxs.stories.R.id.no_receive_tv, "field 'noReceiveTv'", TextView.class);
        this.noReceiveTvView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bindPhoneActivity.onViewClicked(view2);
            }
        });
        bindPhoneActivity.phoneEt = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.phone_et, "field 'phoneEt'", EditText.class);
        View findRequiredView4 = Utils.findRequiredView(view, com.jr.cdxs.stories.R.id.change_tv, "field 'changeTv' and method 'onViewClicked'");
        bindPhoneActivity.changeTv = Utils.castView(findRequiredView4, com.jr.cdxs.stories.R.id.change_tv, "field 'changeTv'", TextView.class);
        this.changeTvView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bindPhoneActivity.onViewClicked(view2);
            }
        });
        bindPhoneActivity.realNameTip = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.real_name_tip, "field 'realNameTip'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BindPhoneActivity bindPhoneActivity = this.target;
        if (bindPhoneActivity != null) {
            // Cleared before anything else, so a repeat call takes the throwing branch below.
            this.target = null;
            bindPhoneActivity.navigationBar = null;
            bindPhoneActivity.binded = null;
            bindPhoneActivity.identifyingEt = null;
            bindPhoneActivity.getIdentifyingTv = null;
            bindPhoneActivity.identifyingRl = null;
            bindPhoneActivity.confirmTv = null;
            bindPhoneActivity.noReceiveTv = null;
            bindPhoneActivity.phoneEt = null;
            bindPhoneActivity.changeTv = null;
            bindPhoneActivity.realNameTip = null;
            // Removing each listener drops the view's path to the activity through the anonymous
            // listener; the held view is then released.
            this.getIdentifyingTvView.setOnClickListener(null);
            this.getIdentifyingTvView = null;
            this.confirmTvView.setOnClickListener(null);
            this.confirmTvView = null;
            this.noReceiveTvView.setOnClickListener(null);
            this.noReceiveTvView = null;
            this.changeTvView.setOnClickListener(null);
            this.changeTvView = null;
            return;
        }
        // Reached on a second unbind, since target is already null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
