/*
 * Binds a BookDetailActivity's views to its fields and hooks four views to its onViewClicked(View)
 * handler: the add-to-shelf and read-now text views, the batch-buy layout and the add-shelf
 * layout. The add-shelf layout gets no field on the activity and is held only here, so its
 * listener can still be removed. unbind nulls the seven activity fields and the four held views,
 * and throws if run twice.
 */
package com.tormelin.reader.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tormelin.common.view.NavigationBar;
import com.jr.cdxs.stories.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookDetailActivity_ViewBinding implements Unbinder {
    private BookDetailActivity target;
    /**
     * Views kept here solely for listener removal in unbind; each is set in the constructor and
     * cleared to null there.
     */
    private View addShelfTvView;
    private View readNowTvView;
    private View batchBuyRlView;
    private View addShelfRlView;

    @UiThread
    public BookDetailActivity_ViewBinding(BookDetailActivity bookDetailActivity) {
        // Root is the window's decor view, so the layout must be set before this runs.
        this(bookDetailActivity, bookDetailActivity.getWindow().getDecorView());
    }

    @UiThread
    public BookDetailActivity_ViewBinding(final BookDetailActivity bookDetailActivity, View view) {
        this.target = bookDetailActivity;
        bookDetailActivity.commentList = Utils.findRequiredViewAsType(view, R.id.comment_list, "field 'commentList'", ListView.class);
        // Untyped lookup whose error text names both the field and the method, followed by a typed
        // cast of the same view for the field.
        View findRequiredView = Utils.findRequiredView(view, R.id.add_shelf_tv, "field 'addShelfTv' and method 'onViewClicked'");
        bookDetailActivity.addShelfTv = Utils.castView(findRequiredView, R.id.add_shelf_tv, "field 'addShelfTv'", TextView.class);
        this.addShelfTvView = findRequiredView;
        // Debounced: a click arriving before the main thread runs its queued re-enable step is
        // dropped, so a rapid double tap reaches onViewClicked once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bookDetailActivity.onViewClicked(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.read_now_tv, "field 'readNowTv' and method 'onViewClicked'");
        bookDetailActivity.readNowTv = Utils.castView(findRequiredView2, R.id.read_now_tv, "field 'readNowTv'", TextView.class);
        this.readNowTvView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bookDetailActivity.onViewClicked(view2);
            }
        });
        bookDetailActivity.batchTip = Utils.findRequiredViewAsType(view, R.id.batch_tip, "field 'batchTip'", TextView.class);
        bookDetailActivity.refreshGroup = Utils.findRequiredViewAsType(view, R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
        // This id comes from com.fenberen.pay.base.R, while the rest use the imported
        // com.jr.cdxs.stories.R.
        bookDetailActivity.navigationBar = Utils.findRequiredViewAsType(view, com.fenberen.pay.base.R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        // No cast is made here, so batchBuyRl receives the view as a plain View, whatever its
        // layout class.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.batch_buy_rl, "field 'batchBuyRl' and method 'onViewClicked'");
        bookDetailActivity.batchBuyRl = findRequiredView3;
        this.batchBuyRlView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bookDetailActivity.onViewClicked(view2);
            }
        });
        // Bound for the click only; the message names just the method because no activity field
        // receives this view.
        View findRequiredView4 = Utils.findRequiredView(view, R.id.add_shelf_rl, "method 'onViewClicked'");
        this.addShelfRlView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view2) {
                bookDetailActivity.onViewClicked(view2);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BookDetailActivity bookDetailActivity = this.target;
        if (bookDetailActivity != null) {
            // Nulled first so a later call falls through to the exception.
            this.target = null;
            bookDetailActivity.commentList = null;
            bookDetailActivity.addShelfTv = null;
            bookDetailActivity.readNowTv = null;
            bookDetailActivity.batchTip = null;
            bookDetailActivity.refreshGroup = null;
            bookDetailActivity.navigationBar = null;
            bookDetailActivity.batchBuyRl = null;
            // The listeners are anonymous classes holding the activity, so detaching them breaks
            // the views' reference to it before the views themselves are released.
            this.addShelfTvView.setOnClickListener(null);
            this.addShelfTvView = null;
            this.readNowTvView.setOnClickListener(null);
            this.readNowTvView = null;
            this.batchBuyRlView.setOnClickListener(null);
            this.batchBuyRlView = null;
            this.addShelfRlView.setOnClickListener(null);
            this.addShelfRlView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
