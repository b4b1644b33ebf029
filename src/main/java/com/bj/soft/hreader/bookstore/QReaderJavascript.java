package com.bj.soft.hreader.bookstore;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.db.HReaderTableBookShelf;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderViewUtils;
import com.bj.soft.hreader.widget.HReaderViewPager;

/**
 * 书城页面的JS接口（XY_JS）
 */
public class QReaderJavascript {
    
    private Activity mActivity;
    
    public QReaderJavascript(Activity activity, HReaderViewPager viewPager, WebView webView, Handler handler) {
        mActivity = activity;
    }
    
    /**
     * 书城页面把图书加入书架，json: id, name, author, description, cover, chapurl
     */
    @JavascriptInterface
    public void addBookToShelf(String json) {
        HReaderLOG.E("hreaderTest", "addBookToShelf:" + json);
        QReaderBookInfo bookInfo = QRBookStoreProtocol.parserBookInfo(json);
        // A parsed book with an empty id is rejected the same way as unparsable JSON.
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.mBookId)) {
            HReaderViewUtils.toast(mActivity, "加入书架失败", Toast.LENGTH_SHORT);
            return;
        }
        // A new book gets its add time and open time set to now. An existing book is updated with
        // the page's data and its open time is refreshed.
        if (HReaderTableBookShelf.query(bookInfo.mBookId) == null) {
            bookInfo.mAddTime = System.currentTimeMillis();
            bookInfo.mLastOpenTime = bookInfo.mAddTime;
            HReaderTableBookShelf.insert(bookInfo);
        } else {
            HReaderTableBookShelf.update(bookInfo);
            HReaderTableBookShelf.updateLastOpenTime(bookInfo.mBookId);
        }
        HReaderViewUtils.toast(mActivity, "已加入书架", Toast.LENGTH_SHORT);
    }
}
