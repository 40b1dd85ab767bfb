/*
 * Binds a BookListActivity's navigation bar, list, refresh layout and empty-data view to its
 * fields by searching under a root view. unbind sets the four fields back to null and throws on a
 * second call. No click listeners are attached, so this object keeps nothing but the target.
 */
package com.tormelin.reader.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookListActivity_ViewBinding implements Unbinder {
    private BookListActivity target;

    @UiThread
    public BookListActivity_ViewBinding(BookListActivity bookListActivity) {
        // Searches from the window's decor view, which holds the content only after the layout is
        // set.
        this(bookListActivity, bookListActivity.getWindow().getDecorView());
    }

    @UiThread
    public BookListActivity_ViewBinding(BookListActivity bookListActivity, View view) {
        this.target = bookListActivity;
        // The navigation bar id is from com.fenberen.pay.base.R, and the other ids are from
        // com.jr.cdxs.stories.R.
        bookListActivity.navigationBar = Utils.findRequiredViewAsType(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        bookListActivity.bookListView = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.book_list_view, "field 'bookListView'", RecyclerView.class);
        bookListActivity.refreshGroup = Utils.findRequiredViewAsType(view, com.jr.cdxs.stories.R.id.refresh_group, "field 'refreshGroup'", SmartRefreshLayout.class);
        // Typed as a plain View with no cast, so any view class with this id is accepted; only its
        // absence throws.
        bookListActivity.noData = Utils.findRequiredView(view, com.jr.cdxs.stories.R.id.no_data, "field 'noData'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BookListActivity bookListActivity = this.target;
        if (bookListActivity != null) {
            // Clearing target first makes a repeat unbind throw below.
            this.target = null;
            bookListActivity.navigationBar = null;
            bookListActivity.bookListView = null;
            bookListActivity.refreshGroup = null;
            bookListActivity.noData = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
