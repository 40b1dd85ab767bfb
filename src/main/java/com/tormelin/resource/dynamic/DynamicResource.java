/*
 * Sets up and hands out a dynamic resource layer for the app. init computes the auto-size factors
 * from the manifest design width, starts Restring with a locale and a string repository, registers
 * Reword text transformers, and builds a ViewPump pipeline with interceptors and an inflate
 * listener. Contexts and Resources are then wrapped by Restring first and by each registered
 * CDResource in the order added, and activity contexts get ViewPump as the outermost layer. The
 * static resourceList is read at wrap time, so resources added later only affect contexts wrapped
 * afterwards. The SDK-guarded entry points do nothing, or return null, below minSdkVersion.
 */
package com.tormelin.resource.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.resource.dynamic.auto_size.AutoSizeableViewInterceptor;
import com.tormelin.resource.dynamic.auto_size.ViewAutoSizer;
import com.tormelin.resource.dynamic.auto_size.ViewSizeAdapterListener;
import com.tormelin.resource.dynamic.langresource.CDMemoryStringRepository;
import com.tormelin.resource.dynamic.langresource.CustomStringRepository;
import com.tormelin.resource.dynamic.langresource.LangResourceStringLoader;

import dev.b3nedikt.restring.Restring;
import dev.b3nedikt.restring.RestringConfig;
import dev.b3nedikt.reword.Reword;
import dev.b3nedikt.reword.RewordInterceptor;
import dev.b3nedikt.reword.transformer.AbstractViewTransformer;

import io.github.inflationx.viewpump.LayoutInflateListener;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class DynamicResource {

    /**
     * Registered CDResource wrappers, applied in insertion order by every wrap call; duplicates
     * are kept, so adding one resource twice wraps twice.
     */
    static List<CDResource> resourceList = new ArrayList<>();

    /**
     * Lowest API level the guarded methods act on; below it they return early or return null.
     */
    static int minSdkVersion = 16;

    /**
     * Restring wraps first, then each CDResource wraps the result in list order, and ViewPump
     * wraps last, so layouts inflated through the returned context run the interceptors and
     * inflate listener registered in init.
     */
    public static Context wrapContext(Context newBase) {

        Context context = Restring.wrapContext(newBase);
        if (resourceList.size() > 0) {
            for (CDResource resource : resourceList) {
                context = resource.wrapContext(context);
            }
        }

        return ViewPumpContextWrapper.wrap(context);
    }

    /**
     * Builds the same Restring and CDResource chain as wrapContext, but starts from the
     * application's base context and adds no ViewPump layer.
     */
    public static Context wrapApplicationContext(Application application) {

        Context context = Restring.wrapContext(application.getBaseContext());
        if (resourceList.size() > 0) {
            for (CDResource resource : resourceList) {
                context = resource.wrapContext(context);
            }
        }

        return context;
    }

    /**
     * Returns null below the minimum SDK version or when wrapping fails.
     */
    public static Context wrapContextSafely(Context newBase) {

        if (Build.VERSION.SDK_INT < minSdkVersion) return null;

        try {
            // Applications go through their base context and skip ViewPump, while any other
            // context gets the full chain; an exception from either path is logged and turned into
            // the null return.
            if (newBase instanceof Application) {
                return wrapApplicationContext((Application) newBase);
            } else {
                return wrapContext(newBase);
            }
        } catch (Exception e) {
            DRUtils.logException(e);
        }

        return null;
    }

    /**
     * 控制resourceList刷新
     */
    public static void refreshResources() {
        // Calls refresh on each registered resource in registration order.
        for (CDResource resource : resourceList) {
            resource.refresh();
        }
    }

    /**
     * Collects the varargs into a new HashSet: duplicate values collapse to one entry, and no
     * arguments give an empty set.
     */
    public static <T> Set<T> toSet(T... values) {
        Set<T> set = new HashSet<>();

        for (T value : values) {
            set.add(value);
        }

        return set;
    }

    public static Resources getWrappedResources(Context context) {
        if (Build.VERSION.SDK_INT < minSdkVersion) return null;

        try {
            // Resources come from a Restring-wrapped context and then pass through each
            // CDResource's wrapResources in list order, mirroring the context chain.
            Resources resources = Restring.wrapContext(context).getResources();
            if (resourceList.size() > 0) {
                for (CDResource resource : resourceList) {
                    resources = resource.wrapResources(resources);
                }
            }

            return resources;
        } catch (Exception e) {
            DRUtils.logException(e);
        }

        return null;
    }

    public static void init(
            Context context,
            List<ViewAttributeTransformer> transformers,
            ViewSizeAdapterListener viewSizeAdapterListener,
            Locale... locales) {
        if (Build.VERSION.SDK_INT < minSdkVersion) return;

        // The scale factors are computed before anything is inflated, and the listener set here is
        // handed to every later autoSize call.
        ViewAutoSizer.getInstance().applyDesignWidth(context);
        ViewAutoSizer.getInstance().setListener(viewSizeAdapterListener);

        // This is set before the string and view setup below, so isInitialized reports true even
        // if a later step throws.
        initialized = true;

        CDMemoryStringRepository r = new CDMemoryStringRepository();
        Locale currentLocale = null;
        // The first locale given becomes the starting locale, e.g. locales (GERMAN, FRENCH) start
        // in German; a null or empty array falls back to the device default. The array itself
        // still goes to the string loader unchanged.
        if (locales == null || locales.length == 0) {
            currentLocale = Locale.getDefault();
        } else {
            currentLocale = locales[0];
        }

        Restring.setLocale(currentLocale);
        CustomStringRepository stringRepository = new CustomStringRepository(r, context);
        Restring.init(
                context,
                new RestringConfig.Builder()
                        .persist(true)
                        .stringRepository(stringRepository)
                        .stringsLoader(new LangResourceStringLoader(locales))
                        .build());

        // Any Throwable while registering the NavigationBar transformer is swallowed, so the
        // custom transformers and the ViewPump setup below still run.
        try {
            // Transformer for the text attributes of NavigationBar
            Reword.addViewTransformer(
                    new AbstractViewTransformer<NavigationBar>() {

                        public static final String TITLE_KEY = "title";
                        public static final String RIGHT_TEXT_KEY = "rightText";
                        public static final String TAB_TEXTS_KEY = "tabTexts";

                        // Returned by getSupportedAttributes as the attribute names this
                        // transformer handles.
                        Set<String> keys = toSet(new String[]{TITLE_KEY, RIGHT_TEXT_KEY, TAB_TEXTS_KEY});

                        @Override
                        public void transform(@NotNull NavigationBar view, @NotNull Map<String, Integer> attributes) {
                            // Each value is a string resource id, resolved through the view's own
                            // Resources; a key outside the three cases matches no branch and
                            // changes nothing.
                            for (String key : attributes.keySet()) {
                                switch (key) {
                                    case TITLE_KEY:
                                        view.setTitle(view.getResources().getString(attributes.get(key)));
                                        break;
                                    case RIGHT_TEXT_KEY:
                                        view.setRightText(view.getResources().getString(attributes.get(key)));
                                        break;
                                    case TAB_TEXTS_KEY:
                                        // The tab string is split on commas, so a value "A,B,C"
                                        // yields three tabs; a null string leaves the tabs as they
                                        // are.
                                        String xx = view.getResources().getString(attributes.get(key));
                                        if (xx != null) view.setTabs(xx.split(","));
                                        break;
                                }
                            }
                        }

                        @NotNull
                        @Override
                        public Class<NavigationBar> getViewType() {
                            return NavigationBar.class;
                        }

                        @NotNull
                        @Override
                        public Set<String> getSupportedAttributes() {
                            return keys;
                        }
                    });
        } catch (Throwable throwable) {
            // ignore
        }


        // A null list and null entries are skipped; each remaining transformer is wrapped in an
        // adapter for Reword and registered after the NavigationBar one.
        if (transformers != null) {
            for (ViewAttributeTransformer transformer : transformers) {
                if (transformer == null) continue;
                Reword.addViewTransformer(new CustomViewAttributeTransformerAdapter<>(transformer));
            }
        }

        // The Reword interceptor applies patched strings, the auto-size interceptor copies the
        // size_auto_scale attribute into a view tag, and the inflate listener then scales each
        // inflated view.
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(RewordInterceptor.INSTANCE);
        builder.addInterceptor(new AutoSizeableViewInterceptor());
        builder.setLayoutInflateListener(
                new LayoutInflateListener() {
                    @Override
                    public void onViewInflated(@NonNull View view) {
                        ViewAutoSizer.getInstance().autoSize(view);
                    }
                });
        // Lets views built from custom classes, such as NavigationBar, pass through the
        // interceptors as well.
        builder.setCustomViewInflationEnabled(true);

        ViewPump.init(builder.build());
    }

    public static final void rewordActivity(Activity activity) {
        if (Build.VERSION.SDK_INT < minSdkVersion) return;
        // Only the subtree under android.R.id.content is reworded, which applies the current
        // strings to views that were already inflated.
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rewordView(view);
    }

    /**
     * Adds one CDDrawableResource per prefix and ignores a null array; contexts wrapped before
     * this call keep their old chain.
     */
    public static void addDrawableResources(Application application, String... resourcePrefixes) {
        if (resourcePrefixes == null) return;

        for (String resourcePrefix : resourcePrefixes) {
            CDDrawableResource resource = new CDDrawableResource(application.getResources(), resourcePrefix);

            resourceList.add(resource);
        }
    }

    public static void addStringResources(Locale locale, Map<String, String> patch) {
        // Patches for the locale are handed to Restring; a failure is logged and not rethrown.
        try {
            Restring.putStrings(locale, patch);
        } catch (Exception e) {
            DRUtils.logException(e);
        }
    }

    /**
     * The locale whose patched strings the wrapped resources answer with. init takes the locale
     * the app knows at that time; the app calls this again once its language is known or changed
     * (SystemConst.initConfig, LanguageResourceManager.notifyLanguageChange), so patches put for
     * the app's language show.
     */
    public static void setLocale(Locale locale) {
        // A null locale leaves Restring's current locale unchanged.
        if (locale != null) {
            Restring.setLocale(locale);
        }
    }

    public static void addResource(CDResource resource) {
        resourceList.add(resource);
    }

    /**
     * Only init sets this, after its SDK check, and nothing here resets it.
     */
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void preloadActivity(Activity activity) {
        // No-op.
    }

    public static void rewordView(View view) {
        Reword.reword(view);
    }

    /**
     * Returns the dimension multiplied by the layout scale, or unchanged when that scale is 0 or
     * 1.
     */
    public static float scaleWidth(float dimension){
        return ViewAutoSizer.getInstance().scaleWidth(dimension);
    }

    /**
     * Returns the size multiplied by fontScale, or unchanged when fontScale is 0 or 1.
     */
    public static float scaleFontSize(float dimension){
        return ViewAutoSizer.getInstance().scaleFontSize(dimension);
    }

    /**
     * Sets the executor used by ResourceConst.execute; null restores the fallback of one new
     * thread per task.
     */
    public static void setExecutor(Executor executor){
        ResourceConst.setExecutor(executor);
    }
}
