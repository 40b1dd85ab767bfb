/*
 * Finds font files in a writable font directory, turns them into Android Typeface objects, and
 * keeps the stored reading typeface valid. loadTypeface and isFontDownloaded try the same name
 * with several extensions and spellings, and loadTypeface caches each result by its requested
 * name. A static entityList shared by loadTypefaces, notifyTypefaceList, updateProgress and
 * resetTypefaceList holds the list shown to the user. loadTypefaces(..., false) must run before
 * the other three touch the list, and again after resetTypefaceList has nulled it, because they
 * dereference entityList without a null check.
 */
package com.tormelin.bookread.setting.color;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.FontInfo;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.util.Conver;
import com.tormelin.bookread.util.file.FileUtil;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypefaceHelper {

    /**
     * [获取相关的说明]:本地字体
     * 
     */
    public static final int FONT_TYPE_LOCAL = 4000;

    /**
     * [获取相关的说明]:在线字体
     * 
     */
    public static final int FONT_TYPE_REMOTE = 4001;

    /**
     * [获取相关的说明]:系统字体文件后缀名
     * 
     */
    public static final String TTF_EXTENSION = ".ttf";
    public static final String TTF_EXTENSION_UPPER = ".TTF";

    private static final String ZERO_STRING = "0";

    /**
     * [获取相关的说明]:服务器下载下来的字体文件
     * 
     */
    public static final String FONT_DIR_NAME = FrameLibConst.appContext.getString(R.string.font);

    /**
     * [获取相关的说明]:本地的字体文件路径读取地址
     * 
     */
    public static final String fontDir = FONT_DIR_NAME + File.separator;

    public static String DEFAULT_TYPEFACE_NAME = FrameLibConst.appContext.getString(R.string.string_defaule);

    /**
     * [获取相关的说明]:字体缓存
     * 
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    private static final int START_INDEX = 0;

    /**
     * [获取相关的说明]:商店初始化数据的条数
     * 
     */
    private static int pageOffset = START_INDEX;

    /**
     * [获取相关的说明]:是否有更多
     * 
     */
    private static boolean hasMore = true;

    private static final boolean ENABLED = true;

    /**
     * Null until loadTypefaces is first called with loadMore false; it is shared by all static
     * list methods, so any change here shows up in every later truncated copy they return.
     */
    private static ArrayList<TypefaceEntity> entityList;

    private static String lastTypeName;

    /**
     * 保证当前选项存在，若不存在则设置为默认选项
     */
    public static void ensureDefaultTypeface() {
        String current = SettingContent.getInstance().getTypefaceName();
        // Falls back to the default when the stored name is empty, or when it is neither the
        // default nor a font that isFontDownloaded can open; the second argument 0 is passed
        // unchanged to SettingContent.
        if ((TextUtils.isEmpty(current)) || (!DEFAULT_TYPEFACE_NAME.equals(current) && !isFontDownloaded(current))) {
            SettingContent.getInstance().setTypeface(DEFAULT_TYPEFACE_NAME, 0);
        }
    }

    /**
     * [清理缓存数据]
     * 
     */
    public static void clearCache() {
        if (typefaceCache != null && !typefaceCache.isEmpty()) {
            typefaceCache.clear();
        }
    }

    /**
     * [get FontInfo List]
     * 
     */
    public static ArrayList<FontInfo> getFontInfoList() {
        ArrayList<FontInfo> mList = new ArrayList<FontInfo>();
        List<TypefaceEntity> dlList = createEmptyList();
        if (dlList.size() > 0) {
            for (int i = 0; i < dlList.size(); i++) {
            }
        }
        return mList;
    }

    /**
     * [获取字体文件路径]<br/>
     * [文件已存在时先删除]
     *
     */
    public static String getFontPath(String typefaceName) {
        // Resolves a target path for writing a new font file, converting the name to simplified
        // Chinese so downloads and lookups agree on one spelling.
        String fontDir = StorageUtils.getWritablePath(TypefaceHelper.fontDir);
        String name = Conver.getInstance().convertToSimplified(typefaceName);
        File file1 = new File(fontDir + name + TTF_EXTENSION);
        File file;
        // A name with a dot is taken as already having an extension, so "Kai.otf" stays as is
        // while "Kai" becomes "Kai.ttf".
        if( name.contains("."))
        {
            file = new File(fontDir + name);
        }
        else {
            file = new File(fontDir + name + TTF_EXTENSION);
        }
        // Any existing file or directory at the path is removed first, so the caller always writes
        // into an empty location.
        if (file.exists())
            FileUtil.deleteRecursively(file);
        return file.getAbsolutePath();
    }

    /**
     * 加载缓存中或者从sdcard 中加载指定的字体，如果没有，返回系统默认字体
     *
     */
    public static Typeface loadTypeface(String typefaceName) {
        String fontDir = TypefaceHelper.fontDir;
        // An empty name, or a name with no matching file, yields Typeface.DEFAULT.
        Typeface ttf = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(typefaceName)) {
            // Candidates are tried in order name.ttf, name.TTF, then the bare name, all with the
            // simplified spelling; the first that exists wins.
            File file = new File(StorageUtils.getWritablePath(fontDir) + Conver.getInstance().convertToSimplified(typefaceName) + TTF_EXTENSION);
            File file1 = new File(StorageUtils.getWritablePath(fontDir) + Conver.getInstance().convertToSimplified(typefaceName) + TTF_EXTENSION_UPPER);
            File file2 = new File(StorageUtils.getWritablePath(fontDir) + Conver.getInstance().convertToSimplified(typefaceName));
            if (!file.exists() ) {
                if(file1.exists())
                {
                    file = file1;
                }else  if(file2.exists())
                {
                    file = file2;
                }
                else
                {
                    file = null;
                }
            }

            if (file != null && file.exists()) {

                // The cache is keyed by the name as passed in, not the converted file name, and is
                // consulted only after a file is found, so deleting the file makes later calls
                // return DEFAULT even though the cache still holds the entry.
                ttf = typefaceCache.get(typefaceName);
                if (ttf == null) {
                    try {
                        ttf = Typeface.createFromFile(file);
                    } catch (Exception e) {
                        Log.logException(e);
                        // A font file that fails to load returns null rather than DEFAULT and is
                        // not cached, so the next call tries the file again.
                        ttf = null;
                    }
                    if (ttf != null) {
                        typefaceCache.put(typefaceName, ttf);
                    }
                }
            }
        }
        return ttf;
    }

    private static List<TypefaceEntity> createEmptyList() {
        return new ArrayList<TypefaceEntity>(0);
    }

    private static List<TypefaceEntity> getCachedList() {
        return entityList;
    }

    private static List<TypefaceEntity> createDefaultEntityList() {
        TypefaceEntity entity = new TypefaceEntity();
        entity.setName(DEFAULT_TYPEFACE_NAME);
        return Arrays.asList(entity);
    }

    /**
     * [加载列表项目]
     * 
     */
    public static synchronized ArrayList<TypefaceEntity> loadTypefaces(int number, boolean loadMore) {
        // With loadMore false the list is rebuilt holding only the default entity; with loadMore
        // true the existing list is extended, and either way the caller gets a new list of at most
        // number items.
        ArrayList<TypefaceEntity> mList = new ArrayList<TypefaceEntity>();
        if (loadMore){
            // Appends batches from getCachedList while the list is short of number and hasMore is
            // set, stopping when that source is null or is entityList itself.
            while (entityList.size() < number && hasMore) {
                List<TypefaceEntity> shellEntityList = getCachedList();
                if (shellEntityList == null || shellEntityList == entityList) {
                    break;
                } else {
                    if (!shellEntityList.isEmpty()) {
                        entityList.addAll(shellEntityList);
                    }
                }
            }
        } else {
            entityList = new ArrayList<TypefaceEntity>();
            entityList.addAll(createDefaultEntityList());
            entityList.addAll(createEmptyList());
        }

        // Truncates to the first number entries, so loadTypefaces(1, false) returns only the
        // default entity; the copy is independent of entityList, but the entities inside are
        // shared.
        if (entityList.size() > number) {
            mList.addAll(entityList.subList(START_INDEX, number));
        } else {
            mList.addAll(entityList);
        }
        return mList;
    }

    public static interface OnShellListener {
        void onTypefacesLoaded(ArrayList<TypefaceEntity> shellEntityList);
    }

    public static boolean isFontDownloaded(String typefaceName) {
        // A font counts as downloaded only if Typeface.createFromFile opens it; a file that exists
        // but fails to load is logged and the next candidate is tried.
        String fontDir = StorageUtils.getAbsolutePath2(TypefaceHelper.fontDir);
        String name = Conver.getInstance().convertToSimplified(typefaceName);
        File file = new File(fontDir + name);
        if (file.exists()) {
            try {
                Typeface.createFromFile(file);
                return true;
            } catch (Exception e) {
                Log.logException(e);
            }
        }

        File file1 = new File(fontDir + name +".ttf");
        if (file1.exists()) {
            try {
                Typeface.createFromFile(file1);
                return true;
            } catch (Exception e) {
                Log.logException(e);
            }
        }

        File file2 = new File(fontDir + name + ".TTF");
        if (file2.exists()) {
            try {
                Typeface.createFromFile(file2);
                return true;
            } catch (Exception e) {
                Log.logException(e);
            }
        }

        // After the simplified bare name, .ttf and .TTF, only .ttf and .TTF are tried with the
        // traditional spelling; there is no bare traditional name.
        name = Conver.getInstance().convertToTraditional(typefaceName);

        File file3 = new File(fontDir + name +".ttf");
        if (file3.exists()) {
            try {
                Typeface.createFromFile(file3);
                return true;
            } catch (Exception e) {
                Log.logException(e);
            }
        }

        File file4 = new File(fontDir + name + ".TTF");
        if (file4.exists()) {
            try {
                Typeface.createFromFile(file4);
                return true;
            } catch (Exception e) {
                Log.logException(e);
            }
        }
        return false;
    }

    public static void resetTypefaceList() {
        // Resets the paging state; entityList is cleared and set to null only when it is
        // non-empty, so an empty list stays in place.
        pageOffset = START_INDEX;
        hasMore = true;
        if (entityList != null && !entityList.isEmpty()) {
            if (entityList.size() > 0) {
                entityList.clear();
                entityList = null;
            }
        }
    }

    /**
     * [本地字体是否存在]
     *
     */
    public static boolean isFontInstalled(String fontName) {
        // A font matches on its exact name or when both names are equal after converting to
        // simplified Chinese.
        ArrayList<FontInfo> dlList = getFontInfoList();
        if (dlList.size() > 0) {
            for (int i = 0; i < dlList.size(); i++) {
                FontInfo down = dlList.get(i);
                String name = down.name;
                if (fontName.equals(name)) {
                    return true;
                }
                else
                {
                    String name0 = Conver.getInstance().convertToSimplified(fontName);
                    String name1 = Conver.getInstance().convertToSimplified(name);
                    if (name0.equals(name1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void notifyTypefaceList(TypefaceEntity entity, int number, OnShellListener shellListener) {
        if (entity != null) {
            // Copies priceState onto every list entry whose name and itemId both match; the
            // incoming entity's name and itemId must be non-null because equals is called on them.
            for (int i = 0; i < entityList.size(); i++) {
                TypefaceEntity itemEntity = entityList.get(i);
                if (entity.getName().equals(itemEntity.getName())) {
                    if (entity.getItemId().equals(itemEntity.getItemId())) {
                        itemEntity.setPriceState(entity.getPriceState());
                    }
                }
            }
        }
        ArrayList<TypefaceEntity> shellEntityList = new ArrayList<TypefaceEntity>();
        if (entityList.size() > number) {
            shellEntityList.addAll(entityList.subList(START_INDEX, number));
        } else {
            shellEntityList.addAll(entityList);
        }
        // The listener must be non-null and is called synchronously on the current thread with a
        // truncated copy of at most number entries.
        shellListener.onTypefacesLoaded(shellEntityList);
    }

    /**
     * [更新进度]
     * 
     *
     */
    public static void updateProgress(int position, int tag, int progress) {
        // Positions outside the list are ignored; the tag argument plays no part in choosing the
        // entry.
        if (position >= 0 && position < entityList.size() && entityList.get(position)!=null) {
            entityList.get(position).setProgress(progress);
        }
    }

}
