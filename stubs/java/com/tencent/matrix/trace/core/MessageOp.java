// Stand-in for Tencent Matrix: watches the main looper's messages through its logging printer and tells the
// listeners how long each took; a message longer than the block delay is type 1 and carries the main thread's stack,
// sampled once the delay has passed.
package com.tencent.matrix.trace.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.tencent.matrix.trace.data.StackTraceData;
import com.tencent.matrix.trace.listeners.IMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageOp {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BLOCK = 1;

    private static final List<IMessageListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile long checkBlockDelayTime = 3000L;
    private static boolean installed;
    private static long beginNs;
    private static long beginWall;
    private static long beginCpu;
    private static Handler sampler;
    private static volatile List<StackTraceData> sampled;
    private static final Runnable sampleStack = new Runnable() {
        @Override
        public void run() {
            List<StackTraceData> stack = new ArrayList<>();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                stack.add(new StackTraceData(element.toString()));
            }
            sampled = stack;
        }
    };

    public static void setCheckBlockDelayTime(long delayMs) {
        checkBlockDelayTime = delayMs;
    }

    public static synchronized void addListener(IMessageListener listener) {
        listeners.add(listener);
        if (!installed) {
            installed = true;
            HandlerThread thread = new HandlerThread("matrix_stack_sampler");
            thread.start();
            sampler = new Handler(thread.getLooper());
            Looper.getMainLooper().setMessageLogging(new Printer() {
                @Override
                public void println(String line) {
                    if (line.startsWith(">")) {
                        beginNs = System.nanoTime();
                        beginWall = SystemClock.uptimeMillis();
                        beginCpu = SystemClock.currentThreadTimeMillis();
                        sampled = null;
                        sampler.postDelayed(sampleStack, checkBlockDelayTime);
                    } else if (line.startsWith("<")) {
                        dispatched(line);
                    }
                }
            });
        }
    }

    private static void dispatched(String content) {
        sampler.removeCallbacks(sampleStack);
        long duration = SystemClock.uptimeMillis() - beginWall;
        long cpu = SystemClock.currentThreadTimeMillis() - beginCpu;
        int type = duration >= checkBlockDelayTime ? TYPE_BLOCK : TYPE_NORMAL;
        List<StackTraceData> stack = type == TYPE_BLOCK && sampled != null ? sampled : new ArrayList<StackTraceData>();
        for (IMessageListener listener : listeners) {
            listener.onMessage(content, type, beginWall, cpu, duration, beginNs, stack);
        }
    }
}
