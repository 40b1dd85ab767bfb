package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.text.textpanel.CircularArray;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextDraw;

/**
 * Keeps the page on screen and the pages next to it. Implementations decide how getAdjacentPage,
 * putPageBitmap and setPageBitmapAt map offsets or directions onto the CircularArray.
 */
public interface PageBitmapHolder {

    /**
     * 获得当前正在显示的页Bitmap
     *
     * @return 当前正在显示的页Bitmap
     */
    PageBitmap getCurrentPageBitmap();

    void setPageInfo(TextDraw.PageInfo info );
    /**
     * 放置指定页的Bitmap
     *
     * @param offset 指定页的偏移量
     * @param bitmap 指定页的Bitmap
     */
    void putPageBitmap(int offset, PageBitmap bitmap);

    void setPageBitmaps(CircularArray<PageBitmap> pageBitmaps);
    /**
     * 获得指定相对当前显示页的邻近页的Bitmap
     *
     * @param forward 是否向前
     * @return 指定页的Bitmap
     */
    PageBitmap getAdjacentPage(boolean forward);

    /**
     * 添加一个页Bitmap
     *
     * @param bitmap 添加的页Bitmap
     */
    void addPageBitmap(PageBitmap bitmap);

    /**
     * 获得绘制的起始Y坐标
     *
     * @return 绘制起始Y坐标
     */
    public float getDrawYStart();

    CircularArray<PageBitmap> getPageBitmaps();

    /**
     * 重置PageBitmap缓存
     */
    void reset();

    /**
     * 回收缓存的PageBitmap
     */
    void release();

    /**
     * 放置指定相对当前位置的页的Bitmap
     *
     * @param relativeDirection 相对当前页的位置
     * @param bitmap            页Bitmap
     */
    void setPageBitmapAt(int relativeDirection, PageBitmap bitmap);

}
