/*
 * Attaches nineteen view fields of a CreditCenterFragment, including a three-element banner_list
 * array, to views inside a given root, and sets all of them back to null on unbind. There is no
 * single-argument constructor, so the caller supplies the root view to search. The binding holds
 * the fragment until unbind, which may be called only once; a second call throws
 * IllegalStateException.
 */
package com.tormelin.reader.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.commonlib.view.ScrollListenerView;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.reader.view.page.AutoScrollViewPager;
import com.tormelin.reader.view.page.CirclePageIndicator;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CreditCenterFragment_ViewBinding implements Unbinder {
  private CreditCenterFragment target;

  @UiThread
  public CreditCenterFragment_ViewBinding(CreditCenterFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableHeightListView.class);
    // sign_lottery, title_daily_task, more_exchanges and panel_banners are looked up without a
    // type, so these fields hold plain Views.
    target.sign_lottery = Utils.findRequiredView(source, R.id.sign_lottery, "field 'sign_lottery'");
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.head_avatar = Utils.findRequiredViewAsType(source, R.id.head_avatar, "field 'head_avatar'", UserHeadView.class);
    target.sign_week = Utils.findRequiredViewAsType(source, R.id.sign_week, "field 'sign_week'", RecyclerView.class);
    // exchanges and indicator form one pager and indicator pair.
    target.exchanges = Utils.findRequiredViewAsType(source, R.id.exchanges, "field 'exchanges'", AutoScrollViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.txt_credit = Utils.findRequiredViewAsType(source, R.id.txt_credit, "field 'txt_credit'", TextView.class);
    target.tv_continue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tv_continue'", TextView.class);
    target.scroll_content = Utils.findRequiredViewAsType(source, R.id.scroll_content, "field 'scroll_content'", ScrollListenerView.class);
    target.title_daily_task = Utils.findRequiredView(source, R.id.title_daily_task, "field 'title_daily_task'");
    target.more_exchanges = Utils.findRequiredView(source, R.id.more_exchanges, "field 'more_exchanges'");
    target.panel_banners = Utils.findRequiredView(source, R.id.panel_banners, "field 'panel_banners'");
    // bannerViews and banners_indicator form a second pager and indicator pair, separate from
    // exchanges and indicator.
    target.bannerViews = Utils.findRequiredViewAsType(source, R.id.banners, "field 'bannerViews'", ViewPager.class);
    target.banners_indicator = Utils.findRequiredViewAsType(source, R.id.banners_indicator, "field 'banners_indicator'", CirclePageIndicator.class);
    target.vipImg = Utils.findRequiredViewAsType(source, R.id.vipImg, "field 'vipImg'", ImageView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    // All three banner lookups are required, so each one either returns a view or throws.
    // arrayFilteringNull therefore always receives three non-null views here and builds an array
    // ordered banner_1, banner_2, banner_3.
    target.banner_list = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.banner_1, "field 'banner_list'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.banner_2, "field 'banner_list'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.banner_3, "field 'banner_list'", RoundedImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field resets makes a second unbind hit the check above.
    this.target = null;

    target.refreshLayout = null;
    target.listView = null;
    target.sign_lottery = null;
    target.account = null;
    target.head_avatar = null;
    target.sign_week = null;
    target.exchanges = null;
    target.indicator = null;
    target.txt_credit = null;
    target.tv_continue = null;
    target.scroll_content = null;
    target.title_daily_task = null;
    target.more_exchanges = null;
    target.panel_banners = null;
    target.bannerViews = null;
    target.banners_indicator = null;
    target.vipImg = null;
    target.backBtn = null;
    target.banner_list = null;
  }
}
