/*
 * A bottom popup for buying a VIP or SVIP membership: it lists charge items from a Response_10301,
 * lets the user pick one item and a payment option, and passes the choice to an IClickListener.
 * The constructor binds the data and wires every click handler, and selectTab is the hub that
 * swaps the item list, the panels and the enabled state of the buy button for the chosen tab. The
 * ViewHolder binds the layout and styles the views, and it keeps the two payment options mutually
 * exclusive. Many branches differ on whether the use_google resource flag is set. setClickListener
 * and setTrackPath should be called before the user interacts, since purchases and analytics read
 * them at click time.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.user.VipData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.common.ActFraIntface;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.utils.CommonDataUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.DrawableTextView;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.commonlib.view.ViewHelper;
import com.tormelin.reader.adapter.ChangXiangVipChargeItemAdapter;
import com.tormelin.reader.utils.HtmlHelper;
import com.tormelin.reader.webview.WebViewHelper;

import java.util.Arrays;
import java.util.List;

import reader.changdu.com.reader.databinding.LayoutChangXiangVipCahrgeBinding;

public class ChangXiangVipChargePopupWindow extends DownUpPopupWindow<ChangXiangVipChargePopupWindow.ViewHolder> {
    /**
     * Holds the list currently shown. It allows one selection at a time through selectOnly, and
     * the buy handler reads getSelectedItems from it.
     */
    ChangXiangVipChargeItemAdapter adapter;

    private Response_10301 vipResponse;
    private IClickListener clickListener;
    /**
     * These two codes are the values handed to onPay when the matching payment option is selected.
     */
    private final int payTypeAli = 3;
    private final int payTypeWx = 14;
    /**
     * This field initializer starts from the stored pay type. It is overwritten on a purchase
     * click only if one payment option is selected. In use_google mode the options are hidden, so
     * the stored value usually goes through unchanged.
     */
    int payType = CommonDataUtils.getPayType();
    /**
     * This is the base id for click analytics. Click handlers add fixed offsets to it: +1 and +2
     * for the tabs, +3 for the buy button and +4 for the agreement toggle. It stays 0 until
     * setTrackPath is called.
     */
    private long trackPath;

    public ChangXiangVipChargePopupWindow(ActFraIntface actFraIntface, Response_10301 response_10301, VipData vipData, int type) {
        super(actFraIntface.getActivity());
        Activity activity = actFraIntface.getActivity();
        this.vipResponse = response_10301;
        adapter = new ChangXiangVipChargeItemAdapter(activity);
        ViewHolder viewHolder = getViewHolder();
        viewHolder.listView.setAdapter(adapter);
        adapter.setItems(response_10301.getItems());
        viewHolder.tabVip.setText(response_10301.vipTitle);
        viewHolder.tabSvip.setText(response_10301.svipTitle);
        // The string resource has a %d placeholder, but the month is inserted as an HTML
        // font-colored string, so the placeholder is turned into %s first.
        String infoStr = ResourceExtractor.getString2(R.string.Svip_tab_info_9).replace("%d", "%s");
        // If vipUpSvipInfo is missing, the month count falls back to 0 instead of throwing.
        String info = StringUtils.format(infoStr, new Object[]{HtmlHelper.fontWithColor(String.valueOf(response_10301.vipUpSvipInfo == null ? 0 : response_10301.vipUpSvipInfo.vipUpMonth), "#d27900")});
        viewHolder.vipUpInfo.setText(Html.fromHtml(info));
        {
            // Clamps type to a valid tab index. For example, type 0 selects the VIP tab, while
            // type 1 and type 2 both select the SVIP tab. The unclamped type is still passed on,
            // so only type 2 shows the upgrade list.
            int i = Math.max(0, Math.min(type, viewHolder.tabs.length - 1));
            selectTab(viewHolder.tabs[i], type);
        }
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab index is 0 or 1 and doubles as the selectTab type. Tapping the SVIP tab
                // therefore passes 1 and always shows the plain SVIP items, not the upgrade list.
                int i = Arrays.asList(getViewHolder().tabs).indexOf(v);
                AnalyticsSa.reportClickPositionById(trackPath + i + 1);
                selectTab(v, i);
            }
        };
        for (View view : viewHolder.tabs) {
            view.setOnClickListener(tabClickListener);
        }

        viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Response_10301.Response_10301_ChargeItem item = adapter.getItem(position);
                // Enforces a single selection. notifyDataSetChanged is needed so the rows redraw
                // their selected state.
                adapter.selectOnly(item);
                adapter.notifyDataSetChanged();
            }
        });
        // With use_google set, the payment option row is hidden. Otherwise the auto-renew texts
        // are hidden and one payment option is preselected, because a purchase only overrides
        // payType when one is selected.
        if (ResourceExtractor.getBoolean2(R.bool.use_google)) {
            viewHolder.payWays.setVisibility(View.GONE);
        } else {
            viewHolder.bottomAnd.setVisibility(View.GONE);
            viewHolder.autoTip.setVisibility(View.GONE);
            if (payType == payTypeWx) {
                viewHolder.wxPay.setSelected(true);
            } else {
                viewHolder.aliPay.setSelected(true);
            }
        }
        viewHolder.goSvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeated taps on the same view id within 1000 ms, so the upgrade page does
                // not open twice.
                if (!FrameUtils.isActionAllowed(v.getId(), 1000)) {
                    return;
                }
                if (response_10301 != null && response_10301.vipUpSvipInfo != null && !TextUtils.isEmpty(response_10301.vipUpSvipInfo.svipWebUrl)) {
                    NdActionExecutor.of(actFraIntface).handleUrl(null, response_10301.vipUpSvipInfo.svipWebUrl, null, null);
                }
            }
        });
        viewHolder.switchVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is a Boolean written by selectTab that records whether the upgrade list
                // is showing. Flipping it toggles between type 2 (upgrade items) and type 1 (plain
                // SVIP items) on the SVIP tab.
                boolean up = !(boolean) v.getTag();
                v.setTag(up);
                selectTab(getViewHolder().tabSvip, up ? 2 : 1);
            }
        });
        viewHolder.vipUpInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a popup on a finishing or destroyed activity's window can throw, so the
                // tap is ignored in that state.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                VipUpInfoPopupWindow popupWindow = new VipUpInfoPopupWindow(activity, response_10301.vipUpSvipInfo);
                popupWindow.showAboveAnchor(v);
            }
        });
        viewHolder.readEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSa.reportClickPositionById(trackPath + 4);
                // Toggles the agreement check. The buy button is enabled only while it is checked,
                // even in use_google mode, where selectTab otherwise also requires the item to be
                // buyable.
                viewHolder.readEd.setSelected(!viewHolder.readEd.isSelected());
                viewHolder.doOpen.setEnabled(viewHolder.readEd.isSelected());
            }
        });
        viewHolder.doOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button can still receive taps while disabled by selectTab, so the check is
                // repeated here and a hint is shown.
                if (!viewHolder.readEd.isSelected()) {
                    ToastHelper.showShortRes(R.string.read_tip);
                    return;
                }
                AnalyticsSa.reportClickPositionById(trackPath + 3);
                if (viewHolder.wxPay.isSelected()) {
                    payType = payTypeWx;
                } else if (viewHolder.aliPay.isSelected()) {
                    payType = payTypeAli;
                }
                Response_10301.Response_10301_ChargeItem chargeItem = null;
                List<Response_10301.Response_10301_ChargeItem> itemList = adapter.getSelectedItems();
                // Exactly one selected item is required. If the list is empty, or no listener is
                // set, the tap ends silently after the analytics report.
                if (itemList.size() == 1) {
                    chargeItem = itemList.get(0);
                }
                if (chargeItem != null && clickListener != null) {
                    // An empty string is always passed as the extra param, and the pay source
                    // comes from the response.
                    clickListener.onPay(payType, chargeItem.shopItem, chargeItem.itemId, chargeItem.needMoney, "", response_10301.paySource);
                    return;
                }
            }
        });
        // vipData is optional. Without it, the rights title keeps whatever the layout shows.
        if (vipData != null) {
            viewHolder.vipRightTitleTip.setText(vipData.rightTitle);
        }
        viewHolder.autoTip.setOnClickListener(agreementClickListener);
        viewHolder.vipTip.setOnClickListener(agreementClickListener);
        // Each agreement view carries its own URL in its tag, and agreementClickListener reads it
        // back from there.
        viewHolder.autoTip.setTag(ResourceExtractor.getString2(R.string.auto_tip_agreement));
        viewHolder.vipTip.setTag(ResourceExtractor.getString2(R.string.vip_tip_agreement));

    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it. Views whose tag is not a String are ignored.
     */
    View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof String) {
                String url = (String) v.getTag();
                // Appends the product id and a fixed mt query to the URL. It assumes the URL has
                // no query string of its own.
                WebViewHelper.openUrl(context, url + "?client_proid=" + SystemConst.productX + "&mt=4");
            }
        }
    };

    /**
     * Applies one tab. It marks v selected and the other tab unselected, scrolls back to the top,
     * rebinds the items with the first one preselected, and recomputes whether the agreement
     * toggle and buy button are enabled. When use_google is not set, both are always buyable.
     * Otherwise the buyable flag comes from vipBtnInfo, and a null vipBtnInfo disables them.
     */
    private void selectTab(View v, int type) {
        ViewHolder viewHolder = getViewHolder();
        for (View view : viewHolder.tabs) {
            view.setSelected(v == view);
        }
        getViewHolder().binding.scrollView.fullScroll(View.FOCUS_UP);
        boolean isNotGooglePlay = !ResourceExtractor.getBoolean2(R.bool.use_google);
        boolean isSvip = v == viewHolder.tabSvip;
        // This reassigns the note panel's visibility on every call, so the value bindView set for
        // it does not last past the first selectTab.
        viewHolder.panelSvipNote.setVisibility(isSvip && isNotGooglePlay ? View.VISIBLE : View.GONE);
        if (!isSvip) {
            viewHolder.vipUpInfo.setVisibility(View.GONE);
            bindItems(vipResponse.vipItems);
            adapter.setItemViewType(0);
            viewHolder.doOpen.setEnabled(viewHolder.readEd.isSelected() && (isNotGooglePlay || vipResponse.vipBtnInfo != null && vipResponse.vipBtnInfo.vipIsBuy));
            viewHolder.readEd.setEnabled(isNotGooglePlay || vipResponse.vipBtnInfo != null && vipResponse.vipBtnInfo.vipIsBuy);
        } else {
            // type 2 shows the VIP-to-SVIP upgrade items
            boolean canUpSvip = vipResponse.canUpSvip();
            viewHolder.vipUpInfo.setVisibility(canUpSvip && type == 2 ? View.VISIBLE : View.GONE);
            List<Response_10301.Response_10301_ChargeItem> items = canUpSvip && type == 2 ? vipResponse.upVipItems : vipResponse.getItems();
            // View type 1 is used only for the upgrade list. Every other list uses view type 0.
            adapter.setItemViewType(canUpSvip && type == 2 ? 1 : 0);
            bindItems(items);
            viewHolder.switchVip.setText(canUpSvip && type == 2 ? R.string.Svip_tab_button_1 : R.string.Svip_tab_button_2);
            // The switch button appears only when an upgrade is possible. Its tag stays in step
            // with the list shown, which its click handler relies on.
            viewHolder.switchVip.setVisibility(canUpSvip ? View.VISIBLE : View.GONE);
            viewHolder.switchVip.setTag(canUpSvip && type == 2);

            boolean itemBuyEnabled = isNotGooglePlay || vipResponse.vipBtnInfo != null && (canUpSvip && type == 2 ? vipResponse.vipBtnInfo.upSvipIsBuy : vipResponse.vipBtnInfo.svipIsBuy);
            viewHolder.doOpen.setEnabled(viewHolder.readEd.isSelected() && itemBuyEnabled);
            viewHolder.readEd.setEnabled(itemBuyEnabled);
        }
    }

    /**
     * Replaces the list and preselects the first item so that a purchase works without a tap. An
     * empty list leaves nothing selected, so the buy button does nothing.
     */
    private void bindItems(List<Response_10301.Response_10301_ChargeItem> items) {
        adapter.setItems(items);
        if (items.size() > 0) {
            adapter.selectOnly(items.get(0));
        }
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected View createContentView(Context context) {
        // The view is inflated without a parent, so layout params come from the popup base class.
        return LayoutInflater.from(context).inflate(com.jr.cdxs.stories.R.layout.layout_chang_xiang_vip_cahrge, null);
    }

    public void setTrackPath(long trackPath) {
        this.trackPath = trackPath;
    }

    /**
     * Caches the views from the binding and styles them once. As a click listener it handles only
     * the two payment options.
     */
    public static class ViewHolder implements DownUpPopupWindow.ViewHolder, View.OnClickListener {
        LayoutChangXiangVipCahrgeBinding binding;
        ExpandableHeightListView listView;
        DrawableTextView wxPay;
        DrawableTextView aliPay;
        LinearLayout payWays;
        TextView readEd;
        TextView vipTip;
        TextView bottomAnd;
        TextView autoTip;
        TextView doOpen;
        TextView vipRightTitleTip;
        TextView tabVip;
        TextView tabSvip;
        TextView goSvip;
        TextView switchVip;
        LinearLayout panelSvipNote;
        TextView vipUpInfo;
        View vipTabs;
        View[] tabs;

        @Override
        public void bindView(View view) {
            binding = LayoutChangXiangVipCahrgeBinding.bind(view);
            listView = binding.items;
            wxPay = binding.wxPay;
            aliPay = binding.aliPay;
            payWays = binding.payWays;
            readEd = binding.readEd;
            vipTip = binding.vipTip;
            bottomAnd = binding.bottomAnd;
            autoTip = binding.autoTip;
            doOpen = binding.doOpen;
            vipRightTitleTip = binding.vipRightTitleTip;
            tabVip = binding.tabVip;
            tabSvip = binding.tabSvip;
            goSvip = binding.goSvip;
            switchVip = binding.switchVip;
            panelSvipNote = binding.panelSvipNote;
            vipUpInfo = binding.vipUpInfo;
            vipTabs = binding.vipTabs;
            // Expanding the list to its full height lets it sit inside the outer scroll view,
            // which selectTab scrolls to the top.
            listView.setExpanded(true);
            listView.setTouchable(true);

            // The buy button gets a grey background and grey text when disabled, and the real
            // button drawable when enabled, so setEnabled calls change how it looks.
            ViewCompat.setBackground(doOpen, GradientDrawableFactory.createEnabledState(
                    GradientDrawableFactory.createSolid(view.getContext(), Color.parseColor("#d4d4d4"), 0),
                    doOpen.getContext().getResources().getDrawable(com.jr.cdxs.stories.R.drawable.bg_btn_open_vip)));
            doOpen.setTextColor(ColorStateListFactory.enabledStateList(Color.parseColor("#666666"), ResourceExtractor.getColor5(R.color.uniform_text_1)));
            tabSvip.setTextColor(ColorStateListFactory.selectedStateList(ResourceExtractor.getColor5(R.color.uniform_text_21), Color.parseColor("#b37101")));
            Drawable background = GradientDrawableFactory.createSelectedState(
                    GradientDrawableFactory.createSolid(view.getContext(), Color.parseColor("#e5e5e5"), 0),
                    GradientDrawableFactory.createSolid(view.getContext(), Color.parseColor("#f3f3f3"), 0));
            ViewHelper.setBackgroundKeepPadding(tabSvip, background);

            tabVip.setTextColor(ColorStateListFactory.selectedStateList(ResourceExtractor.getColor5(R.color.uniform_text_21), Color.parseColor("#b37101")));
            Drawable backgroundVip = GradientDrawableFactory.createSelectedState(
                    GradientDrawableFactory.createSolid(view.getContext(), Color.parseColor("#e5e5e5"), 0),
                    GradientDrawableFactory.createSolid(view.getContext(), Color.parseColor("#f3f3f3"), 0));
            ViewCompat.setBackground(tabVip, backgroundVip);
            // The order matters: index 0 is VIP and index 1 is SVIP. The constructor's clamp and
            // the tab click handler both use this order.
            tabs = new View[]{tabVip, tabSvip};

            // The agreement starts checked, so the buy button can be enabled the first time
            // selectTab runs.
            readEd.setSelected(true);
            boolean isChannelGooglePlay = ResourceExtractor.getBoolean2(R.bool.use_google);
            // The tab bar is visible only in use_google mode.
            vipTabs.setVisibility(isChannelGooglePlay ? View.VISIBLE : View.GONE);
            panelSvipNote.setVisibility(isChannelGooglePlay ? View.VISIBLE : View.GONE);
            aliPay.setOnClickListener(this);
            wxPay.setOnClickListener(this);

            binding.payHelpHintView.setText(Html.fromHtml(ResourceExtractor.getString2(R.string.vips_buy_dialog_pay_tip)));
            binding.payTip.setVisibility(ResourceExtractor.getBoolean2(R.bool.use_google) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Selecting one payment option clears the other, so the buy handler sees at most one
            // selected.
            if (vid == com.jr.cdxs.stories.R.id.ali_pay || vid == com.jr.cdxs.stories.R.id.wx_pay) {
                aliPay.setSelected(v == aliPay);
                wxPay.setSelected(v == wxPay);
            }
        }
    }

    /**
     * This callback is how the popup reports a purchase choice to its owner. onPay receives the
     * pay code, the item's shop id, item id and price, an extra param and the pay source.
     */
    public interface IClickListener {
        void onClose();

        void onPay(int payType, String shopItem, String itemId, int needMoney, String param, String paySource);
    }
}
