package com.tormelin.bookread.lib.readfile;

/**
 * How lines are broken when text is laid out: the value is a StaticLayout break strategy plus
 * one, so 1..3 are simple, high quality and balanced, and 4 breaks anywhere (CJK text).
 */
public final class TextLayoutConfig {
    private static volatile int breakStrategy = 1;

    private TextLayoutConfig() {
    }

    public static void setBreakStrategy(int strategy) {
        breakStrategy = strategy;
    }

    public static int getBreakStrategy() {
        return breakStrategy;
    }
}
