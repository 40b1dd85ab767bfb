/*
 * Drives the redeem dialog of the points shop. showExchangeDialog builds a DialogViewUtil around a
 * layout holding a virtual section and a physical item section. It binds the item and the held
 * address and wires the two buttons. For physical items, the first button opens
 * ExchangeAddressActivity, and the second requires a complete address before calling
 * ExchangeDataHelper.exchangeItem. The result goes to the optional exchangeListener; the dialog
 * then closes and a not-enough-points dialog or a toast follows. setAddressInfo updates both the
 * held address and the open dialog.
 */
package com.tormelin.reader.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.ActFraIntface;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.dialog.DialogViewUtil;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.activity.ExchangeAddressActivity;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;

public class ExchangeDialogHelper {
    ExchangeDataHelper.IExchangeListener exchangeListener;
    ExchangeDataHelper dataHelper = new ExchangeDataHelper();
    private DialogViewUtil noEnoughDialog;
    /**
     * Starts empty, so a physical item cannot be redeemed until setAddressInfo supplies an
     * address, name and phone.
     */
    AddressInfo addressInfo = new AddressInfo();

    /**
     * Shown when the server reports too few points, after dismissing any previous copy so only one
     * is open; the second button runs callBack.onConfirm.
     */
    final void showNotEnoughDialog(Activity act, final ExchangeCallBack callBack) {
        View contentView = View.inflate(act, R.layout.jifen_no_ebough_dialog_layout, null);
        TextView textView = contentView.findViewById(R.id.title);
        textView.setText(Html.fromHtml(act.getString(com.fenberen.pay.base.R.string.jifen_no_enough)));
        if (this.noEnoughDialog != null) {
            noEnoughDialog.dismiss();
            noEnoughDialog = null;
        }
        this.noEnoughDialog = new DialogViewUtil(act, 0, contentView, 0, com.fenberen.pay.base.R.string.gain_jifen);
        // A finishing or destroyed activity cannot show a dialog window, so showing is skipped
        // there, but the listener and cancel settings below are still applied.
        if (!act.isFinishing() && !act.isDestroyed()) {
            noEnoughDialog.show();
        }

        noEnoughDialog.setCanceledOnTouchOutside(true);
        noEnoughDialog.setClickListener(new DialogViewUtil.ClickListenerInterface() {
            @Override
            public void onButton1Click(int clickViewId) {

            }

            @Override
            public void onButton2Click(int clickViewId) {
                if (callBack != null) callBack.onConfirm();
            }
        });
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        // Refreshes the address lines of the dialog built by the most recent showExchangeDialog
        // call, if one exists.
        this.addressInfo = addressInfo;
        if (dialogViewHolder != null)
            dialogViewHolder.bindAddress(addressInfo);
    }

    DialogViewUtil dialogView;
    private DialogViewHolder dialogViewHolder;

    public void showExchangeDialog(final ActFraIntface actFraIntface,
                                   final JiFenShopItem jiFenShopItem, final ExchangeCallBack callBack) {
        if (actFraIntface == null) {
            return;
        }
        if (this.dialogView != null) {
            dialogView.dismiss();
            dialogView = null;
        }

        // Virtual items need no address: the first button reads Cancel and the close icon is
        // hidden. Physical items get Edit address and a visible close icon.
        final boolean isVirtualItem = jiFenShopItem.isVirtual();

        int deleteLabelRes = isVirtualItem ? com.fenberen.pay.base.R.string.cancel : com.fenberen.pay.base.R.string.edit_address;

        View contentView = View.inflate(actFraIntface.getActivity(), R.layout.exchange_dialog_layout, null);
        dialogView = new DialogViewUtil(actFraIntface.getActivity(), 0, contentView, deleteLabelRes, com.fenberen.pay.base.R.string.exchange);
        // The buttons do not close the dialog by themselves. It closes only on Cancel or after an
        // exchange result, so it stays open while the address screen is used.
        dialogView.setAutoDismiss(false);
        dialogView.setClickListener(new DialogViewUtil.ClickListenerInterface() {
            @Override
            public void onButton1Click(int clickViewId) {
                if (isVirtualItem) {
                    dialogView.dismiss();
                } else {
                    Intent intent = new Intent(actFraIntface.getActivity(), ExchangeAddressActivity.class);
                    actFraIntface.startActivityForResult(intent, 10001);
                }
            }

            @Override
            public void onButton2Click(int clickViewId) {
                if (!isVirtualItem) {
                    // Address, name and phone must all be non-empty; otherwise the user is sent to
                    // the address screen and no request is sent.
                    if (TextUtils.isEmpty(addressInfo.address) || TextUtils.isEmpty(addressInfo.name) || TextUtils.isEmpty(addressInfo.phone)) {
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.address_tip));
                        Intent intent = new Intent(actFraIntface.getActivity(), ExchangeAddressActivity.class);
                        actFraIntface.startActivityForResult(intent, 10001);
                        return;
                    }
                }
                dataHelper.exchangeItem(jiFenShopItem, new ExchangeDataHelper.IExchangeListener() {
                    @Override
                    public void onResult(boolean isExchangeSuccess, boolean isNoEnough,String desc) {
                        if (exchangeListener != null) {
                            exchangeListener.onResult(isExchangeSuccess, isNoEnough,desc);
                        }
                        // Closes after every result, success or not, before any follow-up dialog
                        // or toast.
                        dialogView.dismiss();
                        // A points shortage opens the top-up prompt instead of a toast. In other
                        // cases the server description is toasted, which is an empty string after
                        // a network error.
                        if (isNoEnough) {
                            showNotEnoughDialog(actFraIntface.getActivity(),callBack);
                        } else {
                            ToastHelper.showShortTextRaw(desc);
                        }
                    }
                });
            }
        });

        dialogViewHolder = new DialogViewHolder(contentView);
        dialogViewHolder.bindItem(jiFenShopItem);
        dialogViewHolder.bindAddress(addressInfo);
        if (!actFraIntface.getActivity().isFinishing() && !actFraIntface.getActivity().isDestroyed()) {
            dialogView.show();
        }

        dialogView.setCloseVisibility(!isVirtualItem);

    }
    /**
     * Both sections are bound to every item, and each hides itself unless isVirtual matches it, so
     * exactly one is visible.
     */
    public static class DialogViewHolder {
        private View virtualView;
        private View reallyView;
        private VirtualHolder virtualHolder;
        private ReallyHolder reallyHolder;
        public DialogViewHolder(View view) {
            virtualView = view.findViewById(R.id.virtual_view);
            reallyView = view.findViewById(R.id.really_view);
            virtualHolder = new VirtualHolder(virtualView);
            reallyHolder = new ReallyHolder(reallyView);
        }

        public void bindAddress(AddressInfo addressInfo) {
            // Address lines exist only in the physical-item section.
            if (reallyHolder != null)
                reallyHolder.bindAddress(addressInfo);
        }

        public void bindItem(JiFenShopItem jiFenShopItem) {
            virtualHolder.bindItem(jiFenShopItem);
            reallyHolder.bindItem(jiFenShopItem);
        }
    }


    public static class ReallyHolder {
        public ReallyHolder(View view) {
            headerImg = view.findViewById(R.id.really_header_img);
            titleText = view.findViewById(R.id.really_title);
            addressText = view.findViewById(R.id.address);
            addNameText = view.findViewById(R.id.add_name);
            addPhoneText = view.findViewById(R.id.add_phone);
            rootView = view;
            context = rootView.getContext();
        }

        private IImageLoader imageLoader = DrawablePulloverFactory.getImageLoader();

        private Context context;
        private RoundedImageView headerImg;
        private TextView titleText;
        private TextView addressText;
        private TextView addNameText;
        private TextView addPhoneText;
        private View rootView;

        public void bindAddress(AddressInfo addressInfo) {
            if (addressInfo == null) {
                return;
            }
            // An empty field shows the shared "none" label inside its formatted HTML line.
            addressText.setText(Html.fromHtml(context.getString(com.fenberen.pay.base.R.string.exchange_address,
                    TextUtils.isEmpty(addressInfo.address) ? context.getString(com.fenberen.pay.base.R.string.common_label_none) : addressInfo.address)));
            addNameText.setText(Html.fromHtml(context.getString(com.fenberen.pay.base.R.string.exchange_name,
                    TextUtils.isEmpty(addressInfo.name) ? context.getString(com.fenberen.pay.base.R.string.common_label_none) : addressInfo.name)));
            addPhoneText.setText(Html.fromHtml(context.getString(com.fenberen.pay.base.R.string.exchange_phone,
                    TextUtils.isEmpty(addressInfo.phone) ? context.getString(com.fenberen.pay.base.R.string.common_label_none) : addressInfo.phone)));
        }

        public void bindItem(JiFenShopItem jiFenShopItem) {
            rootView.setVisibility(jiFenShopItem.isVirtual() ? View.GONE : View.VISIBLE);
            imageLoader.pullForImageView(jiFenShopItem.imgUrl, headerImg);
            // Without a server description, a title is formatted from the required points and the
            // item name; otherwise the description is rendered as HTML.
            if (TextUtils.isEmpty(jiFenShopItem.description)) {
                titleText.setText(StringUtils.format(context.getString(com.fenberen.pay.base.R.string.exchange_really_title), jiFenShopItem.needJiFen, jiFenShopItem.name));
            } else {
                titleText.setText(Html.fromHtml(jiFenShopItem.description));
            }
        }
    }
    /**
     * Section for virtual items: name, description and the points cost.
     */
    public static class VirtualHolder {
        private IImageLoader imageLoader = DrawablePulloverFactory.getImageLoader();
        private RoundedImageView headerImg;
        private TextView needText;
        private TextView descText;
        private TextView titleText;
        private View rootView;

        public VirtualHolder(View view) {
            headerImg = view.findViewById(R.id.header_img);
            needText = view.findViewById(R.id.need);
            descText = view.findViewById(R.id.desc);
            titleText = view.findViewById(R.id.title);
            rootView = view;

        }

        public void bindItem(JiFenShopItem jiFenShopItem) {
            rootView.setVisibility(jiFenShopItem.isVirtual() ? View.VISIBLE : View.GONE);
            imageLoader.pullForImageView(jiFenShopItem.imgUrl, headerImg);
            titleText.setText(jiFenShopItem.name);
            if (TextUtils.isEmpty(jiFenShopItem.description)) {
                descText.setText(StringUtils.format(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.exchange_really_title), jiFenShopItem.needJiFen, jiFenShopItem.name));

            } else {
                descText.setText(Html.fromHtml(jiFenShopItem.description));
            }

            // The cost label and the number are joined directly, with no separator added in code.
            needText.setText(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.title_need_credit) + jiFenShopItem.needJiFen);
        }
    }

    public void setExchangeListener(ExchangeDataHelper.IExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    /**
     * Runs when the user confirms the not-enough-points prompt.
     */
    public static interface ExchangeCallBack{
        void onConfirm();
    }
}
