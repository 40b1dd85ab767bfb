/*
 * Serves drawables from files on disk, looked up by the entry name of a drawable resource id. A
 * scan run through ResourceConst.execute collects the base names of all files under resourcePath
 * into a lock-guarded set; getDrawable checks that set, then loads a selector XML from the
 * drawable folder or a PNG or JPG from a density folder, and caches the result per id. Misses are
 * cached as an empty sentinel, and reload() drops the cache and rescans.
 */
package com.tormelin.resource.dynamic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.util.StateSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DrawableRepositoryImpl implements DrawableRepository {

    /**
     * Both the resource type name an id must have and the folder name under resourcePath, to which
     * density suffixes are appended.
     */
    public static final String RESOURCE_TYPE_DRAWABLE = "drawable";
    private static final String TAG = "DrawableRepositoryImpl";

    /**
     * Keyed by resource id; holds either a loaded drawable or emptyDrawable for a name with no
     * file, and is cleared only by reload().
     */
    SparseArray<Drawable> drawableCache = new SparseArray<>(100);

    /**
     * Sentinel stored for misses; it draws nothing and getDrawable never hands it out, returning
     * null instead.
     */
    Drawable emptyDrawable = new Drawable() {
        @Override
        public void draw(@NonNull Canvas canvas) {

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    };

    private Resources resources;

    private String resourcePath;

    /**
     * 未缩放的尺寸和对应的资源目录后缀
     */
    SparseArray<String> densitySuffixes = new SparseArray<>();


    /**
     * Base names, without extension, of every file at any depth under resourcePath; read under the
     * read lock and replaced under the write lock.
     */
    Set<String> resourceNames = new HashSet<>();

    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public DrawableRepositoryImpl(Resources res, String path) {
        resources = res;
        resourcePath = path;

        // SparseArray keeps keys in ascending order (120 up to 640), and the density lookups
        // depend on that order. Density 160 is read from a folder named drawable-mdpi.
        densitySuffixes.put(640,"-xxxhdpi");
        densitySuffixes.put(480,"-xxhdpi");
        densitySuffixes.put(320,"-xhdpi");
        densitySuffixes.put(240,"-hdpi");
        densitySuffixes.put(160,"-mdpi");
        densitySuffixes.put(120,"-ldpi");

        // The set starts empty and is filled only when the scan task has run; until then
        // loadDrawable finds no names.
        scanResourceNames();
    }

    /**
     * Walks the tree depth-first and adds each file name cut at its first dot, so icon.png and
     * icon.xml both add icon; duplicates collapse in the set. A null file or a directory whose
     * listFiles returns null is skipped.
     */
    private void collectResourceNames(File file, List<String> names) {
        if (null == file) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (null == files) {
                return;
            }

            for (File subFile : files) {
                collectResourceNames(subFile, names);
            }
        } else {
            String fileName = file.getName();
            int dotIndex = fileName.indexOf(".");
            if (dotIndex > -1) {
                fileName = fileName.substring(0, dotIndex);
            }
            names.add(fileName);
        }
    }

    /**
     * 加载不同尺寸对应目录内的资源
     */
    private Drawable loadDensityDrawable(int densities, String resourceName) {
        // Only the six known densities have a suffix; any other value returns null without
        // touching the disk.
        String suffix = densitySuffixes.get(densities);
        if (null == suffix) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(resourcePath);
        builder.append(File.separator);
        builder.append(RESOURCE_TYPE_DRAWABLE);
        builder.append(suffix);
        builder.append(File.separator);
        builder.append(resourceName);

        String fileName = builder.toString();
        // PNG is tried before JPG, so when both exist the PNG wins; other extensions are never
        // loaded here.
        Drawable drawable = decodeDrawable(fileName + ".png");

        if (null == drawable) {
            drawable = decodeDrawable(fileName + ".jpg");
        }

        return drawable;
    }

    /**
     * 解码图片
     */
    private Drawable decodeDrawable(String imgPath) {
        Drawable result = null;
        if (new File(imgPath).exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(imgPath);
                // Any decode failure, including a null bitmap from decodeStream, ends in the catch
                // and leaves result null.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                byte[] np = bitmap.getNinePatchChunk();
                // A bitmap carrying a nine-patch chunk becomes a NinePatchDrawable with empty
                // padding; any other is a plain BitmapDrawable using this repository's Resources.
                if (NinePatch.isNinePatchChunk(np)) {
                    result = new NinePatchDrawable(resources, bitmap, np, new Rect(), null);
                } else {
                    result = new BitmapDrawable(resources, bitmap);
                }
            } catch (Throwable e) {
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    @Override
    public void reload() {
        // Clearing first means the next getDrawable for each id loads from disk again, checked
        // against the rescanned name set.
        drawableCache.clear();
        scanResourceNames();
    }

    @Override
    public Drawable getDrawable(@DrawableRes int id, Resources.Theme theme) {
        if (resources.getResourceTypeName(id).equals(RESOURCE_TYPE_DRAWABLE)) {
            Drawable drawable = drawableCache.get(id);
            if (null == drawable) {
                // The entry name, e.g. ic_back for R.drawable.ic_back, is what the files on disk
                // must be named after.
                String resourceName = resources.getResourceEntryName(id);
                drawable = loadDrawable(resourceName);

                try {
                    // Caching emptyDrawable for a miss stops repeat disk checks for that id until
                    // reload(); a put that throws ArrayIndexOutOfBoundsException is reported, and
                    // the loaded drawable is still returned.
                    drawableCache.put(id, drawable == null ? emptyDrawable : drawable);
                }catch (ArrayIndexOutOfBoundsException e){
                    DRUtils.handleException(e);
                }
            }

            if (null != drawable && drawable != emptyDrawable) {
                return drawable;
            }
        }
        return null;
    }

    @Override
    public void onLocaleChanged(Locale locale) {

    }

    public Drawable loadDrawable(String resourceName) {

        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();

        try {
            // A name absent from the last scan returns null at once; the read lock is released in
            // finally before any file work, so disk access runs outside the lock.
            if (!resourceNames.contains(resourceName)) {
                return null;
            }
        } catch (Throwable e) {
        } finally {
            readLock.unlock();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(resourcePath);
        builder.append(File.separator);
        builder.append(RESOURCE_TYPE_DRAWABLE);
        builder.append(File.separator);
        builder.append(resourceName);
        builder.append(".xml");

        String xmlPath = builder.toString();
        // A selector XML in the plain drawable folder takes precedence over any bitmap with the
        // same name in the density folders.
        if (new File(xmlPath).exists()) {
            return parseStateListDrawable(xmlPath);
        }

        return loadDrawableForDensity(resourceName);
    }

    /**
     * 解析StateListDrawable
     */
    public Drawable parseStateListDrawable(String xmlPath) {
        // Parses a selector file into a StateListDrawable by walking pull-parser events, looking
        // only at start tags. A selector tag creates the drawable and each later item tag may add
        // one state set; items before any selector are ignored, and any exception yields null.
        StateListDrawable drawable = null;

        FileInputStream fileInputStream = null;
        try {
            final XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            final XmlPullParser parser = parserFactory.newPullParser();
            // With namespace processing on, attribute names come back as local names such as
            // state_pressed, without the android prefix, which the comparisons below rely on.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            fileInputStream = new FileInputStream(xmlPath);
            parser.setInput(fileInputStream, null);

            int type;
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if ("selector".equals(name)) {
                            drawable = new StateListDrawable();
                        }

                        if ("item".equals(name) && null != drawable) {
                            int count = parser.getAttributeCount();

                            List<Integer> states = null;
                            Drawable stateDrawable = null;
                            for (int i = 0; i < count; i++) {
                                String attrName = parser.getAttributeName(i);
                                String attrVal = parser.getAttributeValue(i);

                                if ("drawable".equals(attrName)) {
                                    // Expects a value starting with @drawable/ and loads the rest
                                    // through loadDrawable, so a referenced name can itself be a
                                    // selector or a density bitmap; @drawable/btn_down loads
                                    // btn_down.
                                    final String attrResName = attrVal.substring("@drawable/".length());
                                    stateDrawable = loadDrawable(attrResName);
                                }

                                // Only states set to true are recorded, and only four names are
                                // mapped; other names or false values add nothing.
                                if (attrName.startsWith("state_") && attrVal.equals("true")) {
                                    if (null == states) {
                                        states = new ArrayList<>();
                                    }

                                    switch (attrName) {
                                        case "state_pressed":
                                            states.add(android.R.attr.state_pressed);
                                            break;
                                        case "state_selected":
                                            states.add(android.R.attr.state_selected);
                                            break;
                                        case "state_focused":
                                            states.add(android.R.attr.state_focused);
                                            break;
                                        case "state_enabled":
                                            states.add(android.R.attr.state_enabled);
                                            break;
                                    }
                                }
                            }

                            // An item whose drawable can't be loaded is dropped. StateListDrawable
                            // matches the first fitting state set in file order, so an item added
                            // as WILD_CARD shadows every item after it.
                            if (null != stateDrawable) {
                                if (null != states && states.size() > 0) {
                                    int[] stateArray = new int[states.size()];
                                    for (int i = 0, size = stateArray.length; i < size; i++) {
                                        stateArray[i] = states.get(i);
                                    }
                                    drawable.addState(stateArray, stateDrawable);
                                } else {
                                    drawable.addState(StateSet.WILD_CARD, stateDrawable);
                                }
                            }
                        }

                        break;
                }
                parser.next();
            }

        } catch (Throwable e) {
            drawable = null;
        } finally {
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * 加载当前设备的尺寸对应的图片
     */
    public Drawable loadDrawableForDensity(String resourceName) {
        // Picks the largest known density not above the device's, tries that folder, then falls
        // back through the rest from highest to lowest. A 420 dpi screen passes 640 and 480, stops
        // at 320 and tries xhdpi, then xxxhdpi, xxhdpi, hdpi, mdpi and ldpi. Below 120 dpi nothing
        // matches, so all six are tried from the highest down.
        Drawable drawable = null;
        int densityDpi = resources.getDisplayMetrics().densityDpi;

        int matchDensity = -1;
        for (int i = densitySuffixes.size() - 1; i >= 0; i--) {
            int key = densitySuffixes.keyAt(i);
            if (densityDpi >= key) {
                matchDensity = key;
                break;
            }
        }

        if (matchDensity != -1) {
            drawable = loadDensityDrawable(matchDensity, resourceName);
        }

        if (null == drawable) {
            densitySuffixes.size();
            for (int i = densitySuffixes.size() - 1; i >= 0; i--) {
                int key = densitySuffixes.keyAt(i);
                if (key == matchDensity) {
                    continue;
                }

                drawable = loadDensityDrawable(key, resourceName);
                if (null != drawable) {
                    break;
                }
            }
        }

        return drawable;
    }

    /**
     * Builds the new name list outside the lock, then swaps the set's contents under the write
     * lock, so readers never see a half-filled set; a failure while walking files leaves the
     * previous set in place.
     */
    private void scanResourceNames() {
        ResourceConst.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> resourceNames = new ArrayList<>();
                    File file = new File(resourcePath);
                    collectResourceNames(file, resourceNames);

                    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
                    try {
                        writeLock.lock();

                        DrawableRepositoryImpl.this.resourceNames.clear();
                        DrawableRepositoryImpl.this.resourceNames.addAll(resourceNames);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        writeLock.unlock();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
