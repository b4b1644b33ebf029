package com.bj.soft.hreader.bean;

/**
 * 章节付费状态：mStatus 0 可下载，其他为未付费（msg 为提示）；mRes 为 DESede 加密的下载信息
 */
public class QReaderChapPayStatus {

    /**
     * The parser sets msg and mRes to "" when they are absent, never to null.
     */
    public int mStatus;
    public String msg;
    public String mRes;
}
