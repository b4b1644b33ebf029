/*
 * Shows the chapter list of one book and opens the reader at the chosen chapter. It is opened
 * through startActivity with a book id, a starting chapter id and the book info. It loads the
 * chapter list for that book id and hands the same List instance to HReaderChapListAdapter, so
 * sorting that list in place reorders both the rows and the positions that taps resolve to. A
 * tapped chapter whose file is already on disk opens at once. Otherwise the pay status is checked
 * on the server through CheckUserAssert, the decrypted download address is fetched through
 * DownloadChap, and only then is the reader started.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderChapPayStatus;
import com.bj.soft.hreader.bookstore.QRBookStoreProtocol;
import com.bj.soft.hreader.bookstore.QReaderWebActivity;
import com.bj.soft.hreader.config.QReaderURLS;
import com.bj.soft.hreader.download.HReaderBookDownloadCaches;
import com.bj.soft.hreader.download.HReaderBookDownloadUtils;
import com.bj.soft.hreader.utils.HReaderDESedeCodec;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderNetUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUtils;
import com.bj.soft.hreader.utils.HReaderViewUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HReaderChapListActivity extends QReaderBaseActivity
{

    private ListView                   listview;

    private HReaderChapListAdapter mHReaderChapListAdapter;

    private TextView               topTitle;

    private String                 mBookId            = "";
    /**
     * Starts as the chapter id passed in the intent and sets the first visible row;
     * stepToBookActivity later overwrites it with the tapped chapter's id.
     */
    private int                    mChapId;
    private QReaderBookInfo    mBookInfo;
    /**
     * Loaded once in initData. When it is null or has no chapters, no adapter is set, and the sort
     * button does nothing.
     */
    private QReaderChapListInfo mHReaderBookChapList;

    private LinearLayout mIvBack;
    private TextView               mTvTotalChapter;

    private ImageView              mIvChapterSort;

    //章节是否是倒序的
    private boolean                isDesc             = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and the no-title feature are set before super.onCreate and
        // setContentView, because Android only accepts requestWindowFeature before any content is
        // added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Layouts, ids, drawables and animations are all looked up by resource name at runtime
        // through HReaderResUtils rather than through generated R constants.
        int hreader_chapter_list_id = HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_chapter_list");
        setContentView(hreader_chapter_list_id);
        initView();
        initListener();
        // initView must run first, because initListener and initData both use the views it finds.
        initData();
    }

    private void initView() {
        int listview_id = HReaderResUtils.getIdByName(getApplicationContext(), "id", "listview");
        listview = (ListView) findViewById(listview_id);

        int top_title_id = HReaderResUtils.getIdByName(getApplicationContext(), "id", "top_title");
        topTitle = (TextView) findViewById(top_title_id);


        int title_left_back_id = HReaderResUtils.getIdByName(getApplicationContext(), "id", "title_left_back");
        mIvBack = (LinearLayout) findViewById(title_left_back_id);

        int iv_chapter_sort_id = HReaderResUtils.getIdByName(getApplicationContext(), "id", "iv_chapter_sort");
        mIvChapterSort = (ImageView) findViewById(iv_chapter_sort_id);

        int tv_total_chapter_id = HReaderResUtils.getIdByName(getApplicationContext(), "id", "tv_total_chapter");
        mTvTotalChapter = (TextView) findViewById(tv_total_chapter_id);
    }

    private void initListener() {

        mIvBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                HReaderChapListActivity.this.finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stepToBookActivity(position);
            }
        });

        mIvChapterSort.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {


                // The sort button works only when a non-empty chapter list was loaded, which is
                // also when mHReaderChapListAdapter exists.
                if (mHReaderBookChapList != null) {
                    List<QReaderChapInfo> chapLists = mHReaderBookChapList.getChapterinfos();

                    if (chapLists != null && !chapLists.isEmpty()) {
                        //先进行取反
                        isDesc = !isDesc;

                        swichSortBackground();

                        // The sort mutates the list held by mHReaderBookChapList, which is the
                        // same object the adapter shows, so a row position still maps to the same
                        // entry in stepToBookActivity.
                        Collections.sort(chapLists, new ChapterSortCompotor());

                        // refresh is passed that same list, so its only effect here is
                        // notifyDataSetChanged, which redraws the rows in the new order.
                        mHReaderChapListAdapter.refresh(chapLists);
                    }
                }
            }
        });
    }


    /**
     * Sets the sort icon to match isDesc after it has been flipped: the desc drawable for reversed
     * order and the asc drawable otherwise.
     */
    private void swichSortBackground() {

        if (isDesc) {
            int hreader_chapter_sort_desc_id = HReaderResUtils.getIdByName(getApplicationContext(),"drawable","hreader_chapter_sort_desc");
            mIvChapterSort.setImageResource(hreader_chapter_sort_desc_id);
        } else {
            int hreader_chapter_sort_asc_id = HReaderResUtils.getIdByName(getApplicationContext(),"drawable","hreader_chapter_sort_asc");
            mIvChapterSort.setImageResource(hreader_chapter_sort_asc_id);
        }
    }


    private void initData() {
        // The extras keys must match the ones written in startActivity. getExtras() is expected to
        // be non-null because that method always attaches a bundle.
        mBookId = getIntent().getExtras().getString("bookId");
        mChapId = getIntent().getExtras().getInt("chapid");
        mBookInfo = (QReaderBookInfo) getIntent().getExtras().getSerializable("bookinfo");
        if (mBookInfo != null) {
            topTitle.setText(mBookInfo.mBookName);
        }
        else {
            topTitle.setText("");
        }

        // Reads the stored chapter list for the book id; the result may be null.
        mHReaderBookChapList = HReaderBookInfoUtils.getHReaderBookChapList(mBookId);

        if (mHReaderBookChapList != null) {
            List<QReaderChapInfo> chapLists = mHReaderBookChapList.getChapterinfos();
            if (chapLists != null && !chapLists.isEmpty()) {
                // The total shown is the list size, for example "共120章" for 120 chapters.
                mTvTotalChapter.setText("共"+chapLists.size() +"章");

                mHReaderChapListAdapter = new HReaderChapListAdapter(HReaderChapListActivity.this, mBookId, chapLists);
                listview.setAdapter(mHReaderChapListAdapter);
                // Scrolls to the starting chapter by converting its id to a row index: chapid 5
                // gives row 4. The list is always ascending at this point, because isDesc starts
                // false.
                listview.setSelection(mChapId - 1);
            }
        }

    }


    /**
     * The single entry point for opening this screen. It packs the book id, chapter id and
     * serializable book info under the keys initData reads, then plays the push-left transition
     * after startActivity.
     */
    public static void startActivity(Activity activity, String bookid, int chapid, QReaderBookInfo bookinfo) {

        int hreader_push_left_in_id = HReaderResUtils.getIdByName(activity.getApplicationContext(), "anim", "hreader_push_left_in");
        int hreader_push_left_out_id = HReaderResUtils.getIdByName(activity.getApplicationContext(), "anim", "hreader_push_left_out");

        Intent intent = new Intent(activity, HReaderChapListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookid);
        bundle.putInt("chapid", chapid);
        bundle.putSerializable("bookinfo", bookinfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        HReaderUtils.overridePendingTransition(activity, hreader_push_left_in_id, hreader_push_left_out_id);

    }


    /**
     * position indexes the current, possibly reversed, list. The chapter id taken from that entry,
     * not the position, is what selects the file and the server request.
     */
    private void stepToBookActivity(int position) {
        HReaderLOG.E("dalongTest", "stepToBookActivity-----------");
        List<QReaderChapInfo> chapLists = mHReaderBookChapList.getChapterinfos();
        QReaderChapInfo chapterinfo = chapLists.get(position);
        if (chapterinfo != null) {
            mChapId = chapterinfo.getChapId();
            String chapName = chapterinfo.getChapName();
            String toFinalPath = HReaderBookInfoUtils.getChapterFilePath(mBookId, "" + mChapId);
            File file = new File(toFinalPath);
            // A chapter file already on disk opens straight away at offset 0, with no network
            // call.
            if (file.exists()) {
                HReaderBookActivity.startActivity(HReaderChapListActivity.this, mBookInfo, mBookId, mChapId, chapName, 0);
                // Closing after launching the reader keeps this list off the back stack. The
                // finish override plays the closing animation.
                finish();
            } else {
                // A missing file always starts at offset 0. The offset is carried through both
                // callbacks into the reader.
                checkChapterPayInfo(mChapId, 0);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();

    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Every way out of this screen, including the back button and each handoff to the reader, goes
     * through finish, so the push-right animation is applied after super.finish in all of them.
     */
    @Override
    public void finish() {
        super.finish();
        int hreader_push_right_in_id = HReaderResUtils.getIdByName(getApplicationContext(), "anim", "hreader_push_right_in");
        int hreader_push_right_out_id = HReaderResUtils.getIdByName(getApplicationContext(), "anim", "hreader_push_right_out");

        HReaderUtils.overridePendingTransition(this, hreader_push_right_in_id, hreader_push_right_out_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The progress dialog shown before the asynchronous pay check is hidden by the callbacks on
     * each of their outcome paths. The no-network and already-downloading branches never reach the
     * call.
     */
    private void checkChapterPayInfo(int chapID, int offset) {

        HReaderLOG.E("dalongTest", "checkChapterPayInfo chapID:"+chapID);
        HReaderLOG.E("dalongTest", "checkChapterPayInfo offset:"+offset);



        // The check is skipped when DOWNLOADINGBOOK contains the plain book id.
        if (HReaderBookDownloadCaches.DOWNLOADINGBOOK.contains("" + mBookId)) {
            HReaderViewUtils.toast(this, "下载中，请等待...", Toast.LENGTH_SHORT);
        } else {

            int size = mHReaderBookChapList.getChapterinfos().size();
            HReaderLOG.E("dalongTest", "checkChapterPayInfo size:"+size);

            int chapIdLast = size;

            HReaderLOG.E("dalongTest", "checkChapterPayInfo chapIdLast:"+chapIdLast);

            boolean isNet = HReaderNetUtils.isConnectNet(QReaderApplication.mContext);
            if (!isNet) {
                hideProgressDialog();
                Toast.makeText(this, "糟糕，网络有点不对劲，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                HReaderLOG.E("dalongTest","糟糕，网络有点不对劲，请检查网络是否连接");
            } else {
                showProgressDialog("加载中，请稍后...");
                // The chapter is looked up by id so its VIP flag can be sent with the pay-status
                // request.
                QReaderChapInfo chapInfo = mHReaderBookChapList.getByChapterId(chapID);
                // The callback is built from the values at call time, so its result refers to the
                // chapter that was requested even if mChapId changes before it returns.
                HReaderBookDownloadUtils.checkChapPayStatus(HReaderChapListActivity.this, mBookId, chapID, chapInfo.getIsVIP(), new CheckUserAssert(mBookInfo, mHReaderBookChapList, chapID, offset));
            }
        }
    }


    /**
     * Handles the pay-status reply. Status 0 leads to a download attempt. Any other status shows
     * the server message and opens the order page for the chapter. A null reply shows a busy
     * message.
     */
    private class CheckUserAssert implements HReaderBookDownloadUtils.CheckChapPayStatusCallback {

        private QReaderBookInfo mBookInfo = null;

        private QReaderChapListInfo mChapListInfo = null;

        private int                    mChapID         = 1;   // 下载的第几章
        private int                    mLastOffSet     = 0; // 阅读记录

        public CheckUserAssert(QReaderBookInfo bookinfo, QReaderChapListInfo chapListInfo, int chapId, int lastOffSet) {
            this.mBookInfo = bookinfo;
            this.mChapListInfo = chapListInfo;
            this.mChapID = chapId;
            this.mLastOffSet = lastOffSet;
        }

        @Override
        public void result(QReaderChapPayStatus chapPayStatus) {
            String bookId = mBookInfo.mBookId;
            if (chapPayStatus != null) {
                if (chapPayStatus.mStatus == 0) {//表示图书可以下载

                    // The shared DOWNLOADINGBOOK set is capped: once it holds 10 or more entries,
                    // no new chapter download starts.
                    if (HReaderBookDownloadCaches.DOWNLOADINGBOOK.size() >= 10) {
                        hideProgressDialog();
                        HReaderViewUtils.toast(HReaderChapListActivity.this, "下载中，请等待...", Toast.LENGTH_SHORT);
                        HReaderLOG.E("dalongTest","图书下载过多请耐心等待");
                    } else {
                        // The "<bookId>_downloadChap" marker blocks a second chapter download for
                        // the same book while one is still running.
                        if (HReaderBookDownloadCaches.DOWNLOADINGBOOK.contains(bookId + "_downloadChap")) {
                            hideProgressDialog();
                            HReaderViewUtils.toast(HReaderChapListActivity.this, "下载中，请等待...", 0);
                            HReaderLOG.E("dalongTest","图书正在下载请耐心等待");
                        } else {
                            String downloadURL = "";
                            String resdes = "";
                            // A decrypt failure is caught and leaves resdes empty. That falls
                            // through to the wrong-download-address toast instead of a crash.
                            if (!TextUtils.isEmpty(chapPayStatus.mRes)) {
                                try {
                                    // 下载地址信息经 DESede 加密
                                    resdes = HReaderDESedeCodec.decrypt(chapPayStatus.mRes, "YOUR_DESEDE_KEY");
                                    HReaderLOG.E("dalongTest", "resdes:"+resdes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!TextUtils.isEmpty(resdes)) {
                                downloadURL = QRBookStoreProtocol.parserChapDownloadURL(resdes);
                            }
                            if (!TextUtils.isEmpty(downloadURL)) {
                                // The marker is added just before the download starts.
                                // DownloadChap.result removes it whether the download succeeds or
                                // fails.
                                HReaderBookDownloadCaches.DOWNLOADINGBOOK.add(bookId + "_downloadChap");
                                HReaderBookDownloadUtils.downloadChap(HReaderChapListActivity.this, bookId, mChapID, downloadURL, new DownloadChap(mBookInfo, mChapListInfo, mChapID, mLastOffSet));
                            } else {
                                hideProgressDialog();
                                HReaderViewUtils.toast(HReaderChapListActivity.this, "下载地址有误，请稍后重试！", 0);
                            }
                        }
                    }

                } else {
                    hideProgressDialog();
                    HReaderViewUtils.toast(HReaderChapListActivity.this, chapPayStatus.msg, 0);
                    // Any non-zero status is treated as needing an order. The order page is opened
                    // for the activity's book id and the requested chapter id, titled "目录".
                    String bookOrderURL = QReaderURLS.getBookOrderURL(mBookId, "" + mChapID);
                    QReaderWebActivity.starActivity(HReaderChapListActivity.this, bookOrderURL, "目录", "");
                }
            } else {
                hideProgressDialog();
                HReaderViewUtils.toast(HReaderChapListActivity.this, "系统繁忙，请稍后重试！", 0);
            }
        }
    }

    /*
    *下载章节 回调
     */
    private class DownloadChap implements HReaderBookDownloadUtils.DownloadChapCallback {

        private QReaderBookInfo    mBookInfo      = null;
        private QReaderChapListInfo mChapListInfo = null;

        private int    mChapId   = 1;
        private int    mLastOffSet    = 0;

        public DownloadChap(QReaderBookInfo bookInfo, QReaderChapListInfo chapListInfo, int chapId, int lastOffSet) {
            this.mBookInfo = bookInfo;
            this.mChapListInfo = chapListInfo;
            mChapId = chapId;
            mLastOffSet = lastOffSet;
        }

        @Override
        public void result(boolean success) {
            // The dialog and the marker are cleared before anything else, so every outcome
            // releases them and a later tap can download again.
            hideProgressDialog();
            String bookid = mBookInfo.mBookId;
            HReaderBookDownloadCaches.DOWNLOADINGBOOK.remove(bookid+"_downloadChap");
            HReaderLOG.E("dalongTest", "DownloadChap success:" + success);
            HReaderLOG.E("dalongTest", "DownloadChap BOOKID:" + bookid);
            HReaderLOG.E("dalongTest", "DownloadChap CHAPID:" + mChapId);

            if (success) {
                String toFinalPath = HReaderBookInfoUtils.getChapterFilePath(bookid, "" + mChapId);
                File file = new File(toFinalPath);
                // A reported success is not trusted alone: the reader opens only when the file
                // exists at the same path stepToBookActivity checks.
                if (file.exists()) {
                    QReaderChapInfo chapInfo = mChapListInfo.getByChapterId(mChapId);
                    String chapName = "";
                    // A missing chapter entry leaves the name empty but still opens the reader.
                    if (chapInfo != null) {
                        chapName = chapInfo.getChapName();
                    }
                    HReaderLOG.E("dalongTest", "chapName:" + chapName);
                    HReaderBookActivity.startActivity(HReaderChapListActivity.this, mBookInfo, bookid, mChapId, chapName, mLastOffSet);
                    finish();
                } else {
                    Toast.makeText(HReaderChapListActivity.this, "章节内容获取失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HReaderChapListActivity.this, "章节内容获取失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Orders chapters by chapter id, in the direction given by the activity's current isDesc.
     */
    private class ChapterSortCompotor implements Comparator<QReaderChapInfo> {

        public ChapterSortCompotor() {
        }

        @Override
        public int compare(QReaderChapInfo q1, QReaderChapInfo q2) {
            int result = 0;
            // With ids 3 and 7, ascending returns 3 - 7 = -4, which puts 3 first. Descending
            // returns 7 - 3 = 4, which puts 7 first.
            if (isDesc) {
                result = (q2.getChapId() - q1.getChapId());
            } else {
                result = (q1.getChapId() - q2.getChapId());
            }

            return result;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        HReaderLOG.E("dalongTest", "requestCode:" + requestCode);
        HReaderLOG.E("dalongTest", "resultCode:" + resultCode);

        // Acts only on request code 100 with result code 101. It reopens the reader at the
        // returned start chapter id and name from offset 0, then closes this list.
        if (requestCode == 100 && resultCode == 101) {
            if (intent != null && intent.getExtras() != null) {

                Bundle bundle = intent.getExtras();

                int chapID = bundle.getInt("startchapid");
                boolean isPre = bundle.getBoolean("isPre");
                String chapName = bundle.getString("chapname");

                HReaderLOG.E("dalongTest", "onActivityResult chapID:" + chapID);
                HReaderLOG.E("dalongTest", "onActivityResult chapName:" + chapName);
                HReaderLOG.E("dalongTest", "onActivityResult isPre:" + isPre);


                HReaderBookActivity.startActivity(HReaderChapListActivity.this, mBookInfo, mBookId, chapID, chapName, 0);
                finish();
            }
        }
    }
}
