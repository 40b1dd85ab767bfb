package com.tormelin.testing;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host set-up (a Robolectric plugin, named in META-INF/services): where graphics are native, loads them
 * on the main thread before Robolectric creates the Application, for the start command and every test. The
 * Application starts worker threads at once. The native runtime fills its table of NIO buffer and
 * FileDescriptor classes (JniConstants) once a process, on the first call that needs it (a pixel copy to or
 * from a buffer, a decode from a file descriptor), through the JNIEnv of the thread that called last: two
 * pool threads there at once aborted the process ("Class not found: java/nio/FloatBuffer"). A pixel copy
 * fills it here, before any other thread runs.
 */
public class NativeGraphicsWarmUp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            DefaultNativeRuntimeLoader.injectAndLoad();
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsToBuffer(ByteBuffer.allocate(4));
            bitmap.recycle();
        }
    }
}
