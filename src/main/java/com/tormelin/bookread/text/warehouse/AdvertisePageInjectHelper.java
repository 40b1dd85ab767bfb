/*
 * Keeps a 40-slot window of page states, indexed by a page's layout index plus a moving offset.
 * recordPage writes each rendered page's state, shifting the window 10 slots when the index nears
 * either edge; isRangeFree asks whether a run of consecutive slots all hold STATE_NONE.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.text.textpanel.PageBitmap;

/**
 * 记录翻页时最近查看过的广告，保证每次翻页时广告亮的间隔距离有点规律
 */
public class AdvertisePageInjectHelper {
    private static final int
            STATE_NONE = 0,
            STATE_PREVIEW = 1,
            STATE_SPECIAL = 2,
            STATE_RESET = 3,
            STATE_EMPTY = -1;

    private static final int
            SLOT_COUNT = 40,
            SHIFT_THRESHOLD = 10;

    private int[] slots;
    private int offset;

    boolean needsReset = false;

    public AdvertisePageInjectHelper() {
        slots = new int[SLOT_COUNT];
        offset = 20;
    }

    /**
     * 检查从指定广告页开始，是否有足够的连续空闲 advertise位置
     */
    public boolean isRangeFree(int startIndex, boolean next, int count) {
        // Only STATE_NONE counts as free, and reset fills with STATE_EMPTY, so nothing is free
        // after a reset until pages are recorded. Example: offset 20, start 3, count 2, next true
        // checks slots 23 and 22.
        startIndex += offset;
        for (int i = 0; i < count; i++) {
            if (startIndex < 0 || startIndex >= slots.length || slots[startIndex] != STATE_NONE)
                return false;
            if (next) {
                startIndex--;
            } else
                startIndex++;
        }
        return true;
    }

    /**
     * 初始化，删除所有已占用记录
     */
    public void reset() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            slots[i] = STATE_EMPTY;
        }
        offset = SLOT_COUNT / 2;
        needsReset = true;
    }

    /**
     * 执行占用
     */
    public void recordPage(PageBitmap output) {
        // Priority: first record after reset, then advertise paragraph, then preview.
        int state = needsReset ? STATE_RESET : output.hasAdvertiseParagraph() ?
                STATE_SPECIAL : output.getChapterInfo().hasPreview() ? STATE_PREVIEW : STATE_NONE;
        if (needsReset) needsReset = false;
        int layoutIndex = output.layoutIndex;
        int shiftCount = 0;

        /* 如果发现快要越界了就向左平移数组，让之前的状态朝左溢出，增加后面的空闲区域以解决被占用完的问题 */
        if (offset + layoutIndex > SLOT_COUNT - SHIFT_THRESHOLD)
            shiftCount = -SHIFT_THRESHOLD;

        /* 若快要越过左边界，就右移数组 */
        if (offset + layoutIndex < SHIFT_THRESHOLD)
            shiftCount = SHIFT_THRESHOLD;

        // Example: offset 20, layoutIndex 12 gives 32 > 30, so slots shift left 10, offset becomes
        // 10, and the write lands in slot 22.
        if (shiftCount != 0) {
            boolean insertOnHead = shiftCount > 0;
            for (int i = 0; i < slots.length; i++) {
                // A right shift walks from the end so each source is read before it is
                // overwritten.
                int index = insertOnHead ? slots.length - 1 - i : i;
                int src = index - shiftCount;
                if (src >= 0 && src < slots.length)
                    slots[index] = slots[src];
                else
                    slots[index] = STATE_EMPTY;
            }
            offset += shiftCount;
        }
        if (offset + layoutIndex >= 0 && offset + layoutIndex < slots.length)
            slots[offset + layoutIndex] = state;
        else Log.d("???" + layoutIndex + ",offset" + offset);
    }

}
