package com.tormelin.testing;

import android.graphics.Bitmap;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host set-up (a Robolectric plugin, named in META-INF/services): where graphics are native, loads them
 * on the main thread before Robolectric creates the Application, for the start command and every test. The
 * Application starts worker threads at once; when one of them (an image loader's pool thread) was first to
 * use native graphics, the process aborted ("Class not found: java/nio/LongBuffer") or hung.
 */
public class NativeGraphicsWarmUp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            DefaultNativeRuntimeLoader.injectAndLoad();
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).recycle();
        }
    }
}
