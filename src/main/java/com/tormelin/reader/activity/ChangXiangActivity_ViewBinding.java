/*
 * Binds twenty views of a ChangXiangActivity into the activity's fields by id under one root view:
 * the navigation bar, text labels, an image, a task panel, three expandable grids, a rounded
 * banner image, a user head view and a scroll view. No listeners are attached, so the only state
 * kept here is the target. unbind nulls all twenty fields in the order they were set and then
 * refuses to run again.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.commonlib.view.ScrollListenerView;
import com.tormelin.commonlib.view.UserHeadView;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class ChangXiangActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it becomes null after unbind, and that is the only signal that the
     * bindings were cleared.
     */
    private ChangXiangActivity target;

    @UiThread
    public ChangXiangActivity_ViewBinding(ChangXiangActivity changXiangActivity) {
        // Searches from the window's decor view, so the activity's layout must already be set or
        // the first lookup throws.
        this(changXiangActivity, changXiangActivity.getWindow().getDecorView());
    }

    @UiThread
    public ChangXiangActivity_ViewBinding(ChangXiangActivity changXiangActivity, View view) {
        this.target = changXiangActivity;
        // Each lookup throws if the id is missing or the view is not of the stated class, and the
        // quoted field name goes into that message. The navigation bar id comes from
        // com.fenberen.pay.base.R; every other id comes from com.jr.cdxs.stories.R.
        changXiangActivity.navigationBar = Utils.findRequiredViewAsType(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        // Lookups run in order, so the first missing or mistyped view throws and leaves the later
        // fields unset, while the fields already assigned keep their views.
        changXiangActivity.userInfoView = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.user_info_view, "field 'userInfoView'", UserHeadView.class);
        changXiangActivity.account = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.account, "field 'account'", TextView.class);
        changXiangActivity.subTitle = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.subTitle, "field 'subTitle'", TextView.class);
        changXiangActivity.btnOpen = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.btn_open, "field 'btnOpen'", TextView.class);
        changXiangActivity.bottomOpen = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.bottom_open, "field 'bottomOpen'", TextView.class);
        changXiangActivity.expireText = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.expireText, "field 'expireText'", TextView.class);
        changXiangActivity.conner = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.conner, "field 'conner'", ImageView.class);
        changXiangActivity.taskTitle = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.task_title, "field 'taskTitle'", TextView.class);
        changXiangActivity.taskSubTitle = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.task_subTitle, "field 'taskSubTitle'", TextView.class);
        changXiangActivity.panelTask = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.panel_task, "field 'panelTask'", LinearLayout.class);
        // Three of the bound grids share the ExpandableHeightGridView class: panelIcons here, then
        // panelVipCard and bookVipCard below.
        changXiangActivity.panelIcons = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.panel_icons, "field 'panelIcons'", ExpandableHeightGridView.class);
        changXiangActivity.vipTitle = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.vipTitle, "field 'vipTitle'", TextView.class);
        changXiangActivity.vipMore = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.vipMore, "field 'vipMore'", TextView.class);
        changXiangActivity.panelVipCard = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.panel_vip_card, "field 'panelVipCard'", ExpandableHeightGridView.class);
        // The banner is cast to RoundedImageView, so a plain ImageView at this id would fail the
        // type check.
        changXiangActivity.banner = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.banner, "field 'banner'", RoundedImageView.class);
        changXiangActivity.bookTitle = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.book_title, "field 'bookTitle'", TextView.class);
        changXiangActivity.bookMore = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.book_more, "field 'bookMore'", TextView.class);
        changXiangActivity.bookVipCard = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.book_vip_card, "field 'bookVipCard'", ExpandableHeightGridView.class);
        // Last lookup; once it succeeds, every one of the twenty fields is set.
        changXiangActivity.scrollView = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.scroll_view, "field 'scrollView'", ScrollListenerView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Reads target into a local so the field can be cleared while the activity's fields are
        // still nulled through the local.
        ChangXiangActivity changXiangActivity = this.target;
        // A non-null target means the bindings are live; clearing it first makes any later call
        // take the throwing path.
        if (changXiangActivity != null) {
            this.target = null;
            // Only fields are nulled: this class set no listeners, so there are none to detach.
            changXiangActivity.navigationBar = null;
            changXiangActivity.userInfoView = null;
            changXiangActivity.account = null;
            changXiangActivity.subTitle = null;
            changXiangActivity.btnOpen = null;
            changXiangActivity.bottomOpen = null;
            changXiangActivity.expireText = null;
            changXiangActivity.conner = null;
            changXiangActivity.taskTitle = null;
            changXiangActivity.taskSubTitle = null;
            changXiangActivity.panelTask = null;
            changXiangActivity.panelIcons = null;
            changXiangActivity.vipTitle = null;
            changXiangActivity.vipMore = null;
            changXiangActivity.panelVipCard = null;
            changXiangActivity.banner = null;
            changXiangActivity.bookTitle = null;
            changXiangActivity.bookMore = null;
            changXiangActivity.bookVipCard = null;
            changXiangActivity.scrollView = null;
            return;
        }
        // Thrown when unbind runs after an earlier call has already cleared target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
