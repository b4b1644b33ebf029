package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.data.HReaderUmUtils;
import com.bj.soft.hreader.db.HReaderTableBookShelf;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPhoneUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUtils;

import java.util.List;

/**
 * 阅读界面：整屏的 HReaderBookPageView，页面由 HReaderBookFactory 画到当前页/下一页两张图上。
 * 下一页：当前页画到 cur 图，翻页后画到 next 图，cur 向左滑走；
 * 上一页：当前页画到 next 图，翻页后画到 cur 图，cur 从左边滑入。
 */
public class HReaderBookActivity extends QReaderBaseActivity {

    private HReaderBookPageView mPageView;
    private HReaderBookFactory  mBookFactory;
    private HReaderScreenKeepOn mScreenKeepOn;

    private Canvas mCurPageCanvas;
    private Canvas mNextPageCanvas;
    private int    mWidth;

    private QReaderBookInfo     mBookInfo;
    private String              mBookId;
    private int                 mChapId;
    private String              mChapName;
    private QReaderChapListInfo mChapListInfo;

    private MotionEvent mDownEvent;
    // 0 未定（可能是点击），1 下一页，-1 上一页，2 本次不翻页
    private int         mTurn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags and window features are set before super.onCreate and setContentView.
        // requestWindowFeature throws once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // These keys must match the ones startActivity puts into the bundle.
        mBookInfo = (QReaderBookInfo) bundle.getSerializable("bookinfo");
        mBookId = bundle.getString("bookId");
        mChapId = bundle.getInt("chapid");
        mChapName = bundle.getString("chapname");
        int offset = bundle.getInt("offset");
        mChapListInfo = HReaderBookInfoUtils.getHReaderBookChapList(mBookId);

        mWidth = HReaderPhoneUtils.displayWidth(getApplicationContext());
        int height = HReaderPhoneUtils.displayHeight(getApplicationContext());
        // Both page bitmaps are display-sized, so one page fills the screen.
        mCurPageCanvas = new Canvas(HReaderStyleUtils.getCurPageBitmap(mWidth, height));
        mNextPageCanvas = new Canvas(HReaderStyleUtils.getNextPageBitmap(mWidth, height));
        mPageView = new HReaderBookPageView(this, mWidth, height);
        setContentView(mPageView);

        mBookFactory = new HReaderBookFactory(this, mWidth, height);
        mBookFactory.initBookPage();
        mBookFactory.setQReaderChapListInfo(mChapListInfo);
        // The chapter must be open before the two drawBitmap calls below, or there is nothing at
        // the offset to draw.
        openChapter(offset, false);
        // 开始时显示的是 next 图（见 HReaderBookPageView 的初始拖拽点），两张都画上当前页
        mBookFactory.drawBitmap(mCurPageCanvas, true);
        mBookFactory.drawBitmap(mNextPageCanvas, false);

        mScreenKeepOn = new HReaderScreenKeepOn(getApplicationContext());
        mPageView.setOnTouchListener(new PageTouchListener());
        HReaderUmUtils.onEventReadBook(getApplicationContext(), mBookId, HReaderUmUtils.READ_TYPE_0);
    }

    public static void startActivity(Activity activity, QReaderBookInfo bookinfo, String bookId, int chapId, String chapName, int offset) {
        // The slide-in and slide-out animations are looked up by name at runtime.
        int hreader_push_left_in_id = HReaderResUtils.getIdByName(activity.getApplicationContext(), "anim", "hreader_push_left_in");
        int hreader_push_left_out_id = HReaderResUtils.getIdByName(activity.getApplicationContext(), "anim", "hreader_push_left_out");

        Intent intent = new Intent(activity, HReaderBookActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match those read in onCreate.
        bundle.putSerializable("bookinfo", bookinfo);
        bundle.putString("bookId", bookId);
        bundle.putInt("chapid", chapId);
        bundle.putString("chapname", chapName);
        bundle.putInt("offset", offset);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        HReaderUtils.overridePendingTransition(activity, hreader_push_left_in_id, hreader_push_left_out_id);
    }

    /**
     * 打开 mChapId 章：isLast 为 true 时定位到最后一页，否则定位到 offset
     */
    private void openChapter(int offset, boolean isLast) {
        String chapPath = HReaderBookInfoUtils.getChapterFilePath(mBookId, "" + mChapId);
        mBookFactory.setChapterName(mChapName);
        mBookFactory.setChapterID(mChapId);
        if (isLast) {
            // When arriving from the next chapter, the reader opens where this chapter's last page
            // begins, so paging back lands on its end.
            int lastBegin = HReaderBookInfoUtils.turnLastPage(mBookFactory, mBookId, chapPath, true);
            mBookFactory.openBookFile(chapPath, lastBegin, false);
        } else {
            mBookFactory.openBookFile(chapPath, offset, true);
        }
    }

    /**
     * 换到列表中相邻的一章；章节文件不在本地时打开目录（由目录的付费下载流程获取）并关闭阅读
     */
    private boolean changeChapter(QReaderChapInfo chapInfo, boolean isLast) {
        String chapPath = HReaderBookInfoUtils.getChapterFilePath(mBookId, "" + chapInfo.getChapId());
        if (!HReaderFileUtils.isExist(chapPath)) {
            HReaderChapListActivity.startActivity(this, mBookId, chapInfo.getChapId(), mBookInfo);
            finish();
            return false;
        }
        // The chapter id and name change only after the file is known to exist. A failed switch
        // leaves the current chapter state as it was.
        mChapId = chapInfo.getChapId();
        mChapName = chapInfo.getChapName();
        openChapter(0, isLast);
        // Saved here because the chapter just changed. Otherwise progress is written only in
        // onPause.
        saveReadProgress();
        return true;
    }

    /**
     * 本章在目录列表中的位置，没有目录或不在目录中时为 -1
     */
    private int getChapIndex() {
        if (HReaderBookInfoUtils.hasBookChapList(mChapListInfo)) {
            List<QReaderChapInfo> chapLists = mChapListInfo.getChapterinfos();
            // Linear search. The first entry with a matching id wins.
            for (int i = 0; i < chapLists.size(); i++) {
                if (chapLists.get(i).getChapId() == mChapId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 准备翻到下一页，返回是否可以播放翻页动画
     */
    private boolean prepareNextPage() {
        try {
            // The page still on screen goes to cur before advancing. The slide then moves it away
            // over the new page in next.
            mBookFactory.drawBitmap(mCurPageCanvas, true);
            mBookFactory.nextPage();
            // Past the chapter end, reading continues at offset 0 of the following chapter. The
            // end prompt shows when there is no following chapter or this chapter is not in the
            // list.
            if (mBookFactory.isLastPage()) {
                int index = getChapIndex();
                if (index >= 0 && index + 1 < mChapListInfo.getChapterinfos().size()) {
                    if (!changeChapter(mChapListInfo.getChapterByListId(index + 1), false)) {
                        // changeChapter has already started the chapter list and finished this
                        // activity, so there is no animation.
                        return false;
                    }
                } else {
                    HReaderBookInfoUtils.doEndPage(this);
                    return false;
                }
            }
            mBookFactory.drawBitmap(mNextPageCanvas, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 准备翻到上一页，返回是否可以播放翻页动画
     */
    private boolean preparePrePage() {
        try {
            // Mirror of prepareNextPage. The visible page goes to next, and the new page is drawn
            // into cur after prePage.
            mBookFactory.drawBitmap(mNextPageCanvas, false);
            mBookFactory.prePage();
            if (mBookFactory.isFirstPage()) {
                int index = getChapIndex();
                // Index 0, or a chapter missing from the list (-1), has no previous chapter, so
                // the start prompt shows.
                if (index > 0) {
                    if (!changeChapter(mChapListInfo.getChapterByListId(index - 1), true)) {
                        return false;
                    }
                } else {
                    HReaderBookInfoUtils.doStartPage(this);
                    return false;
                }
            }
            mBookFactory.drawBitmap(mCurPageCanvas, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void turnPage(boolean isNext) {
        // A slide still running is stopped before the canvases are redrawn.
        mPageView.abortAnimation();
        if (isNext ? prepareNextPage() : preparePrePage()) {
            // isleft: 当前页向左滑走，即下一页
            mPageView.doVoiceEvent(isNext);
        }
    }

    private class PageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The event passed in is reused by the framework after onTouch returns, so a copy
                // is kept. The previous copy is recycled first so only one is held.
                mPageView.abortAnimation();
                if (mDownEvent != null) {
                    mDownEvent.recycle();
                }
                mDownEvent = MotionEvent.obtain(e);
                mTurn = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE or UP without a recorded DOWN is ignored.
                if (mDownEvent == null) {
                    break;
                }
                float dx = e.getX() - mDownEvent.getX();
                // Direction is decided once per gesture, when the drag first passes the touch
                // slop. So prepare runs at most once, and 2 marks a refused turn.
                if (mTurn == 0 && Math.abs(dx) > ViewConfiguration.get(HReaderBookActivity.this).getScaledTouchSlop()) {
                    // 向左拖是下一页，向右拖是上一页
                    boolean isNext = dx < 0;
                    mTurn = (isNext ? prepareNextPage() : preparePrePage()) ? (isNext ? 1 : -1) : 2;
                }
                // Only drags on the chosen side of the down point reach the view. Dragging back
                // past it stops feeding the animation.
                if (mTurn == 1 && dx < 0 || mTurn == -1 && dx > 0) {
                    mPageView.doTouchEvent(mDownEvent, e);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownEvent == null) {
                    break;
                }
                // No turn was decided, so this counts as a tap. Width 1080: x > 720 is next, x <
                // 360 is previous, and the middle opens the chapter list.
                if (mTurn == 0) {
                    float x = mDownEvent.getX();
                    if (x > mWidth * 2 / 3) {
                        turnPage(true);
                    } else if (x < mWidth / 3) {
                        turnPage(false);
                    } else {
                        HReaderChapListActivity.startActivity(HReaderBookActivity.this, mBookId, mChapId, mBookInfo);
                        finish();
                    }
                } else if (mTurn == 1 || mTurn == -1) {
                    // Only a started drag hands off to the view. With mTurn 2 nothing animates.
                    mPageView.doTouchUp();
                }
                mTurn = 0;
                break;
            }
            // Every event is consumed, so MOVE and UP keep arriving after DOWN.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages and are consumed, so the volume does not change while reading.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            turnPage(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            turnPage(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveReadProgress() {
        HReaderLOG.E("dalongTest", "saveReadProgress chapId:" + mChapId + " offset:" + mBookFactory.getBufBegin());
        // Chapter id, name and the factory's current buffer start are stored as the reading
        // position.
        HReaderBookInfoUtils.saveReadShedule(mBookId, mChapId, mChapName, mBookFactory.getBufBegin());
        HReaderTableBookShelf.updateLastChapter(mBookId, mChapId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScreenKeepOn.keepScreanOn(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is written whenever the reader leaves the foreground. The keep-on flag is
        // cleared so the screen can sleep elsewhere.
        mScreenKeepOn.keepScreanOn(false);
        saveReadProgress();
    }
}
