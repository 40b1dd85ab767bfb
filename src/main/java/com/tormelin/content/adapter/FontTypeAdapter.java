/*
 * List adapter for font picker rows. getView inflates or reuses a row, keeps a FontViewHolder in
 * the row's tag, sets the day or night title colour and binds the FontInfo at that position. bind
 * picks between an image and a text name, and shows either the selected mark or the download
 * button. bind also stores the FontInfo as a keyed tag on the download button. The one shared
 * click listener reads that tag and passes it to the ITextListener given through setTextListener.
 */
package com.tormelin.content.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Utils;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.read.FontTypePop;
import com.tormelin.bookread.text.AbstractAdapter;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DensityUrl;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.content.response.GetFontInfoResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FontTypeAdapter extends AbstractAdapter<GetFontInfoResponse.FontInfo> {

    /**
     * Null until setTextListener is called; until then download clicks reach no listener.
     */
    private FontTypePop.ITextListener listener;

    public FontTypeAdapter(Context context) {
        super(context);
    }

    /**
     * One instance serves every row. It knows which font was clicked only through the tag that
     * bind places on the button.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Only the download button can reach the listener; getView attaches this listener to
            // no other view.
            if (v.getId() == R.id.download) {
                if (listener != null) {
                    listener.onFontSelected((GetFontInfoResponse.FontInfo) v.getTag(R.id.adapter_date_tag));
                }
            }
            // Click tracking runs on every click, whether or not a listener was notified.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.font_item_layout, null);
            viewHolder = new FontViewHolder(convertView);
            // The holder uses the plain view tag. bind stores the FontInfo under the
            // R.id.adapter_date_tag key, so the two tags do not overwrite each other.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FontViewHolder) convertView.getTag();
        }
        boolean dayMode = SettingContent.getInstance().isDayMode();
        // bind computes the same colour but uses it only for tinting; the title text colour is set
        // here.
        viewHolder.titleView.setTextColor(ResourceExtractor.getColor5(dayMode ? R.color.uniform_text_1 : R.color.night_text_color));

        viewHolder.downloadView.setOnClickListener(clickListener);
        viewHolder.bind(getItem(position));
        return convertView;
    }

    static class FontViewHolder {
        View rootView;
        ImageView imageView;
        TextView downloadView;
        ImageView selView;
        TextView titleView;

        /**
         * The button background and padding do not depend on the item, so they are set once per
         * inflated row rather than on every bind.
         */
        public FontViewHolder(View itemView) {
            this.rootView = itemView;
            imageView = itemView.findViewById(R.id.img);
            downloadView = itemView.findViewById(R.id.download);
            titleView = itemView.findViewById(R.id.title);
            selView = itemView.findViewById(R.id.sel);
            Resources res = itemView.getContext().getResources();
            // The button background is made from a transparent colour and the main colour, with
            // sizes of 1dp and 22dp converted to pixels.
            GradientDrawable drawable = GradientDrawableFactory.createBordered(itemView.getContext(),
                    res.getColor(R.color.transparent),
                    res.getColor(R.color.main_color),
                    Utils.dipToPx(1f), Utils.dipToPx(22f));
            ViewCompat.setBackground(downloadView, drawable);

            // Horizontal padding is 7dp when the is_ereader_spain_product flag is true and 10dp
            // otherwise; vertical padding is 4dp.
            downloadView.setPadding(
                    DimenUtils.dpToPx(ResourceExtractor.getBoolean2(R.bool.is_ereader_spain_product) ? 7f : 10f),
                    DimenUtils.dpToPx(4f),
                    DimenUtils.dpToPx(ResourceExtractor.getBoolean2(R.bool.is_ereader_spain_product) ? 7f : 10f),
                    DimenUtils.dpToPx(4f)
            );
        }

        public void bind(GetFontInfoResponse.FontInfo fontInfo) {
            boolean dayMode = SettingContent.getInstance().isDayMode();
            // Declared final because the anonymous night-mode filter below captures it.
            final int textColor = ResourceExtractor.getColor5(dayMode ? R.color.uniform_text_1 : R.color.night_text_color);

            // 字体名称或图片
            if (!TextUtils.isEmpty(fontInfo.fontImgUrl) && dayMode) {
                titleView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                // The choice follows a fixed order: day image in day mode, night image in night
                // mode, then a local resource, then text. For example, a font with only fontImgUrl
                // and localRes 0 shows that image by day but falls through to its text name at
                // night.
                String wrappedUrl = DensityUrl.appendDefaultDensity(fontInfo.fontImgUrl);
                DrawablePulloverFactory
                        .getImageLoader()
                        .pullForImageView(
                                wrappedUrl,
                                imageView
                        );
            } else if (!TextUtils.isEmpty(fontInfo.fontImgUrlNight) && !dayMode) {
                titleView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                String wrappedUrl = DensityUrl.appendDefaultDensity(fontInfo.fontImgUrlNight);
                // Only the night image passes through a filter, which tints it with the night text
                // colour; the day image is shown untinted.
                DrawablePulloverFactory
                        .getImageLoader()
                        .pullForImageView(
                                wrappedUrl,
                                imageView,
                                new IImageLoader.DrawableFilter() {
                                    @Override
                                    public Drawable applyFilter(Drawable drawable) {
                                        return GradientDrawableFactory.applyTint(rootView.getContext(), textColor, drawable);
                                    }
                                }
                        );
            } else if (fontInfo.localRes > 0) {
                // A localRes of 0 or less counts as no resource.
                titleView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                Drawable drawable = GradientDrawableFactory.tintDrawableRes(rootView.getContext(), textColor, fontInfo.localRes);
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                // showName wins when it is non-empty; otherwise fontName is shown.
                titleView.setText(TextUtils.isEmpty(fontInfo.showName) ? fontInfo.fontName : fontInfo.showName);
            }
            // A selected font hides the download button even if not downloaded; otherwise the
            // button shows only while download is false.
            if (fontInfo.isSel) {
                selView.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);
            } else {
                selView.setVisibility(View.GONE);

                // 是否已下载
                if (fontInfo.download) {
                    downloadView.setVisibility(View.GONE);
                } else {
                    downloadView.setVisibility(View.VISIBLE);
                }
            }
            // Rows are recycled, so the tag is reset on each bind; otherwise a click could report
            // the font the row showed before.
            downloadView.setTag(R.id.adapter_date_tag, fontInfo);
            rootView.setTag(R.id.adapter_date_tag, fontInfo);
        }
    }

    public void setTextListener(FontTypePop.ITextListener l) {
        this.listener = l;
    }
}
