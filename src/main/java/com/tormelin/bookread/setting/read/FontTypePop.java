/*
 * Shows a bottom popup listing reading fonts and applies the one the user taps. setFontList builds
 * the list from the caller's entries plus a default entry and locally stored font files. It marks
 * which entries are downloaded and which match the saved font name, then hands the list to the
 * adapter. The constructor creates the adapter and wires the list view. A tap on a usable font
 * saves its name in SettingContent, notifies the text listener, moves the selection mark and posts
 * an analytics task.
 */
package com.tormelin.bookread.setting.read;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.color.TypefaceHelper;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.content.adapter.FontTypeAdapter;
import com.tormelin.content.response.GetFontInfoResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class FontTypePop extends DownUpPopupWindow<FontTypePop.FontViewHolder> {

    private FontTypeAdapter adapter;
    /**
     * Can be set at any time; setTextListener also forwards it to the adapter when one exists.
     */
    private ITextListener textListener;
    public interface ITextListener{
        void onTextChanged();

        void onFontSelected(GetFontInfoResponse.FontInfo sel);
    }

    /**
     * Changes the caller's list in place. The default font goes to index 0 and each local font is
     * inserted at index 1, so local fonts end up in reverse order of getFontFiles. A local font
     * already present in the given list is not added again.
     */
    public void setFontList(ArrayList<GetFontInfoResponse.FontInfo> fontList) {
        GetFontInfoResponse.FontInfo defaultFont = new GetFontInfoResponse.FontInfo();
        defaultFont.showName = context.getString(R.string.default_font_name_1);
        defaultFont.fontName = TypefaceHelper.DEFAULT_TYPEFACE_NAME;
        defaultFont.isSysDefault = true;
        // Each call prepends a fresh default entry; the duplicate check below covers only local
        // font files, not this entry.
        fontList.add(0, defaultFont);
        boolean hasSelFlag = false;
        // 取出本地所有字体
        String selFont = SettingContent.getInstance().getFontName();
        for (String fontFileName : Utils.getFontFiles()) {
            boolean canReadFont = TypefaceHelper.isFontDownloaded(fontFileName);
            boolean listed = false;
            for (GetFontInfoResponse.FontInfo listedFont : fontList) {
                if (fontFileName.equalsIgnoreCase(listedFont.fontName)) {
                    listed = true;
                    break;
                }
            }
            // A file is skipped when TypefaceHelper does not report it as downloaded, or when its
            // name already matches some entry's fontName, ignoring case.
            if (!canReadFont || listed) {
                continue;
            }
            int localRes = 0;
            // The display name is the text before the first dot, so "Serif.ttf" gives "Serif"; a
            // name with no dot is used whole.
            String[] strs = fontFileName.split("\\.");
            String showName = strs[0];
            GetFontInfoResponse.FontInfo fontInfo = new GetFontInfoResponse.FontInfo();
            fontInfo.fontName = fontFileName;
            fontInfo.showName = showName;
            // Looks up a drawable named from the lower-cased display name plus _day or _night,
            // e.g. serif_day; getIdentifier returns 0 when there is none, so localRes stays 0.
            localRes = context.getResources().getIdentifier(showName.toLowerCase() +(SettingContent.getInstance().isDayMode() ? "_day":"_night"), "drawable",
                    context.getPackageName());
            fontInfo.localRes = localRes;
            fontList.add(1, fontInfo);
        }
        // Every entry's download state is refreshed, with the default forced to downloaded. An
        // entry is selected when its name equals the saved font and it is the default or
        // downloaded; isSel is only ever set to true here, so entries that arrive already selected
        // stay selected.
        for (int i = 0; i < fontList.size(); ++i) {
            GetFontInfoResponse.FontInfo fontInfo = fontList.get(i);
            boolean download = TypefaceHelper.isFontDownloaded(fontInfo.fontName);
            fontInfo.download = download;
            if (fontInfo.fontName.equalsIgnoreCase(TypefaceHelper.DEFAULT_TYPEFACE_NAME)) {
                fontInfo.download = true;
            }
            if (fontInfo.fontName.equalsIgnoreCase(selFont) && fontInfo.fontName.equalsIgnoreCase(TypefaceHelper.DEFAULT_TYPEFACE_NAME)) {
                fontInfo.isSel = true;
            } else if(fontInfo.fontName.equalsIgnoreCase(selFont) && download){
                fontInfo.isSel = true;
            }
        }
        for (int i = 0; i < fontList.size(); ++i) {
            if (fontList.get(i).isSel) {
                hasSelFlag = true;
                break;
            }
        }
        // When nothing matched, for instance when the saved font file is gone, the default entry
        // is selected so at least one entry is marked.
        if (!hasSelFlag) {
            defaultFont.isSel = true;
        }
        adapter.replaceItems(fontList);
    }

    public void setTextListener(ITextListener textListener) {
        this.textListener = textListener;
        if (adapter != null) {
            this.adapter.setTextListener(textListener);
        }

    }
    public FontTypePop(Context context) {
        super(context);
        adapter = new FontTypeAdapter(context);
        getViewHolder().fontList.setAdapter(adapter);
        getViewHolder().fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows whose tag under adapter_date_tag is not a FontInfo are ignored, apart from
                // the tracking call.
                Object data = v.getTag(R.id.adapter_date_tag);
                if (data instanceof GetFontInfoResponse.FontInfo) {
                    GetFontInfoResponse.FontInfo fontInfo = (GetFontInfoResponse.FontInfo) data;
                    String fontName = fontInfo.fontName;
                    // A tap is applied only when the font file is downloaded, when its name equals
                    // the default-scheme string resource, or when the entry is the built-in
                    // default; any other tap changes nothing here.
                    if (TypefaceHelper.isFontDownloaded(fontName) || fontName.equalsIgnoreCase(context.getString(R.string.otherSetting_label_defaultScheme)) || fontInfo.isSysDefault) {
                        // Zero delay still goes through scheduleAnaRun, which cancels an earlier
                        // run of the same event id that has not run yet.
                        scheduleAnaRun(fontName, "3", 0);
                        SettingContent.getInstance().setFontName(fontName);
                        if (textListener != null) {
                            textListener.onTextChanged();
                        }
                        List<GetFontInfoResponse.FontInfo> list = adapter.getDataList();
                        for (GetFontInfoResponse.FontInfo it : list) {
                            // Entries are compared by object identity with the tapped entry, so
                            // another entry with the same name is cleared.
                            it.isSel = (it == fontInfo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            }
        });
    }

    /**
     * The last posted analytics task, kept so that a newer one with the same event id can remove
     * it before it runs.
     */
    private AnaRun pendingRun;

    public void scheduleAnaRun(String data, String eid, long delay) {
        // Only a pending run with the same eid is removed; each call in this file passes "3", so a
        // new selection replaces an earlier one that has not run.
        if (pendingRun != null && pendingRun.eid.equalsIgnoreCase(eid)) {
            getViewHolder().fontList.removeCallbacks(pendingRun); // 取消之前的任务
        }
        pendingRun = new AnaRun(data, "70030000", eid);
        if (null != getViewHolder().fontList) {
            getViewHolder().fontList.postDelayed(pendingRun, delay);
        }
    }

    @Override
    protected FontViewHolder createViewHolder() {
        return new FontViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.font_type_choice_layout, null);
    }

    public static class FontViewHolder extends AbsReadViewHolder {
        ListView fontList;
        TextView titleView;
        @Override
        public void bindView(View view) {
            super.bindView(view);
            // The title colour uses SettingContent's day mode rather than the view-based check the
            // base class uses: a colour resource by day, white at 87% alpha by night.
            boolean isDayMode = SettingContent.getInstance().isDayMode();
            fontList = view.findViewById(R.id.font_type_list);
            titleView = view.findViewById(R.id.title_font_style);
            int textColor;
            if (isDayMode) {
                textColor = ResourceExtractor.getColor(R.color.uniform_text_1);
            } else {
                textColor = ColorStateListFactory.withAlpha(Color.WHITE, 0.87F);
            }
            titleView.setTextColor(textColor);
        }
    }
}
