/*
 * Fetches a per-locale string pack (a JSON file) and picture pack (a zip) from the server, checks
 * each by MD5, and applies them through DynamicResource. fetchLangResource first applies any
 * cached JSON, then asks the server for a LangResourceStatus. When the reply succeeds,
 * downloadLangResources downloads whichever file's local MD5 differs, unzips the pictures into
 * downloadResPath, then re-applies the strings and refreshes resources. The picture steps rely on
 * initResourcePaths having set downloadResPath first. A caller's IchangeProgress gets onStart
 * before the background work, then onResult and onFinish after it.
 */
package com.tormelin.reader.utils;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.beandata.LangResourceStatus;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.lib.util.encrypter.MD5;
import com.tormelin.bookread.util.file.FileUtil;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.IoUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.utils.ZipUtil;
import com.tormelin.extend.DownResponseData;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.resource.dynamic.DynamicResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResourceUtils {
    /**
     * Set by initResourcePaths and registered with DynamicResource as a drawable source; nothing
     * else in this class reads it.
     */
    public static String skinResPath; // 众多皮肤图片资源 扎进同一个路径
    /**
     * Folder the picture zip is unzipped into; null until initResourcePaths runs, and while it is
     * null or empty, picture extraction is skipped.
     */
    public static String downloadResPath; // 下载的下载中心图片资源

    /**
     * 异步方式下载资源
     *
     * @param langResourceFilePath json文件保存路径
     */
    private static void downloadLangResources(final LangResourceStatus langStatus, final String langResourceFilePath, final Locale locale, final Context context, final IchangeProgress listener) {
        // doInBackground runs on ExecutorUtil's executor, while onPreExecute and onPostExecute run
        // on the main thread, so listener callbacks arrive there.
        new AsyncTask<Void, Void, Boolean[]>() {
            @Override
            protected Boolean[] doInBackground(Void... params) {
                // Index 0 is the string pack result and index 1 the picture result; both stay
                // false unless a branch below proves success.
                Boolean updateStrs[] = new Boolean[2];
                updateStrs[0] = false;
                updateStrs[1] = false;
                // A null status skips all work, and the listener still receives onResult(false,
                // false).
                if (langStatus == null) {
                    return updateStrs;
                }
                File langResourceFile = new File(langResourceFilePath);
                String langResourceFileMD5 = null;
                if (langResourceFile.exists()) {
                    langResourceFileMD5 = new MD5().getFileMd5(langResourceFile);
                }
                // A missing local file gives a null MD5, which forces a download; so does any
                // mismatch, e.g. local "a1" against server "a2".
                if (langResourceFileMD5 == null || !langResourceFileMD5.equals(langStatus.fileMD5)) {
                    if (langStatus != null) {
                        // sync(true) makes the download block this background thread, so the
                        // checks below see the finished file.
                        DownResponseData responseData = HttpHelper.Companion.getInstance().newBuilder().url(langStatus.resourceUrl).filePath(Utils.prepareFilePath(langResourceFilePath)).overwrite(true).forceRefresh(true).sync(true).download()
                      ;
                        if (responseData != null && responseData.isSuccess() && langResourceFile.exists()) {
                            String downloadedMD5 = new MD5().getFileMd5(langResourceFile);
                            // An empty server MD5 accepts any downloaded file; a mismatched file
                            // is deleted so the next run downloads it again.
                            if (TextUtils.isEmpty(langStatus.fileMD5) || langStatus.fileMD5.equals(downloadedMD5)) {
                                updateStrs[0] = true; // 语言文件更新成功
                            } else {
                                langResourceFile.delete();
                            }
                        }
                    }
                } else {
                    updateStrs[0] = true; // the pack is already the current one, as an unchanged picture pack counts
                }
                String picResourcePath = getPicResourcePath(context);
                // With no zip path or no picture URL there is nothing to fetch, so pictures count
                // as done and any earlier extraction is removed.
                if (StringUtil.isEmpty(picResourcePath) || StringUtil.isEmpty(langStatus.picResourceUrl)) {
                    updateStrs[1] = true;// 如果还没有或者下载网址为空，视为已经搞定
                    // 删除已下载的图片资源目录
                    if (!StringUtil.isEmpty(downloadResPath)) {
                        File oldRes = new File(downloadResPath);
                        if (oldRes.exists()) {
                            FileUtil.deleteRecursively(oldRes);
                        }
                    }
                } else {
                    File picResourceFile = new File(picResourcePath);
                    String pictureResourceMD5 = null;
                    if (picResourceFile.exists()) {
                        pictureResourceMD5 = new MD5().getFileMd5(picResourceFile);
                    }
                    // The zip on disk already matches the server, so it is not downloaded again,
                    // but it is still re-extracted.
                    if (pictureResourceMD5 != null && pictureResourceMD5.equals(langStatus.picFileMD5)) {// 图片没变化
                        // If downloadResPath is empty this block is skipped and index 1 stays
                        // false even though the zip matches.
                        if (!TextUtils.isEmpty(pictureResourceMD5) && pictureResourceMD5.equals(langStatus.picFileMD5) && !StringUtil.isEmpty(downloadResPath)) {
                            //检查目标文件夹是否存在，删掉，避免太多冗余数据
                            File skinResFile = new File(downloadResPath);
                            // The old folder is wiped first so files dropped from the new pack do
                            // not linger.
                            if (skinResFile.exists()) {
                                FileUtil.deleteRecursively(skinResFile);
                            }
                            try {
                                ZipUtil.unzip(new FileInputStream(picResourceFile), downloadResPath, skinResFile.getParent());
                                updateStrs[1] = true; // 图片资源更新成功
                            } catch (Exception e) {
                                com.tormelin.commonlib.utils.Log.printStackTrace(e);
                            }
                        }
                    } else {
                        DownResponseData responseData = HttpHelper.Companion.getInstance().newBuilder().url(langStatus.picResourceUrl).filePath(Utils.prepareFilePath(picResourcePath)).overwrite(true).forceRefresh(true).sync(true).download();
                        // A null response or a failed download leaves index 1 false and leaves the
                        // previously extracted folder in place.
                        if (responseData != null) {
                            if (responseData.isSuccess()) {
                                String downloadedMD5 = picResourceFile.exists() ? new MD5().getFileMd5(picResourceFile) : null;
                                // As with the strings, an empty server MD5 accepts whatever was
                                // downloaded.
                                boolean md5Matched = TextUtils.isEmpty(langStatus.picFileMD5) || langStatus.picFileMD5.equals(downloadedMD5);
                                // A mismatched zip is deleted and not extracted, so the old folder
                                // stays in use.
                                if (!md5Matched && picResourceFile.exists()) {
                                    picResourceFile.delete();
                                }
                                //检查目标文件夹是否存在，删掉，避免太多冗余数据
                                if (md5Matched && !StringUtil.isEmpty(downloadResPath)) {
                                    File skinResFile = new File(downloadResPath);
                                    if (skinResFile.exists()) {
                                        FileUtil.deleteRecursively(skinResFile);
                                    }
                                    try {
                                        ZipUtil.unzip(new FileInputStream(picResourceFile), downloadResPath, skinResFile.getParent());
                                        updateStrs[1] = true;// 图片资源更新成功
                                    } catch (Exception e) {
                                        com.tormelin.commonlib.utils.Log.printStackTrace(e);
                                    }
                                }
                            }
                        }
                    }
                }

                // Success on either side re-reads the JSON file from disk. If only the pictures
                // succeeded, this re-applies the older string file, or logs if none exists.
                if (updateStrs[0] || updateStrs[1]) { // 有一个语言更新成功
                    applyLangResourceFile(locale, langResourceFilePath);
                    DynamicResource.refreshResources();
                }
                return updateStrs;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (null != listener) {
                    listener.onStart();
                }
            }

            @Override
            protected void onPostExecute(Boolean[] result) {
                if (null != listener) {
                    // result holds the two flags from doInBackground, in the order strings, then
                    // pictures.
                    listener.onResult(result[0], result[1]);
                }
                if (null != listener) {
                    listener.onFinish();
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * 获取下载压缩包的路径
     */
    public static String getPicResourcePath(Context context) {
        // The zip name follows the context's resolved locale, e.g. zh_CN gives
        // .../temp/lang_resource/pic_zh_CN.zip.
        String picResourcePath = StorageUtils.getWritablePath("temp/lang_resource");
        picResourcePath += File.separator;
        Locale locale = LanguageUtils.resolveLocale(context);
        return picResourcePath + "pic_" + locale.getLanguage() + "_" + locale.getCountry() + ".zip";
    }

    public static String getLangResourceFilePath(Locale locale) {
        // The JSON lives under the storage root, unlike the zip's temp folder, e.g. en_US gives
        // <root>/lang_resource/strings-en_US.json.
        String langResourceFilePath = StorageUtils.getRootTarget().getPath() + "/lang_resource/";
        return langResourceFilePath + "strings-" + locale.getLanguage() + "_" + locale.getCountry() + ".json";
    }

    // 初始化 下载目录的位置------------------begin--------------------------
    public static void initResourcePaths(Application context) {
        // Both folders must be set before any download, because downloadLangResources reads
        // downloadResPath to decide where to unzip.
        skinResPath = StorageUtils.getWritablePath("skins/res");
        downloadResPath = StorageUtils.getWritablePath("download/res");
        DynamicResource.addDrawableResources(context, downloadResPath, skinResPath);
    }
    // 初始化 下载目录的位置------------------end--------------------------

    /**
     * 应用多语言资源文件。
     */
    public static void applyLangResourceFile(final Locale locale, final String langResourceFilePath) {
        // On any failure this only logs and leaves the strings already registered for the locale
        // untouched, unlike loadLangResourceFile.
        FileInputStream is = null;
        try {
            is = new FileInputStream(langResourceFilePath);
            // The JSON is read as one flat object whose keys and values become the string table
            // for the locale.
            Map<String, String> map = JSON.parseObject(is, HashMap.class);
            DynamicResource.addStringResources(locale, map);
        } catch (FileNotFoundException e) {
            com.tormelin.commonlib.utils.Log.printStackTrace(e);
        } catch (IOException e) {
            com.tormelin.commonlib.utils.Log.printStackTrace(e);
        } catch (Throwable e) {
            com.tormelin.commonlib.utils.Log.printStackTrace(e);
        } finally {
            IoUtils.closeStreamQuietly(is);
        }
    }

    /**
     * 提前加载多语言资源
     */
    public static void fetchLangResource(final Context context, final IchangeProgress progress, final int toLangId) {
        // Without an initialized DynamicResource, nothing happens and no progress callback fires.
        if (!DynamicResource.isInitialized()) {
            return;
        }
        final Locale locale = LanguageUtils.getLocale(toLangId);
        final String langResourceFilePath = getLangResourceFilePath(locale);
        // The cached pack is applied before any network call, so strings from an earlier download
        // are available offline.
        loadLangResourceFile(locale, langResourceFilePath);
        UrlCreator creator = new UrlCreator();
        // A negative id leaves LangId out of the request; fetchLangResourceSilently relies on this
        // by passing -1.
        if (toLangId > -1) {
            creator.put("LangId", toLangId);
        }
        final String url = creator.buildSignedUrl(NetTag.LANG_RESOURCE);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(LangResourceStatus.class).url(url).requestCode(NetTag.LANG_RESOURCE).callback(new HttpCallback<BaseData<LangResourceStatus>>() {

            @Override
            public void onPulled(BaseData<LangResourceStatus> response) {
                // Any other status code ends the flow here without a download and without calling
                // progress.
                if (response.StatusCode == BaseData.SUCCESS_CODE) {
                    // The wrapper forwards each event to progress only when the caller supplied
                    // one.
                    downloadLangResources(response.get(), langResourceFilePath, locale, context, new IchangeProgress() {
                        @Override
                        public void onStart() {
                            if (null != progress) {
                                progress.onStart();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (null != progress) {
                                progress.onFinish();
                            }
                        }

                        @Override
                        public void onResult(boolean strResult, boolean picResult) {
                            if (null != progress) {
                                progress.onResult(strResult, picResult);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable error) {
                // A network error shows a toast and logs the code and URL; progress receives no
                // callback in this case.
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                Log.d("errorCode:" + errorCode + ",url:" + url);
            }
        }).request();

    }

    /**
     * 加载多语言资源文件。读取失败时应用空的资源表。
     */
    public static void loadLangResourceFile(Locale locale, String langResourceFilePath) {
        // Any read or parse failure registers an empty map for the locale, so the locale always
        // ends up with an entry.
        InputStream is = null;
        try {
            is = new FileInputStream(langResourceFilePath);
            Map<String, String> map = JSON.parseObject(is, HashMap.class);
            DynamicResource.addStringResources(locale, map);
        } catch (FileNotFoundException e) {
            com.tormelin.commonlib.utils.Log.printStackTrace(e);
            DynamicResource.addStringResources(locale, new HashMap<>());
        } catch (IOException e) {
            com.tormelin.commonlib.utils.Log.printStackTrace(e);
            DynamicResource.addStringResources(locale, new HashMap<>());
        } catch (Throwable e) {
            com.tormelin.commonlib.utils.Log.printStackTrace(e);
            DynamicResource.addStringResources(locale, new HashMap<>());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    com.tormelin.commonlib.utils.Log.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 为app提前加载多语言资源
     */
    public static void fetchLangResourceForApp(Context context, final IchangeProgress progress, final int toLangId) {
        // Passes the application context down, so the background task keeps that context instead
        // of the caller's.
        fetchLangResource(context.getApplicationContext(), progress, toLangId);
    }

    /**
     * 为app提前加载多语言资源
     */
    public static void fetchLangResourceSilently(final Context context) {
        // No listener and id -1, so the request carries no LangId and the result is only applied,
        // never reported.
        fetchLangResource(context, null, -1);
    }

    /**
     * Order of calls: onStart before the background work, then onResult with the string and
     * picture flags, then onFinish.
     */
    public interface IchangeProgress {
        void onStart();

        void onFinish();

        void onResult(boolean strResult, boolean picResult);
    }
}
