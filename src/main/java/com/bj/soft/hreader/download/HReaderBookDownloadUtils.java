package com.bj.soft.hreader.download;

import android.app.Activity;

import com.bj.soft.hreader.bean.QReaderChapPayStatus;
import com.bj.soft.hreader.bookstore.QRBookStoreProtocol;
import com.bj.soft.hreader.config.QReaderURLS;
import com.bj.soft.hreader.net.HttpResult;
import com.bj.soft.hreader.net.HttpUtils;
import com.bj.soft.hreader.reader.HReaderBookInfoUtils;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPATH;

import java.util.HashMap;

/**
 * 章节付费状态、章节内容与章节目录的下载；网络请求在新线程中，回调在界面线程中
 */
public class HReaderBookDownloadUtils {

	public interface CheckChapPayStatusCallback {
		void result(QReaderChapPayStatus chapPayStatus);
	}

	public interface DownloadChapCallback {
		void result(boolean success);
	}

	public interface DownloadChapListCallback {
		void result(boolean success);
	}

	/**
	 * 查询章节付费状态，服务器无法读取时回调 null
	 */
	public static void checkChapPayStatus(final Activity activity, final String bookId, final int chapId, final int isVip,
			final CheckChapPayStatusCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception, including one caused by a null response, leaves this null. The
				// callback still runs.
				QReaderChapPayStatus chapPayStatus = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("bookId", bookId);
					params.put("chapId", "" + chapId);
					params.put("isVip", "" + isVip);
					HttpResult httpResult = HttpUtils.get(activity, QReaderURLS.getChapPayStatusURL(), null, params);
					String json = httpResult.httpEntityContent(HttpUtils.ENCODING);
					HReaderLOG.E("dalongTest", "checkChapPayStatus json:" + json);
					chapPayStatus = QRBookStoreProtocol.parserChapPayStatus(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final QReaderChapPayStatus result = chapPayStatus;
				// callback is required, because it is invoked without a null check.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.result(result);
					}
				});
			}
		});
		thread.setName("checkChapPayStatusThread");
		thread.start();
	}

	/**
	 * 下载章节内容到缓存目录，成功后移到章节目录
	 */
	public static void downloadChap(final Activity activity, final String bookId, final int chapId, final String url,
			final DownloadChapCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String cachePath = HReaderBookInfoUtils.getChapterCacheFilePath(bookId, "" + chapId);
				String finalPath = HReaderBookInfoUtils.getChapterFilePath(bookId, "" + chapId);
				// The download goes to a cache path first, so a half-written file never sits at
				// the final path that readBook checks.
				String path = HttpUtils.downloadFileGet(activity, cachePath, url);
				// Because of short-circuiting, copy runs only after a download and delete only
				// after a successful copy. A failed delete reports false even though the chapter
				// is in place.
				final boolean success = path != null && HReaderFileUtils.copy(cachePath, finalPath, true) && HReaderFileUtils.delete(cachePath);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.result(success);
					}
				});
			}
		});
		thread.setName("downloadChapThread");
		thread.start();
	}

	/**
	 * 下载章节目录到缓存目录，成功后移到书籍目录
	 */
	public static void downloadChapList(final Activity activity, final String bookId, final String url,
			final DownloadChapListCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The chapter list follows the same cache-then-copy steps, ending at the path
				// openBook checks.
				String cachePath = HReaderPATH.getCacheChapListPath(bookId);
				String finalPath = HReaderPATH.getChapListPath(bookId);
				String path = HttpUtils.downloadFile(activity, cachePath, url, null, false);
				final boolean success = path != null && HReaderFileUtils.copy(cachePath, finalPath, true) && HReaderFileUtils.delete(cachePath);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.result(success);
					}
				});
			}
		});
		thread.setName("downloadChapListThread");
		thread.start();
	}
}
