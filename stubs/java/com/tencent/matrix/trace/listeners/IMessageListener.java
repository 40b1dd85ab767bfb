// Stand-in for Tencent Matrix: told of each main-looper message once it has run.
package com.tencent.matrix.trace.listeners;

import com.tencent.matrix.trace.data.StackTraceData;

import java.util.List;

public interface IMessageListener {
    void onMessage(String content, int msgType, long wallTime, long cpuTime, long duration, long beginNs, List<StackTraceData> stack);
}
