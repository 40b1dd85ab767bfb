package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * 章节页面数据提供者接口
 */
public interface BookChapterInfoProvider {
    /**
     * 获取当前章节信息
     */
    BookChapterInfo getChapterInfo();
}
