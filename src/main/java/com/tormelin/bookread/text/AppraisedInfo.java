/*
 * Carries the file name, size, book identity, resource type and appraisal time of one liked book
 * as public fields, with no behavior of its own.
 */
package com.tormelin.bookread.text;

/**
 * 点赞的内容包装封装类
 */
public class AppraisedInfo {
    /**
     * 文件名称
     */
    public String absoluteFileName;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 书籍ID
     */
    public String bookId;
    /**
     * 书籍名称
     */
    public String bookName;
    /**
     * 书籍类型
     */
    public int resType;
    /**
     * 点赞时间
     */
    public long appraiseTime = 0;

    /**
     * Leaves appraiseTime at its default of 0.
     */
    public AppraisedInfo(String absoluteFileName, long size, String bookId, String bookName,
                         int resType) {
        this.absoluteFileName = absoluteFileName;
        this.bookId = bookId;
        this.bookName = bookName;
        this.resType = resType;
        this.size = size;
    }

    /**
     * Same as the five-argument form, but also records the appraisal time.
     */
    public AppraisedInfo(String absoluteFileName, long size, String bookId, String bookName,
                         int resType, long appraiseTime) {
        this.absoluteFileName = absoluteFileName;
        this.size = size;
        this.bookId = bookId;
        this.bookName = bookName;
        this.resType = resType;
        this.appraiseTime = appraiseTime;
    }
}
