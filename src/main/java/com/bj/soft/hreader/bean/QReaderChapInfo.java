/*
 * Holds one chapter's name, id, word count, price and charge flag in mutable fields with plain
 * accessors. A new instance reads as chapter id 1 with 0 words and price 0, yet flagged as charged
 * (mIsVip 1), and its name stays null until set.
 */
package com.bj.soft.hreader.bean;

/**
 *章节详情
 */
public class QReaderChapInfo {

    private String mChapName;                          //   1 章节名称
    /**
     * QReaderChapListInfo.getByChapterId matches chapters on this value.
     */
    private int mChapId = 1;                           //   1 章节id
    private int mWords = 0;                            //   1 章节内容字数
    private int mPrice = 0;                            //   1 章节价格
    private int mIsVip = 1;                            //   1 是否收费

    public int getChapId() {
        return mChapId;
    }

    public void setChapId(int chapId) {
        mChapId = chapId;
    }

    public String getChapName() {
        return mChapName;
    }

    public void setChapName(String chapName) {
        mChapName = chapName;
    }

    public void setWords(int words) {
        mWords = words;
    }

    public int getWords() {
        return mWords;
    }

    public void setPrice(int price) {
        mPrice = price;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setIsVIP(int isVIP) {
        mIsVip = isVIP;
    }

    public int getIsVIP() {
        return mIsVip;
    }

}
