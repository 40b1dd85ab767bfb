// Stand-in for Tencent Matrix: one frame of a sampled main-thread stack.
package com.tencent.matrix.trace.data;

public class StackTraceData {
    public String stack;

    public StackTraceData(String stack) {
        this.stack = stack;
    }
}
