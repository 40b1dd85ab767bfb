package com.tormelin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.commonlib.common.BaseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.server.StubServer;

/**
 * The start command (README): launches the app under Robolectric from its manifest (Application and
 * launcher activity) with the stand-in server running, follows the screens it opens, optionally
 * opens a screen given as an intent URI or an ndaction: link (-Dapp.open), and writes a PNG of what
 * is on screen (-Dapp.png, default target/screen.png). On a first launch it agrees to the privacy consent and on the gender pick taps
 * -Dapp.gender (skip, male or female; default skip).
 * <p>
 * {@code mvn -B test -Dtest=StartApp -Dapp.open='ndaction:tobookshelf()'}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {

    private Activity top;

    /** Runs before Robolectric creates the Application, which reads the server's URL. */
    @BeforeClass
    public static void startServer() {
        if (System.getProperty(StubServer.PORT_PROPERTY) == null) {
            System.setProperty(StubServer.PORT_PROPERTY, String.valueOf(StubServer.DEFAULT_PORT));
        }
        System.out.println("stand-in server at " + StubServer.start());
    }

    @Test
    public void start() throws Exception {
        AppTestCase.networkOnline();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(launch);

        String open = System.getProperty("app.open");
        if (!TextUtils.isEmpty(open)) {
            if (open.startsWith("ndaction:")) {
                ((BaseActivity) top).executeNdAction(open);
                follow(null);
            } else {
                follow(Intent.parseUri(open, 0));
            }
        }

        File png = new File(System.getProperty("app.png", "target/screen.png"));
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + top.getClass().getName() + " -> " + png.getAbsolutePath());
    }

    /** Opens the intent (if any), then every screen the shown one starts, letting time run on each. */
    private void follow(Intent intent) throws Exception {
        for (int step = 0; step < 10; step++) {
            ActivityController<? extends Activity> controller = null;
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent).setup();
                top = controller.get();
            }
            for (int second = 0; second < 10; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(200); // the work of background threads (requests, downloads) runs in real time
                tapGenderChoice();
                if (controller != null && top.isFinishing() && !top.isDestroyed()) {
                    // as the system does: a finished screen is destroyed (its pending work with it)
                    controller.pause().stop().destroy();
                }
            }
            intent = shadowOf(top).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent == null || intent.getComponent() == null) {
                return;
            }
        }
    }

    private void tapGenderChoice() {
        // the privacy consent of a first launch: agree
        android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View agree = consent == null || !consent.isShowing() ? null
                : consent.findViewById(top.getResources().getIdentifier("button2", "id", top.getPackageName()));
        if (agree != null) {
            agree.performClick();
        }
        String name = "skip".equals(System.getProperty("app.gender", "skip")) ? "left_top_border"
                : "male".equals(System.getProperty("app.gender")) ? "iv_sen_btn_nan" : "iv_sen_btn_nv";
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        View choice = id == 0 ? null : top.findViewById(id);
        if (choice != null && choice.isShown()) {
            choice.performClick();
        }
    }
}
