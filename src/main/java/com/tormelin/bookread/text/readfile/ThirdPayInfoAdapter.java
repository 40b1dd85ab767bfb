package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.apilib.imageloader.ILoadListener;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.DayModeChangeListener;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.Log;

import java.io.File;

/**
 * Tab list of third-party pay options. Each bind restyles the row, icon and bonus badge from the
 * selection state and from day or night mode.
 */
public class ThirdPayInfoAdapter extends AbsRecycleViewAdapter<ThirdPayInfo, ThirdPayInfoAdapter.PayTabViewHolder>{
    private boolean inReadPage = true;
    private ViewParagraph.ViewUpdateListener updateListener;

    /**
     * A value of 0 means no override, so bindViewHolder picks a color from the style hooks.
     * Because of this, a fully transparent color cannot be forced.
     */
    private int itemBgColor = 0;

    /**
     * Reader style follows the reading screen's day or night mode and uses the selected-colour
     * hook; off, the adapter keeps day mode and uses the unselected-colour hook.
     */
    private boolean useReaderStyle = true;

    public ThirdPayInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(PayTabViewHolder holder, ThirdPayInfo item, int position, int layoutPosition) {
        super.bindViewHolder(holder, item, position, layoutPosition);

        Context context = holder.itemView.getContext();
        boolean isChecked = isSelected(item);
        holder.checkView.setSelected(isChecked);

        boolean isDayMode = isDayMode();
        ViewModeWorker.applyModeRecursive(holder.itemView, !isDayMode);

        int bonusColor = Color.parseColor(isDayMode ? "#ff2e43" : "#a31a27");
        holder.bonusView.setTextColor(bonusColor);
        ViewCompat.setBackground(holder.bonusView, GradientDrawableFactory.createBordered(holder.itemView.getContext(),Color.TRANSPARENT,bonusColor,Utils.dipToPx(0.5f),Utils.dipToPx(3f)));

        int bgColor = itemBgColor;
        if(bgColor == 0){
            // Reader style asks getSelectedBgColor, which also depends on day mode. Otherwise
            // getUnselectedBgColor decides from the checked state alone.
            if (useReaderStyle()) {
                bgColor = getSelectedBgColor(isChecked, isDayMode);
            } else {
                bgColor = getUnselectedBgColor(isChecked);
            }
        }
        ViewCompat.setBackground(holder.itemView, GradientDrawableFactory.createBordered(context,Color.TRANSPARENT,bgColor, Utils.dipToPx(1f), Utils.dipToPx(14f)));

        // In night mode the day image is used when no dark image is given, and it is dimmed to 0.6
        // alpha.
        String imgUrl = (!isDayMode && !StringUtil.isEmpty(item.imgUrlBlack))?item.imgUrlBlack:item.imgUrl;
        boolean disable = !isDayMode && (StringUtil.isEmpty(item.imgUrlBlack));
        holder.iconView.setAlpha(disable ? 0.6f:1f);

        int height = getItemHeight();
        ViewGroup.LayoutParams params = holder.iconView.getLayoutParams();
        params.height = height;

        // Width follows the ratio in the size parameter. For example, with size=3|1 and a height
        // of 42px, width = 42*3/1 = 126 (integer division). Any parse failure, such as a missing
        // part, a non-number or a zero second part, leaves width at 0, which falls back to
        // WRAP_CONTENT.
        int width = 0;
        try {
            // the "size" query parameter holds the image ratio as "width|height"
            String sizeParam = Uri.parse(imgUrl).getQueryParameter("size");
            if(!StringUtil.isEmpty(sizeParam)){
                String[] splitStr = sizeParam.split("\\|");
                width = (height * Integer.valueOf(splitStr[0])) / Integer.valueOf(splitStr[1]);
            }
        }catch (Throwable e){
        }

        if(width > 0){
            params.width = width;
        }else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        holder.boundIconUrl = imgUrl;
        if(StringUtil.isEmpty(imgUrl)){
            holder.iconView.setImageBitmap(null);
        }else {
            if(inReadPage){
                // Holders are reused, so a bitmap is applied only if it answers this bind's URL
                // (compared ignoring case) and the holder is still bound to that URL.
                String originalUrl = imgUrl;
                DrawablePulloverFactory.getInstance().getBitmap(context,  imgUrl, new ILoadListener() {

                    @Override
                    public void onFileBitmapLoaded(File file, Bitmap bitmap) {
                        ILoadListener.super.onFileBitmapLoaded(file, bitmap);
                    }

                    @Override
                    public void onUrlBitmapLoaded(String url, Bitmap bitmap) {
                        if (originalUrl.equalsIgnoreCase(url) && originalUrl.equals(holder.boundIconUrl)) {
                            try {
                                if(null != bitmap && !bitmap.isRecycled()) {
                                    holder.iconView.setImageBitmap(bitmap);
                                }
                            } catch (Exception e) {
                                Log.error(e);
                            }
                            // Notifies the owner so it can repaint. This fires on success and on
                            // failure alike.
                            if(null != updateListener){
                                updateListener.onUpdate();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        if(null != updateListener){
                            updateListener.onUpdate();
                        }
                    }
                });
            }else {
                DrawablePulloverFactory.getInstance().pullForImageView(imgUrl, holder.iconView);
            }
        }
    }

    protected int getUnselectedBgColor(boolean isChecked){
        return Color.parseColor("#e9c3c3");
    }

    protected int getSelectedBgColor(boolean isChecked,boolean isDayMode){
        return Color.parseColor(isDayMode ? "#14000000" : "#333333");
    }

    /**
     * Outside reader style this always reports day mode, whatever the global setting says.
     */
    protected final boolean isDayMode(){
        return useReaderStyle() ? SettingContent.getInstance().isDayMode() : true;
    }

    @Override
    @NonNull
    public PayTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PayTabViewHolder(inflateView(R.layout.list_item_pay_tab));
    }

    /*
        is in read page
     */
    public void setInReadPage(boolean inReadPage) {
        this.inReadPage = inReadPage;
    }

    protected boolean useReaderStyle() {
        return useReaderStyle;
    }

    public void setUseReaderStyle(boolean useReaderStyle) {
        this.useReaderStyle = useReaderStyle;
    }

    public void setItemBgColor(int bgColor) {
        this.itemBgColor = bgColor;
    }

    /**
     * The icon's pixel height. Subclasses override it, and the size-ratio width is scaled from it.
     */
    public int getItemHeight(){
        return Utils.dipToPx(21f);
    }

    public void setUpdateListener(ViewParagraph.ViewUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public static class PayTabViewHolder extends AbsRecycleViewHolder<ThirdPayInfo> implements DayModeChangeListener{
        public ImageView iconView;
        public ImageView checkView;
        public TextView bonusView;
        private String boundIconUrl;

        public PayTabViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            checkView = itemView.findViewById(R.id.check);
            bonusView = itemView.findViewById(R.id.bonus);
        }

        @Override
        public void bindData(ThirdPayInfo entity, int position) {
            // The bonus badge is shown only when the tip is non-empty.
            boolean visible = !StringUtil.isEmpty(entity.tip);
            bonusView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if(visible){
                bonusView.setText(entity.tip);
            }
        }

        /**
         * Intentionally empty: mode and colors are reapplied on every bind.
         */
        @Override
        public void onDayModeChanged() {

        }
    }
}
