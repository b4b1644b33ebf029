/*
 * Serializable record of a book id and its update flag, defaulting to empty text and 0, so reading
 * before any setter runs never returns null.
 */
package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
 * 检查更新信息
 */
public class QReaderCheckUpInfo implements Serializable{

    private static final long serialVersionUID = 1021301229712762373L;

    private String mBookId = "";          //总信息包含               //   1 书籍ID
    private int mHasUpdate = 0;           //总信息包含               //   1 是否有更新

    public String getBookId() {
        return mBookId;
    }

    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    public int getHasUpdate() {
        return mHasUpdate;
    }

    public void setHasUpdate(int hasUpdate) {
        mHasUpdate = hasUpdate;
    }

}
