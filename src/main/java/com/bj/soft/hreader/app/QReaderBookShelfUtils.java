package com.bj.soft.hreader.app;

import android.app.Activity;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.bean.QReaderCheckUpInfo;
import com.bj.soft.hreader.bookstore.QRBookStoreProtocol;
import com.bj.soft.hreader.config.QReaderURLS;
import com.bj.soft.hreader.db.HReaderTableBookShelf;
import com.bj.soft.hreader.net.HttpResult;
import com.bj.soft.hreader.net.HttpUtils;
import com.bj.soft.hreader.reader.HReaderBookInfoUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 书架工具类：读取书架图书，检查图书更新
 */
public class QReaderBookShelfUtils {

	/**
	 * 读取书架上的图书，结果在UI线程交给callback（书架为空时为null）
	 */
	public static void queryBook(Activity activity, final QueryBookCallback callback) {
		// The shelf query runs on the caller's thread. Only the callback is posted to the UI
		// thread.
		final ArrayList<QReaderBookInfo> bookInfos = HReaderTableBookShelf.queryAll();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.result(bookInfos);
				}
			}
		});
	}

	/**
	 * 向服务器提交每本书本地目录的章节数，服务器章节更多的书标记为有更新（书架红点）。
	 * 有更新时在UI线程调用hasupdate()；否则由这里关闭进度框并提示。
	 */
	public static void checkBookUpdate(final QReaderBaseActivity activity, final ArrayList<QReaderBookInfo> bookInfos,
			final BookCheckUpdateCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// This stays null if building the request, sending it or parsing the reply fails.
				// Every one of these ends in the failure toast below.
				ArrayList<QReaderCheckUpInfo> checkUpInfos = null;
				try {
					JSONArray books = new JSONArray();
					for (QReaderBookInfo bookInfo : bookInfos) {
						QReaderChapListInfo chapListInfo = HReaderBookInfoUtils.getHReaderBookChapList(bookInfo.mBookId);
						// A book whose chapter list is missing or empty on disk is reported with 0
						// chapters.
						int chapCount = 0;
						if (HReaderBookInfoUtils.hasBookChapList(chapListInfo)) {
							chapCount = chapListInfo.getChapterinfos().size();
						}
						// One entry looks like {"bookId":"1001","chapCount":120}. The whole array
						// is sent as the single form field "books".
						JSONObject book = new JSONObject();
						book.put("bookId", bookInfo.mBookId);
						book.put("chapCount", chapCount);
						books.put(book);
					}
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("books", books.toString());
					HttpResult httpResult = HttpUtils.post(activity, QReaderURLS.getBookUpdateURL(), null, params, HttpUtils.ENCODING);
					if (httpResult != null) {
						String json = httpResult.httpEntityContent(HttpUtils.ENCODING);
						HReaderLOG.E("dalongTest", "checkBookUpdate json:" + json);
						checkUpInfos = QRBookStoreProtocol.parserCheckUpdate(json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (checkUpInfos == null) {
					activity.hideProgressDialog();
					HReaderViewUtils.toast(activity, "检查更新失败，请稍后重试", Toast.LENGTH_LONG);
					return;
				}

				// Only books the server marks with hasUpdate 1 are flagged. Other books keep their
				// stored flag, so an earlier red dot is not cleared here.
				boolean hasUpdate = false;
				for (QReaderCheckUpInfo checkUpInfo : checkUpInfos) {
					if (checkUpInfo.getHasUpdate() == 1) {
						HReaderTableBookShelf.updateHasUP(checkUpInfo.getBookId(), 1);
						hasUpdate = true;
					}
				}
				// When an update exists the progress dialog is left open, and the callback decides
				// when to close it.
				if (hasUpdate) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.hasupdate();
							}
						}
					});
				} else {
					activity.hideProgressDialog();
					HReaderViewUtils.toast(activity, "书架图书暂无更新", Toast.LENGTH_LONG);
				}
			}
		});
		thread.setName("thread_checkbookupdate");
		thread.start();
	}

	/**
	 * Receives the shelf list on the UI thread.
	 */
	public interface QueryBookCallback {
		void result(ArrayList<QReaderBookInfo> bookInfos);
	}

	public interface BookCheckUpdateCallback {
		void hasupdate();
	}
}
