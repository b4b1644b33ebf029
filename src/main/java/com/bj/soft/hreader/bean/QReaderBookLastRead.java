package com.bj.soft.hreader.bean;

/**
 * 书籍上次阅读位置
 */
public class QReaderBookLastRead {

    public int mBookId = 0;            // 书籍id
    /**
     * readBook uses this to find the chapter file and as the start chapter of the chapter list.
     */
    public int mChapId = 0;            // 章节id
    public String mChapName;           // 章节名称
    public String mChapFileName;       // 章节文件名
    public int mLastOffSet = 0;        // 章节内偏移
    public long mUpTime = 0;           // 更新时间
}
