/*
 * Wraps a list of chapter records and finds a chapter either by chapter id, through a linear scan,
 * or by its position in the list.
 */
package com.bj.soft.hreader.bean;

import java.util.List;

/**
 * 章节列表类
 */
public class QReaderChapListInfo {

    private List<QReaderChapInfo> mChapterinfos;

    public List<QReaderChapInfo> getChapterinfos() {
        return mChapterinfos;
    }

    public void setChapterinfos(List<QReaderChapInfo> chapterinfos) {
        this.mChapterinfos = chapterinfos;
    }

    /**
     * Returns the first chapter whose id equals chapterId, or null when none does, so later
     * duplicates are never reached. setChapterinfos must have been called with a non-null list
     * first.
     */
    public QReaderChapInfo getByChapterId(int chapterId) {
        QReaderChapInfo chapterInfo = null;
        for (QReaderChapInfo tmpInfo : mChapterinfos) {
            if (tmpInfo.getChapId() == chapterId) {
                chapterInfo = tmpInfo;
                break;
            }
        }
        return chapterInfo;
    }

    /**
     * 根据列表位置获取章节
     *
     * @param listid 章节在列表中的位置
     * @return 章节详情
     */
    public QReaderChapInfo getChapterByListId(int listid) {
        // Position is zero-based, and a value outside the list throws IndexOutOfBoundsException
        // from List.get.
        return mChapterinfos.get(listid);
    }

    @Override
    public String toString() {
        return "HReaderAppBook{" +
                "chapterinfo=" + mChapterinfos +
                '}';
    }
}
