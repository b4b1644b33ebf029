package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
 * 书籍信息（书架表的一行）
 */
public class QReaderBookInfo implements Serializable {

    /**
     * The id is fixed so that stored or passed instances stay readable as long as field changes
     * are compatible.
     */
    private static final long serialVersionUID = 5830263384925146108L;

    public long mId = 0;               // 数据库id
    public String mBookId;             // 书籍id
    public String mBookName;           // 书名
    public String mBookAuthor;         // 作者
    public String mBookPublish;        // 出版社
    public String mBookDes;            // 简介
    public String mBookPath;           // 书籍路径
    public String mCoverPath;          // 封面路径
    public String mCoverURL;           // 封面地址
    public String mChapURL;            // 目录地址
    public int mBookType = 0;          // 书籍类型
    public String mBookType2;          // 书籍类型2
    public String mBookType3;          // 书籍类型3
    public int mFileType = 0;          // 文件类型
    /**
     * 1 means the server reported more chapters than the local list holds. While this is not 0,
     * openBook downloads the list again.
     */
    public int mHasUpdate = 0;         // 是否有更新
    public int mFinshFlag = 0;         // 是否完结
    public long mLastOpenTime = 0;     // 上次打开时间
    public long mAddTime = 0;          // 加入时间
    public long mWords = 0;            // 字数
    public int mChapIdlast = 0;        // 上次阅读章节
    public String mExtR1;              // 预留
    public String mExtR2;
    public String mExtR3;
    public String mExtR4;
    public String mExtR5;
    public String mExtR6;
}
