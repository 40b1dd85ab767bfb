// Stand-in for MMKV: its log level (the stand-in writes no log of its own).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelInfo
}
