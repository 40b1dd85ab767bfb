// Stand-in for the jaygoo RangeSeekBar library: one thumb of the bar and its value.
package com.jaygoo.widget;

public class SeekBar {
    float progress;

    public float getProgress() {
        return progress;
    }
}
