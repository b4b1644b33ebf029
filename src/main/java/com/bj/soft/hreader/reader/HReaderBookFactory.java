/*
 * Lays out a UTF-8 chapter file as screen pages of wrapped lines and draws them onto a Canvas.
 * initBookPage sets the paints, margins, text area and line advance that every layout step
 * measures with, so it runs before any paging. openBookFile maps the file read-only and can
 * rebuild pageMap, the table of page start offsets, through calctPagePosition. nextPage and
 * drawBitmap lay lines out forward from mBufEnd with pageDown, and prePage first walks back with
 * pageUp. The shared state is the mapped buffer, the byte offsets mBufBegin and mBufEnd, and
 * mLines, which holds the page drawDrawn by drawBitmap.
 */
package com.bj.soft.hreader.reader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.utils.HReaderDisplayUtil;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPhoneUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class HReaderBookFactory {
    // 电子稿开始
    public static final int FILE_BEGIN = 0;

    private Paint mContentPaint = null;
    private Paint mChapterPaint = null;
    private Paint mBottomPaint = null;
    private int mMarginWidth = 0; // 左右与边缘的距离
    private int mMarginHeight = 0; // 上下与边缘的距离

    /**
     * Text area left after subtracting both margins; it is the wrap width and the fill height for
     * every page that pageDown, pageUp and calctPagePosition lay out.
     */
    private int mVisableWidth = 0; // 绘制大小
    private int mVisableHeight = 0; // 绘制大小

    /**
     * Full view size from the constructor; the footer text is placed relative to it, not to the
     * text area.
     */
    private int mWidth = 0; // 绘制大小
    private int mHeight = 0; // 绘制大小
    private int mFontSpace = 0; // 每行之间的间距

    private HReaderBookActivity mActivity = null;

    private File mBookFile = null;

    /**
     * Byte length of the mapped chapter; every offset in this class is a byte offset in the range
     * 0 to mBufLength.
     */
    private int mBufLength = 0;

    private MappedByteBuffer mByteBuffer = null;

    /**
     * Byte offset where the current page starts; mBufEnd is where forward layout stopped, so
     * nextPage starts the next page at mBufEnd.
     */
    private int mBufBegin = 0;
    private int mBufEnd = 0;

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Lines of the current page in drawing order; an empty list makes drawBitmap lay out a page
     * from mBufEnd before drawing.
     */
    private ArrayList<String> mLines = null;

    private boolean mIsLastPage = false;
    private boolean mIsFirstPage = false;

    /**
     * First line of the most recent page built by pageDown.
     */
    private String mForeText = "";

    private String mChapterName = ""; // 当前章节名称

    private int mChapterID = 0; // 当前章节序号

    private Rect chapterRect = new Rect();

    /**
     * Only the size of its chapter list is used, as the N in the footer's i/N chapter count.
     */
    private QReaderChapListInfo mBookChapListInfo;

    // 每页起始位置 -> 页码
    private TreeMap<Integer,Integer> pageMap= new TreeMap<Integer,Integer>();

    /**
     * Only stores the view size; the paints and sizes used for layout stay unset until
     * initBookPage runs.
     */
    public HReaderBookFactory(HReaderBookActivity activity, int width, int height) {
        mActivity = activity;// 数据设置
        mLines = new ArrayList<String>(); // 段落链表
        mWidth = width;
        mHeight = height;
    }

    public void initBookPage() {// 参数设置
        int readTopAndBottomColorIndex = HReaderStylePf.getReadTopAndBottomColorIndex();// 读取底部栏颜色设置
        int styleTextColor = HReaderStyleUtils.getTopBottomTextColor(readTopAndBottomColorIndex);// 底部文字颜色
        int readTopBottomTextSize = HReaderDisplayUtil.get12sp();
        int readFontSize = HReaderStylePf.getReadFontSize();// 获取正文字体
        // A stored size of 0 counts as unset: 18sp is used and written back, so later reads return
        // it.
        if (readFontSize == 0) {
            readFontSize = HReaderDisplayUtil.get18sp(); // 18sp
            HReaderStylePf.setReadFontSize(readFontSize);
        }
        int fontColor = Color.WHITE;// 正文字体颜色
        // In night mode the night color replaces both the body color and the header and footer
        // color.
        if (HReaderStylePf.getReadNightMode()) {
            int resCid = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "color", "qreader_night_font_model");
            fontColor = mActivity.getResources().getColor(resCid);
            styleTextColor = fontColor;
        } else {
            int bgID = HReaderStyleUtils.getReadBg();// 背景
            fontColor = getFontColorByReadBg(bgID);
        }
        // 正文字体画笔初始化
        mContentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContentPaint.setColor(fontColor);
        mContentPaint.setTextSize(readFontSize);
        mContentPaint.setTextAlign(Paint.Align.LEFT);
        // 顶部字体画笔初始化
        mChapterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mChapterPaint.setColor(styleTextColor);
        mChapterPaint.setTextSize(readTopBottomTextSize);
        mChapterPaint.setTextAlign(Paint.Align.LEFT);
        mChapterPaint.setFakeBoldText(false);
        // 底部字体画笔初始化
        mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomPaint.setColor(styleTextColor);
        mBottomPaint.setTextSize(readTopBottomTextSize);
        mBottomPaint.setFakeBoldText(false);
        mBottomPaint.setTextAlign(Paint.Align.LEFT);

        // 左右与边缘的距离
        mMarginWidth = HReaderDisplayUtil.get16sp();
        mMarginHeight = HReaderDisplayUtil.get24sp();

        // 绘制区域
        mVisableWidth = mWidth - mMarginWidth * 2;
        mVisableHeight = mHeight - mMarginHeight * 2;

        Paint.FontMetrics fm = mContentPaint.getFontMetrics();
        // Line advance is the text height plus a 14sp gap. With a 60 px text height, a 42 px gap
        // and a 1000 px text area, pageDown fits 9 lines: the tenth would bring the height to
        // 1020, which is at least 1000.
        mFontSpace = (int) (fm.descent - fm.ascent) + HReaderDisplayUtil.get14sp();

        String fontPath = HReaderStyleUtils.getFontStylePath(HReaderStyleUtils.getFontStyle());
        Typeface tf = HReaderStyleUtils.getTypeface(fontPath);
        mChapterPaint.setTypeface(tf);
        mBottomPaint.setTypeface(tf);
        mContentPaint.setTypeface(tf);
    }

    /***
     * 根据不同的ReadBgID获取对应的ReadTextColorID
     * 
     * @param bgID
     * @return
     */
    private int getFontColorByReadBg(int bgID) {
        int fontColor = Color.WHITE;
        int resCid;
        switch (bgID) {
        case HReaderStyleUtils.HREADER_READER_BG0:
            int styleTextColorId = HReaderStylePf.getReadTextColorIndex();
            fontColor = HReaderStyleUtils.getContentTextColor(styleTextColorId);
            break;
        case HReaderStyleUtils.HREADER_READER_BG1:
            resCid = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "color", "qreader_read_font_1");
            fontColor = mActivity.getResources().getColor(resCid);
            break;
        case HReaderStyleUtils.HREADER_READER_BG2:
            resCid = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "color", "qreader_read_font_2");
            fontColor = mActivity.getResources().getColor(resCid);
            break;
        case HReaderStyleUtils.HREADER_READER_BG3:
            resCid = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "color", "qreader_read_font_3");
            fontColor = mActivity.getResources().getColor(resCid);
            break;
        case HReaderStyleUtils.HREADER_READER_BG4:
            resCid = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "color", "qreader_read_font_4");
            fontColor = mActivity.getResources().getColor(resCid);
            break;
        default:
            int readTextColorId = HReaderStylePf.getReadTextColorIndex();
            fontColor = HReaderStyleUtils.getContentTextColor(readTextColorId);
            break;
        }
        return fontColor;
    }

    /**
     * Returns false when the file is missing or cannot be mapped. On success, a true isCalcuPage
     * rebuilds the page table and moves begin forward to a page start, while false keeps begin as
     * given.
     */
    public boolean openBookFile(String strFilePath, int begin, boolean isCalcuPage) {
        HReaderLOG.E("bookPager", "openBookFile");
        mBookFile = new File(strFilePath);

        if (!mBookFile.exists()) {
            HReaderLOG.E("bookReader", "章节文件不存在：" + strFilePath);
            return false;
        } else {
            long iMaplength = mBookFile.length();
            // 映射文件
            try (RandomAccessFile raf = new RandomAccessFile(mBookFile, "r")) {
                FileChannel channel;
                channel = raf.getChannel();
                // The whole chapter file is mapped read-only; the mapping stays valid once the
                // file is closed. mBufLength is cast to int, so offsets are only meaningful for
                // files under 2 GB.
                mByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, iMaplength);
            } catch (Exception e) {
                // The open fails and the buffer, length and page stay those of the chapter before.
                e.printStackTrace();
                return false;
            }
            mBufLength = (int) iMaplength;
            HReaderLOG.E("bookPager", "openBookFile-mBufLength:" + mBufLength);

            if (isCalcuPage) {// 计算分页
                calctPagePosition();
                // With page starts 0, 1500 and 3100, begin 1600 becomes 3100 and begin 3200
                // becomes 3100 as well, because it lies past the last start.
                mBufBegin = getPageByBegin(begin);
                mBufEnd = mBufBegin;
            } else {// 直接定位
                mBufBegin = begin;
                mBufEnd = begin;
            }
            // Clearing mLines makes the next drawBitmap lay out a page from the new position,
            // since mBufEnd equals mBufBegin here.
            mLines.clear();

            return true;
        }
    }

    /**
     * Returns the smallest page start at or after begin. It returns the last start when begin lies
     * past every start, and begin itself when no pages are computed. The key set iterates in
     * ascending order, so the first key that is not below begin is the nearest one.
     */
    private int getPageByBegin(int begin) {
        HReaderLOG.E("bookPager", "getPageByBegin :" + begin);
        if (pageMap.isEmpty()) {
            return begin;
        }
        
        Set<Integer> keyset=pageMap.keySet();
        for (Integer integer : keyset) {
            if(begin<=integer){
                begin=integer;
                break;
            }
        }
        
        int resultInt=begin;
        Integer lastKey = pageMap.lastKey();
        // Reached only when no key was at or above begin, since the loop otherwise sets begin to a
        // key no larger than lastKey.
        if(begin>lastKey){
            resultInt=lastKey;
        }
        HReaderLOG.E("bookPager", "getPageByBegin result:" + resultInt);
        return resultInt;
    }

    // 读取下一段落
    private byte[] readParagraphForward(int nFromPos) {
        int nStart = nFromPos;
        int i = nStart;
        byte b0;
        // 查找换行符
        while (i < mBufLength) {
            b0 = mByteBuffer.get(i++);
            if (b0 == 0x0a) {
                break;
            }
        }
        int nParaSize = i - nStart;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = mByteBuffer.get(nFromPos + i);
        }
        return buf;

    }

    // 翻到下一页
    public void nextPage() throws IOException {
        if (mBufEnd >= mBufLength) {
            mIsLastPage = true;
            return;
        } else {
            mIsLastPage = false;
        }

        mLines.clear();
        mBufBegin = mBufEnd;
        mLines = pageDown();
    }

    // 翻到上一页
    public void prePage() throws IOException {
        HReaderLOG.E("bookReader", "prePage----------");
        if (mBufBegin <= 0) {
            mBufBegin = 0;
            mIsFirstPage = true;
            return;
        } else {
            mIsFirstPage = false;
        }
        mLines.clear();
        pageUp();
        mLines = pageDown();
    }

    /**
     * Draws mLines, the chapter name, the page number, the time and, when a chapter list is set,
     * the chapter count; isCur only changes the log text, and nothing is drawn when no lines can
     * be laid out.
     */
    public void drawBitmap(Canvas canvas, boolean isCur) {
        if (isCur) {
            HReaderLOG.E("bookReader", "curCanvas draw---------------");
        } else {
            HReaderLOG.E("bookReader", "NextCanvas draw---------------");
        }
        int y = 0;
        int size = mLines.size();
        HReaderLOG.E("bookReader", "drawsize-----------:" + size);
        if (mLines.size() == 0) {// 如果当前没有显示内容，则从当前位置重新取一页
            mLines = pageDown();
        }
        HReaderLOG.E("bookReader", "mLines size-----------:" + mLines.size());
        HReaderLOG.E("bookReader", "mBufEnd-----------:" + mBufEnd);
        HReaderLOG.E("bookReader", "mBufLength-----------:" + mBufLength);
        // The last-page flag is recomputed here because the pageDown call above may have moved
        // mBufEnd.
        if (mBufEnd >= mBufLength) {
            mIsLastPage = true;
        } else {
            mIsLastPage = false;
        }
        HReaderLOG.E("bookReader", "mIsLastPage-----------:" + mIsLastPage);
        if (mLines.size() > 0) {
            // 清除画布
            HReaderPhoneUtils.cleanCanvas(canvas);
            // 画背景
            HReaderStyleUtils.drawBitmapBg(mActivity, canvas);
            // 画文字内容
            y = HReaderDisplayUtil.get20dip();
            int i = 0;
            for (String strLine : mLines) {
                HReaderLOG.E("bookReader", "strLine:" + strLine);
                if ("".equals(strLine)) {
                    // 存在空行时
                    y += HReaderDisplayUtil.get12dip();
                    canvas.drawText(strLine, mMarginWidth, y, mContentPaint);
                } else {

                    if (mBufBegin == HReaderBookFactory.FILE_BEGIN && i == 0// 开始绘制到的位置为电子稿开始并且为第一行
                    ) {
                        // 电子稿开始
                        y += mFontSpace;
                        canvas.drawText(strLine, mMarginWidth, y, mContentPaint);
                    } else {
                        y += mFontSpace;
                        canvas.drawText(strLine, mMarginWidth, y, mContentPaint);
                    }
                }
                i++;
            } // 绘制顶部，显示章节名称
            // The chapter name shares the 20dip top baseline with the starting point of the body
            // text.
            int top = HReaderDisplayUtil.get20dip();
            canvas.drawText(mChapterName, mMarginWidth, top, mChapterPaint);

            // 绘制底部，显示页码和当前的时间
            HReaderLOG.E("bookPager", "mBufBegin:" + mBufBegin);
            HReaderLOG.E("bookPager", "mBufend:" + mBufEnd);
            // A mBufBegin that is not a key gives null; unboxing it throws, the exception is
            // caught, and the page number stays 0 so the fallback below is tried.
            int totalPage = pageMap.size();
            int currentPage = 0;
            try {
                currentPage = pageMap.get(mBufBegin);
            } catch (Exception e) {
            }
            if (currentPage == 0 && !pageMap.isEmpty()) {
                // Otherwise the page whose start is the next at or after mBufBegin is shown; with
                // no pages computed the page number stays 0.
                currentPage = pageMap.get(getPageByBegin(mBufBegin));
                HReaderLOG.E("bookPager", "currentPage:" + currentPage);
            }
            // For example, the fourth of twelve pages reads "4/12页".
            String text = currentPage + "/" + totalPage + "页";

            // The page number sits 54sp left of the right edge, on a baseline 12sp above the
            // bottom, the same as the time and the chapter count.
            canvas.drawText(text, mWidth - HReaderDisplayUtil.get54sp(), mHeight - HReaderDisplayUtil.get12sp(), mChapterPaint);

            String currTime = HReaderUtils.getCurrTimeString();
            int leftMarginWith = HReaderDisplayUtil.get16sp();
            canvas.drawText(currTime, leftMarginWith, mHeight - HReaderDisplayUtil.get12sp(), mBottomPaint);
            /**
             * 绘制页脚中间的i/N章节
             */
            if (null == mBookChapListInfo) {
                return;
            }
            List<QReaderChapInfo> chapLists = mBookChapListInfo.getChapterinfos();
            if (null == chapLists || chapLists.isEmpty()) {
                return;
            }
            int totalChapter = chapLists.size();
            String content = mChapterID + "/" + totalChapter + "章节";
            mBottomPaint.getTextBounds(content, 0, content.length(), chapterRect);
            // The chapter count is centered on the measured width of its text.
            int chapterX = (mWidth - chapterRect.width()) / 2;
            canvas.drawText(content, chapterX, mHeight - HReaderDisplayUtil.get12sp(), mBottomPaint);
        }
    }

    // 显示下一页内容
    public ArrayList<String> pageDown() {
        HReaderLOG.E("bookReader", "pageDown----------");
        String strParagraph = "";
        ArrayList<String> lines = new ArrayList<String>();
        int nSize;
        int curHeight = 0;// 初始化已占用高度为0
        HReaderLOG.E("bookPager", "pageDown-mBufBegin:" + mBufBegin);
        HReaderLOG.E("bookPager", "pageDown-mBufEnd:" + mBufEnd);
        while (curHeight < mVisableHeight && mBufEnd < mBufLength) {
            // 从当前已显示的文本内容的最后字符开始截取文本
            byte[] paraBuf = readParagraphForward(mBufEnd);
            // mBufEnd first moves past the whole paragraph; the rewind below takes back any part
            // that does not fit on this page.
            mBufEnd += paraBuf.length;
            try {
                strParagraph = new String(paraBuf, CHARSET_NAME);// 根据规定的编码格式获取String
            } catch (Exception e) {
                e.printStackTrace();
            }

            String strReturn = "";
            // 这里针对于包含\r\n的换行进行处理
            if (strParagraph.indexOf("\r\n") != -1) {
                strReturn = "\r\n";
                // 去除所有的strReturn
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                strReturn = "\n";
                // 去除所有的strReturn
                strParagraph = strParagraph.replaceAll("\n", "");
            }

            // A blank paragraph becomes an empty line costing 12dip rather than a full line
            // advance.
            if (strParagraph.length() == 0) {
                lines.add(strParagraph);
                // 表示上方有空行，需要多占12dip
                curHeight += HReaderDisplayUtil.get12dip();
            }
            while (strParagraph.length() > 0) {
                // mContentPaint.breakText是按字符个数截取字符串
                nSize = mContentPaint.breakText(strParagraph, true, mVisableWidth, null);
                // Height is counted before the line is added, so a line that would reach the
                // text-area height stays in strParagraph for the next page.
                curHeight += mFontSpace;
                // 如果已占用高度超过内容区域高度--直接退出循环。
                if (curHeight >= mVisableHeight) {
                    break;
                }
                // 添加每一行的显示内容到链表中
                lines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
            }

            // 退出循环后还有剩下的字符
            if (strParagraph.length() != 0) {
                // For example, with 100 bytes of text left from a paragraph ending in "\r\n",
                // mBufEnd moves back 102 bytes to the first byte of that text.
                try {
                    // mBufEnd减去剩下的字符长度，下一次截取时从mBufEnd开始
                    mBufEnd -= (strParagraph + strReturn).getBytes(CHARSET_NAME).length; // 这里把回车字符也去掉--这样mBufEnd也是表示正好的下一页开始处
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
        Iterator<String> iterator = lines.iterator();
        if (iterator.hasNext()) {
            mForeText = iterator.next();
        }

        return lines;
    }

    // 显示上一页内容
    public void pageUp() {
        HReaderLOG.E("bookReader", "pageUp----------");
        if (mBufBegin < 0) {
            mBufBegin = 0;
        }
        Vector<String> lines = new Vector<String>();
        // Bytes of the line end that follows each line: only a paragraph's last line has one.
        Vector<Integer> lineEnds = new Vector<Integer>();
        String strParagraph = "";
        int curHeight = 0; // 初始化已占用高度为0
        // The loop stops at offset 0, so near the file start the page can hold less than a full
        // screen.
        while (curHeight < mVisableHeight && mBufBegin > 0) {
            Vector<String> paraLines = new Vector<String>();
            byte[] paraBuf = readParagraphBack(mBufBegin);
            mBufBegin -= paraBuf.length;
            try {
                strParagraph = new String(paraBuf, CHARSET_NAME);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int paraChars = strParagraph.length();
            strParagraph = strParagraph.replaceAll("\r\n", "");// 去除换行
            strParagraph = strParagraph.replaceAll("\n", "");
            // "\r" and "\n" are one byte each
            int lineEnd = paraChars - strParagraph.length();

            // 空行占用12dip，与pageDown相同
            if (strParagraph.length() == 0) {
                paraLines.add(strParagraph);
                curHeight += HReaderDisplayUtil.get12dip();
            }
            while (strParagraph.length() > 0) {
                int nSize = mContentPaint.breakText(strParagraph, true, mVisableWidth, null);
                paraLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
                curHeight += mFontSpace;
            }
            // Each paragraph's lines are put in front, which keeps lines in file order while
            // paragraphs are read backward; lineEnds is kept parallel to lines.
            lines.addAll(0, paraLines);
            for (int k = paraLines.size() - 1; k >= 0; k--) {
                lineEnds.add(0, k == paraLines.size() - 1 ? lineEnd : 0);
            }
        }

        // The excess is dropped from the top. Each removed line's UTF-8 length, with the line end
        // of a paragraph's last line, moves mBufBegin forward, so mBufBegin stays on a line
        // boundary.
        while (curHeight > mVisableHeight) {// 如果高度超过最大高度

            try {
                String removeLine = lines.remove(0);
                mBufBegin += removeLine.getBytes(CHARSET_NAME).length + lineEnds.remove(0);
                if (removeLine.length() == 0) {
                    curHeight -= HReaderDisplayUtil.get12dip();
                } else {
                    curHeight -= mFontSpace;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The start is snapped forward to the computed page start, as openBookFile does.
        mBufBegin = getPageByBegin(mBufBegin);
        mBufEnd = mBufBegin;

    }

    // 读取上一段落
    private byte[] readParagraphBack(int nFromPos) {
        int nEnd = nFromPos;
        int i = nEnd - 1;
        // CHARSET_NAME=="UTF-8"
        while (i > 0) {// 从后面开始遍历到开头---0
            if (mByteBuffer.get(i) == 0x0a && i != nEnd - 1) {
                i += 1;
                break; // 退出循环时，i表示段首
            }
            i--;
        }
        // i is -1 only when nFromPos is 0; otherwise the loop leaves it at 0 or just past a line
        // end.
        if (i < 0) {
            i = 0;// 开头
        }

        int nParaSize = nEnd - i; // 段尾与段首的差值，用于截取字符串
        byte[] buf = new byte[nParaSize];
        for (int j = 0; j < nParaSize; j++) {
            buf[j] = mByteBuffer.get(i + j);
        }
        return buf;
    }

    public int getBufBegin() {
        return mBufBegin;
    }

    public int getBufEnd() {
        return mBufEnd;
    }

    public boolean isFirstPage() {
        return mIsFirstPage;
    }

    public boolean isLastPage() {
        return mIsLastPage;
    }

    public String getForeText() {
        return mForeText;
    }

    /**
     * Only the paint and the line advance change; the current lines and pageMap keep the old
     * layout until they are built again.
     */
    public void setFontSize(int fontsize) {
        mContentPaint.setTextSize(fontsize);
        // 调整字体后，同时修改mFontSpace,预防字体过大导致文字显示不全而仍继续显示
        Paint.FontMetrics fm = mContentPaint.getFontMetrics();
        mFontSpace = (int) (fm.descent - fm.ascent) + HReaderDisplayUtil.get14sp();
    }

    public void setChapterName(String chapterName) {

        this.mChapterName = chapterName;
    }

    public void setChapterID(int chapterID) {
        mChapterID = chapterID;
    }

    public void setQReaderChapListInfo(QReaderChapListInfo chapLists) {
        mBookChapListInfo = chapLists;
    }

    // 计算整个文件的分页，记录每页的起始位置
    private void calctPagePosition() {
        HReaderLOG.E("bookPager", "calctPagePosition----");
        String strParagraph = "";
        int curHeight = 0;// 初始化已占用高度为0
        int totalBuf = 0;
        int bufEnd = 0;
        int totalPage =0;
        pageMap.clear();
        while (totalBuf < mBufLength) {
            int startPage=bufEnd;
            while (curHeight < mVisableHeight) {
                byte[] paraBuf = readParagraphForward(bufEnd);
                bufEnd += paraBuf.length;
                try {
                    strParagraph = new String(paraBuf, CHARSET_NAME);// 根据规定的编码格式获取String
                } catch (Exception e) {
                    e.printStackTrace();
                }
    
                String strReturn = "";
                // 这里针对于包含\r\n的换行进行处理
                if (strParagraph.indexOf("\r\n") != -1) {
                    strReturn = "\r\n";
                    // 去除所有的strReturn
                    strParagraph = strParagraph.replaceAll("\r\n", "");
                } else if (strParagraph.indexOf("\n") != -1) {
                    strReturn = "\n";
                    // 去除所有的strReturn
                    strParagraph = strParagraph.replaceAll("\n", "");
                }
    
                if (strParagraph.length() == 0) {
                    // 表示上方有空行，需要多占12dip
                    curHeight += HReaderDisplayUtil.get12dip();
                }
                int nSize = 0;
                while (strParagraph.length() > 0) {
                    // mContentPaint.breakText是按字符个数截取字符串
                    nSize = mContentPaint.breakText(strParagraph, true, mVisableWidth, null);
                    curHeight += mFontSpace;
                    // 如果已占用高度超过内容区域高度--直接退出循环。
                    if (curHeight >= mVisableHeight) {
                        break;
                    }
                    strParagraph = strParagraph.substring(nSize);
                }
    
                // 退出循环后还有剩下的字符
                if (strParagraph.length() != 0) {
                    try {
                        // bufEnd减去剩下的字符长度，下一页从bufEnd开始
                        bufEnd -= (strParagraph + strReturn).getBytes(CHARSET_NAME).length; // 这里把回车字符也去掉--这样bufEnd也是表示正好的下一页开始处
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
    
            }
            // Each page starts with zero height, and the next page starts where this one ended.
            curHeight =0;
            ++totalPage;
            totalBuf = bufEnd;
            // For example, this builds {0=1, 1500=2, 3100=3} for a three-page chapter.
            pageMap.put(startPage, totalPage);
        }
        
        HReaderLOG.E("bookPager", "calctPagePosition map----:"+pageMap);
        HReaderLOG.E("bookPager", "calctPagePosition totalPage:"+totalPage);
        
    }

    /**
     * Start offset of the last computed page, or 0 when no pages have been computed.
     */
    public int getPageLastBegin() {
        int lastBegin = 0;
        if (!pageMap.isEmpty()) {
            lastBegin = pageMap.lastKey();
        }
        return lastBegin;
    }
}
