/*
 * Builds the rows of a VIP charge item list in one of two row layouts. The layout is chosen for
 * the whole adapter by setItemViewType, not for each item. createViewHolder asks getItemViewType
 * for the type: 1 gives UpItemViewHolder and any other value gives NormalViewHolder. Both holders
 * bind a Response_10301_ChargeItem and pass its cent amounts through amountText. Each holder
 * decides once, from a boolean resource, whether the corner badge shows as text or as an image,
 * and on every bind it reads its selected state back from the adapter's isSelected.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.stories.R;

public class ChangXiangVipChargeItemAdapter extends AbstractAdapter2<Response_10301.Response_10301_ChargeItem, ChangXiangVipChargeItemAdapter.ViewHolder> {
    /**
     * Row type shared by every position. It is 0 by default, which selects the normal layout, and
     * it only matters when createViewHolder builds a holder.
     */
    private int itemViewType = 0;

    public ChangXiangVipChargeItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int pos) {
        // Every position reports the same type, so all rows of one adapter use one layout. For
        // example, after setItemViewType(1) each new holder is an UpItemViewHolder, and after
        // setItemViewType(0) each is a NormalViewHolder.
        int type = getItemViewType(pos);
        if (type != 1) {
            return new ChangXiangVipChargeItemAdapter.NormalViewHolder(ChangXiangVipChargeItemAdapter.this,
                    inflateView(R.layout.list_item_chang_xiang_vip_charge));

        } else {
            return new ChangXiangVipChargeItemAdapter.UpItemViewHolder(ChangXiangVipChargeItemAdapter.this,
                    inflateView(R.layout.list_item_chang_xiang_vip_up));
        }
    }

    @Override
    public int getViewTypeCount() {
        // Declares the two layouts that createViewHolder can build.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position and returns the adapter-wide type last set.
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * Row for type 1. The price and its unit are separate views, sub_title goes into the
     * origin-price slot, and the row has a bordered card background.
     */
    public static class UpItemViewHolder extends ChangXiangVipChargeItemAdapter.ViewHolder {
        TextView titleText;        //title 商品名称
        TextView unitText;         //价格单位
        FrameLayout cornerLayout;  //corner
        TextView priceText;        //need_money 需要支付多少钱
        View mainView;
        ImageView cornerImg;       //角标
        TextView cornerText;       //角标内容
        TextView originPriceText;  //不显示原价，用于显示 sub_title

        private AbstractAdapter2 adapter;

        public UpItemViewHolder(AbstractAdapter2 adapter, View itemView) {
            super(itemView);
            titleText = itemView.findViewById(androidx.media.R.id.title);
            unitText = itemView.findViewById(R.id.unit);
            cornerLayout = itemView.findViewById(R.id.corner);
            priceText = itemView.findViewById(R.id.price);
            mainView = itemView.findViewById(com.fenberen.pay.base.R.id.main);
            cornerImg = itemView.findViewById(R.id.corner_img);
            cornerText = itemView.findViewById(R.id.corner_text);
            originPriceText = itemView.findViewById(R.id.origin_price);
            this.adapter = adapter;

            // The background is built in code from two colours and two dp sizes rather than taken
            // from the layout. It is set once here because the holder's view is reused for other
            // items.
            ViewCompat.setBackground(mainView, GradientDrawableFactory.createBordered(
                    getContext3(), Color.parseColor("#fff6e7"), Color.parseColor("#be8d3a"), DimenUtils.dpToPx(2.0F), DimenUtils.dpToPx(11.0F)
            ));

            // Resource flag read once per holder. It makes exactly one of the corner text and the
            // corner image visible, never both.
            boolean is_ereader_spain_product = ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product);

            cornerText.setVisibility(is_ereader_spain_product ? View.GONE : View.VISIBLE);
            cornerImg.setVisibility(is_ereader_spain_product ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onBind(Response_10301.Response_10301_ChargeItem data) {
            int corner = data.showCorner;
            titleText.setText(data.title);

            // Shown as a bare amount (the unit is its own view), unlike the normal row, which
            // formats needMoney through a string resource.
            priceText.setText(amountText(data.needMoney));

            // INVISIBLE rather than GONE keeps the corner's space in the layout whenever
            // showCorner is anything but 1.
            cornerLayout.setVisibility(corner == 1 ? View.VISIBLE : View.INVISIBLE);

            originPriceText.setText(data.subTitle);
            // The selected state is taken from the adapter on each bind, so a recycled view does
            // not keep the previous item's selection.
            mainView.setSelected(adapter.isSelected(data));
        }
    }

    /**
     * Row for every type other than 1: title, sub title, a formatted price, and an original price
     * drawn struck through.
     */
    public static class NormalViewHolder extends ChangXiangVipChargeItemAdapter.ViewHolder {
        TextView titleText;
        TextView subTitleText;
        TextView moneyText;
        View cornerView;
        ConstraintLayout mainLayout;
        ImageView cornerImg;   //角标
        TextView cornerText;   //角标内容
        TextView originPriceText;  //原价

        private AbstractAdapter2 adapter;

        public NormalViewHolder(AbstractAdapter2 adapter, View itemView) {
            super(itemView);
            titleText = itemView.findViewById(androidx.media.R.id.title);
            subTitleText = itemView.findViewById(R.id.sub_title);
            moneyText = itemView.findViewById(R.id.money);
            cornerView = itemView.findViewById(R.id.corner);
            mainLayout = itemView.findViewById(com.fenberen.pay.base.R.id.main);
            cornerImg = itemView.findViewById(R.id.corner_img);
            cornerText = itemView.findViewById(R.id.corner_text);
            originPriceText = itemView.findViewById(R.id.origin_price);
            this.adapter = adapter;

            boolean is_ereader_spain_product = ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product);

            cornerText.setVisibility(is_ereader_spain_product ? View.GONE : View.VISIBLE);
            cornerImg.setVisibility(is_ereader_spain_product ? View.VISIBLE : View.GONE);
            // The strike-through is set once at construction, since every item bound to this
            // holder shows its original price the same way.
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        protected void onBind(Response_10301.Response_10301_ChargeItem data) {
            titleText.setText(data.title);
            subTitleText.setText(data.subTitle);

            // Only showCorner 1 counts. Any other value hides the corner with GONE, which frees
            // its space.
            boolean rec = data.showCorner == 1;
            mainLayout.setSelected(adapter.isSelected(data));
            cornerView.setVisibility(rec ? View.VISIBLE : View.GONE);
            moneyText.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.vip_need_money, amountText(data.needMoney)));
            // The original price appears only when originMoney is positive. With 0 or less it is
            // hidden, though its text is still set.
            originPriceText.setVisibility(data.originMoney > 0 ? View.VISIBLE : View.GONE);
            originPriceText.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.menoy_formate, amountText(data.originMoney)));
        }
    }

    /** An amount in cents (needMoney, originMoney) as the price formats show it: 799 as "7.99". */
    static String amountText(int cents) {
        // Dividing by 100.0 keeps the cents as a fraction, and the US locale makes the decimal
        // separator a dot whatever the device locale. For example, 5 gives "0.05" and -150 gives
        // "-1.50".
        return String.format(java.util.Locale.US, "%.2f", cents / 100.0);
    }

    /**
     * Common base so that createViewHolder can return either row type to AbstractAdapter2.
     */
    public static abstract class ViewHolder extends AbstractAdapter2.ViewHolder<Response_10301.Response_10301_ChargeItem> {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
