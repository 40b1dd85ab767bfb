/*
 * Opens the reading-settings popup and the font picker for an activity and wires up their
 * callbacks. The settings popup can hand off to the font picker. The picker fetches the font list
 * over HTTP and, when a font is chosen, downloads it, checks that it loads as a Typeface and
 * reloads the list. Brightness changes go to the BrightnessRegulator. Font and follow-system
 * changes are pushed back to the activity when it is a TextViewerActivity. release drops every
 * held reference.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BrightnessRegulator;
import com.tormelin.bookread.setting.color.TypefaceHelper;
import com.tormelin.bookread.setting.read.AnaRun;
import com.tormelin.bookread.setting.read.FontTypePop;
import com.tormelin.bookread.setting.read.ReadSettingPop;
import com.tormelin.bookread.util.file.FileUtil;
import com.tormelin.common.DownloadTask;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.content.response.GetFontInfoResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.utils.ExecutorUtil;

import java.io.File;

public class ReadSettingHelper {
    private Activity activity;
    private ReadSettingPop settingPop;
    private FontTypePop fontPop;
    private BrightnessRegulator brightnessRegulator;

    public ReadSettingHelper(Activity activity, BrightnessRegulator brightnessRegulator) {
        this.activity = activity;
        this.brightnessRegulator = brightnessRegulator;

        LanguageUtils.applyLanguage(activity);
    }

    /**
     * Gets the font-list URL through baseCommonStruct.extra after the CommonInterfaceManager call.
     * The request is only sent if extra comes back as a non-empty String. The cached response
     * fills fontPop only when resultState is 10000 and a picker exists; errors are ignored.
     */
    public void loadFontList() {
        BaseCommonStruct baseCommonStruct = new BaseCommonStruct();
        baseCommonStruct.extra = 20008;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, baseCommonStruct);

        String baseUrl = "";
        if (baseCommonStruct.extra instanceof String) {
            baseUrl = (String) baseCommonStruct.extra;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(GetFontInfoResponse.class)
                .requestCode(20008)
                .url(baseUrl)
                .resolver(ByteResolver.class)
                .useCache(true)
                .callback(new HttpCallback<GetFontInfoResponse>() {
                    @Override
                    public void onPulled(GetFontInfoResponse ndData) {
                        if (ndData != null && ndData.resultState == 10000 && fontPop != null) {
                            fontPop.setFontList(ndData.fonts);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {

                    }
                })
                .request();
    }

    public void release() {
        activity = null;
        settingPop = null;
        fontPop = null;
        brightnessRegulator = null;
    }

    /**
     * Replaces any open picker with a new one and shows it only while the activity is alive. The
     * list is loaded last, so the response fills this new picker.
     */
    public void showFontPicker() {
        if (fontPop != null) {
            fontPop.dismiss();
        }
        fontPop = new FontTypePop(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            fontPop.show();
        }

        fontPop.setTextListener(new FontTypePop.ITextListener() {
            @Override
            public void onFontSelected(final GetFontInfoResponse.FontInfo fontInfo) {
                // Reports the choice before the download starts.
                new AnaRun(fontInfo.fontName, "70030000", "2").run();
                // 开始下载
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.start_download_font) + fontInfo.fontName);

                // The font is saved to a path derived from its name, which is the same path
                // deleted on discard.
                DownloadTask downloadTask = new DownloadTask(fontInfo.downloadUrl, TypefaceHelper.getFontPath(fontInfo.fontName), "", 0, false, true);
                downloadTask.setCallback(new DownloadTask.ChapterLoadCallback() {
                    @Override
                    public void discardFile(String filepath, String chapterName, int chapterIndex) {
                        super.discardFile(filepath, chapterName, chapterIndex);
                        FileUtil.deleteRecursively(new File(TypefaceHelper.getFontPath(fontInfo.fontName)));
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.font_download_fail));
                    }

                    @Override
                    public void onLoadSuccess(String filepath, String chapterName, int chapterIndex) {
                        try {
                            // Loading the file as a Typeface checks that it is a valid font. The
                            // result is not kept, and a good file triggers a reload of the font
                            // list.
                            Typeface.createFromFile(filepath);
                            loadFontList();
                        } catch (Exception e) {         // 无法识别的字体文件会报错，删除该文件
                            FileUtil.deleteRecursively(new File(filepath));
                            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.font_download_fail));
                        }
                    }
                });
                downloadTask.executeOnExecutor(ExecutorUtil.getExecutor());
            }

            @Override
            public void onTextChanged() {
                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).refreshFont();
                }
            }
        });

        loadFontList();
    }

    /**
     * Uses the same replace-and-show pattern as the font picker, then seeds the popup with the
     * regulator's current progress.
     */
    public void showReadSettings() {
        if (settingPop != null) {
            settingPop.dismiss();
        }

        settingPop = new ReadSettingPop(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            settingPop.show();
        }

        // 主动更新亮度值
        settingPop.setBrightness(brightnessRegulator.getProgress());

        settingPop.setSettingListener(new ReadSettingPop.ISettingListener() {
            @Override
            public void onOpenFontSettings() {
                // The settings popup is closed and cleared before the picker opens, so only one of
                // the two is shown.
                settingPop.dismiss();
                settingPop = null;

                showFontPicker();
            }

            @Override
            public void onFollowSystemChanged(boolean isSys) {
                // The regulator is null after release, hence the check here and in
                // onBrightnessChanged.
                if (brightnessRegulator != null) {
                    brightnessRegulator.setFollowSystem(isSys);
                }

                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).refreshBrightness();
                }

                new AnaRun(isSys ? "1" : "0", "70030000", "9").run();
            }

            // A manual value is applied, stored as progress and turns follow-system mode off.
            @Override
            public void onBrightnessChanged(int v) {
                if (brightnessRegulator != null) {
                    brightnessRegulator.applyBrightness(v);
                    brightnessRegulator.setProgress(v);
                    brightnessRegulator.setFollowSystem(false);
                }
            }
        });
    }
}
