package com.tormelin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.SparseLongArray;
import androidx.lifecycle.ViewModel;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.bookread.note.db.execute.NoteDBExecutor;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.common.download.BookDownloadManager;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ActionRepeatControllor;
import com.tormelin.commonlib.utils.SPUtils;
import com.tormelin.pay.ThirdPayActivity;
import com.tormelin.reader.orders.ReadEndCache;
import com.tormelin.reader.pop.StartupPopState;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/**
 * Base of the tests that run the app from its start: the stand-in server runs (fresh data for each
 * test) and the app is the one the manifest names, with its Application created by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The activities this test built: they end with it, as with its process (a reader's layout thread ran on into the next test). */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
        networkOnline();
        // The view models of the earlier tests' screens end as they would with their process: their
        // replies still out are dropped, and a payment no longer refreshes the user through them
        // (such a late reply or refresh took this test's start-up requests or its refresh window).
        for (Object listener : (List<?>) ReflectionHelpers.getStaticField(PayUtils.class, "PAY_SUCCESS_LISTENERS")) {
            if (listener instanceof ViewModel) {
                ReflectionHelpers.callInstanceMethod(listener, "onCleared");
            }
        }
        // The activity list follows this test's app, as in a fresh process (the app registers it once a process).
        ((List<?>) ReflectionHelpers.getStaticField(com.tormelin.common.ActivityManager.class, "activityStack")).clear();
        com.tormelin.common.ActivityManager.getInstance().register(RuntimeEnvironment.getApplication());
        // Each test's app opens its own book database: rows an earlier test's screens saved don't carry over.
        ReflectionHelpers.setStaticField(DbExecutor.class, "instance", null);
        ReflectionHelpers.setStaticField(NoteDBExecutor.class, "instance", null);
        // The start-up popups are asked for once a process: each test's main screen opens as one shown
        // again in a process that has asked for them.
        StartupPopState.requested = true;
        // A fresh app's repeat guard holds no earlier actions (an earlier test's user refresh would
        // still be inside its throttle window).
        Object repeatGuard = ReflectionHelpers.getStaticField(ActionRepeatControllor.class, "instance");
        if (repeatGuard != null) {
            ((List<?>) ReflectionHelpers.getField(repeatGuard, "actionInfoList")).clear();
        }
        // Nor the reader's click throttle: the test clock starts again, and an earlier test's click
        // on the same key (the unlock's jump state) could fall within its window.
        ((SparseLongArray) ReflectionHelpers.getStaticField(DimenUtil.class, "lastClicks")).clear();
        // Nor the web pay page's guard against a second launch within a second of the last (an
        // earlier test's launch, on the clock started again, kept this test's page from opening).
        ReflectionHelpers.setStaticField(ThirdPayActivity.class, "lastLaunchTime", 0L);
        // Nor chapter downloads still waited for: an earlier test's download whose result never came
        // back to its ended main thread would hold this test's download of the same file.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BookDownloadManager.class, "pendingCallbacks")).clear();
        // Nor a read-end fetch (3728) still out: an earlier test's user change started one whose reply
        // never came back to its ended main thread, and this test's requests would wait for it.
        ReflectionHelpers.setStaticField(ReadEndCache.class, "requesting", false);
        ReflectionHelpers.setStaticField(ReadEndCache.class, "refreshPending", false);
        ReflectionHelpers.setStaticField(ReadEndCache.class, "cachedResponse", null);
        ((List<?>) ReflectionHelpers.getStaticField(ReadEndCache.class, "pendingCallbacks")).clear();
        // SPUtils holds the preferences of the Application it was first asked under: this test's app opens its own.
        ReflectionHelpers.setStaticField(SPUtils.class, "instance", null);
        // The app was opened before (the server hands its deferred launch link to a first launch
        // only; LaunchLinkTest starts as a first launch).
        SPUtils.getInstance().setFirstOpen();
    }

    /** SpFactory keeps its stores in statics (one Application a process): the next test's Application opens its own. */
    @After
    public void forgetStores() {
        for (ActivityController<?> controller : built) {
            controller.close();
        }
        built.clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SpFactory.class, "mmkvCache")).clear();
        ReflectionHelpers.setStaticField(SpFactory.class, "defaultMmkv", null);
        // The storage root stays the process's first (StorageUtils): the chapters this test downloaded
        // or bought, and the replies it cached, go, as a fresh install has none.
        if (!StorageUtils.rootDir.isEmpty()) {
            deleteTree(new File(StorageUtils.rootDir + StorageUtils.getSubDir() + "/download"));
            deleteTree(new File(StorageUtils.rootDir + StorageUtils.getSubDir() + "/temp"));
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The device is online (Robolectric's default network lacks the internet capability). */
    public static void networkOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return build(activityClass, intent).setup().get();
    }

    /** The controller of the activity the intent names, ended with the test. */
    protected static <T extends Activity> ActivityController<T> build(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        built.add(controller);
        return controller;
    }

    /** Runs the main-thread work that is due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
