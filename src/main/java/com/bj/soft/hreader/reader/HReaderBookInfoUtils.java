/*
 * Builds the on-disk paths for chapter text files under the book and cache roots from HReaderPATH,
 * and loads the saved chapter-list JSON through HReaderBookProtocol. It also deletes a book's
 * files, stores reading progress and shows the first-page and last-page prompts. Chapter files are
 * named bookid_chapId.txt inside a folder named after the book id. The path built by
 * getChapterFilePath is also the file path that saveReadShedule stores for the last-read chapter.
 * getHReaderBookChapList returns null when the list file is missing, cannot be read or does not
 * parse.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderChapListInfo;
import com.bj.soft.hreader.db.HReaderTableLastRead;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class HReaderBookInfoUtils {

	/**
	 * 获取章节文件名称
	 * 
	 * @param bookid
	 * @param chapId
	 * @return
	 */
	public static String getChapterFileName(String bookid, String chapId) {
		// For example, bookid "12" and chapId "3" give "12_3.txt".
		return bookid + "_" + chapId + ".txt";
	}

	/**
	 * 获取章节文件路径
	 * 
	 * @param bookid
	 * @param chapId
	 * @return
	 */
	public static String getChapterFilePath(String bookid, String chapId) {
		// No separator is inserted between the root and the book id, so the root from getBookDir
		// is expected to end with one; the result looks like root + "12/12_3.txt".
		String chapterfilePath = HReaderPATH.getBookDir() + bookid;
		chapterfilePath = chapterfilePath + File.separator
				+ getChapterFileName(bookid, chapId);
		return chapterfilePath;
	}

	/**
	 * 获取章节缓存文件路径
	 * 
	 * @param bookid
	 * @param chapId
	 * @return
	 */
	public static String getChapterCacheFilePath(String bookid, String chapId) {
		// Same layout as getChapterFilePath, but under the cache root instead of the book root.
		String chapterfilePath = HReaderPATH.getCacheDir() + bookid;
		chapterfilePath = chapterfilePath + File.separator
				+ getChapterFileName(bookid, chapId);
		return chapterfilePath;
	}

	/**
	 * 是否有书的目录信息
	 * 
	 * @param HReaderBookChapList
	 * @return
	 */
	public static boolean hasBookChapList(QReaderChapListInfo HReaderBookChapList) {
		// A null list, a null chapter collection and an empty collection all count as having no
		// chapter list.
		if (HReaderBookChapList == null
				|| HReaderBookChapList.getChapterinfos() == null
				|| HReaderBookChapList.getChapterinfos().size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否有书完全下载成功的文件
	 * 
	 * @param bookid
	 * @return
	 */
	public static boolean hasBookOkFile(String bookid) {
		String okFilePath = HReaderPATH.getBookFilePathOk(bookid);
		File okFile = new File(okFilePath);
		// Only the existence of the marker file is checked; its contents are never read.
		return okFile.exists();
	}

	/**
	 * 获取本地书的章节目录
	 * 
	 * @param bookid
	 * @return
	 */
	public static QReaderChapListInfo getHReaderBookChapList(String bookid) {
		QReaderChapListInfo HReaderBookChapList = null;
		String chapterPath = HReaderPATH.getChapListPath(bookid);
		File chapterFile = new File(chapterPath);
		// A missing or unreadable file returns null without opening a stream.
		if (chapterFile == null || !chapterFile.exists() || !chapterFile.canRead()) {
			return HReaderBookChapList;
		}
		FileInputStream fis = null;
		InputStreamReader inputStreamReader = null;
		try {
			fis = new FileInputStream(chapterFile);
			inputStreamReader = new InputStreamReader(fis);
			// The whole file is read into one string; an InputStreamReader built without a charset
			// decodes with the platform default charset.
			String jsonContext = HReaderFileUtils.readString(inputStreamReader);
			HReaderBookChapList = HReaderBookProtocol
					.parserJson2BookChapListInfo(jsonContext);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here, so they are released on success and on failure.
			try {
				if (fis != null) {
					fis.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return HReaderBookChapList;
	}

	/**
	 * 删除本地书
	 * 
	 * @param bookid
	 */
	public static void deleteHReaderBookFile(int bookid) {
		// Unlike the other delete methods, this one takes an int id and removes only the folder
		// under the book root, not the cache copy.
		String bookPath = HReaderPATH.getBookDir() + bookid + File.separator;
		File file = new File(bookPath);
		HReaderFileUtils.deleteDir(file);
	}

	/**
	 * 删除目录列表文件，包括缓存文件
	 * 
	 * @param bookid
	 */
	public static void deleteChapListFile(String bookid) {
		// Deletes both the chapter-list file and its cached copy; any failure is logged and
		// swallowed.
		try {
			String filePathName = HReaderPATH.getChapListPath(bookid);
			String filePathTmpName = HReaderPATH.getCacheChapListPath(bookid);
			HReaderFileUtils.delete(filePathName);
			HReaderFileUtils.delete(filePathTmpName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某本书所有数据，包括缓存文件
	 * 
	 * @param bookid
	 */
	public static void deleteBookDirByBookId(String bookid) {
		try {
			String bookPath = HReaderPATH.getBookPath(bookid);
			String cacheBookPath = HReaderPATH.getCacheBookPath(bookid);
			File bookPathFile = new File(bookPath);
			// Each directory is removed only if it exists, so a missing book folder does not stop
			// the cache folder from being removed.
			if (bookPathFile.exists()) {
				HReaderFileUtils.deleteDir(bookPathFile);
			}
			File cacheBookPathFile = new File(cacheBookPath);
			if (cacheBookPathFile.exists()) {
				HReaderFileUtils.deleteDir(cacheBookPathFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存正在读进度
	 * 
	 * @param bookId
	 * @param lastChapId
	 * @param chpterName
	 * @param lastOffSet
	 */
	public static void saveReadShedule(String bookId, int lastChapId,
			String chpterName, int lastOffSet) {
		try {
			// The stored file path comes from the chapter id: book "12" with chapter 3 stores
			// getChapterFilePath("12", "3").
			String chapFileName = getChapterFilePath(bookId, "" + lastChapId);
			HReaderTableLastRead.insertOrUpdate(bookId,
					chapFileName, chpterName, lastChapId, lastOffSet);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void doStartPage(final Activity activity) {
		HReaderViewUtils.toast(activity, "已经是第一页", Toast.LENGTH_SHORT);
	}

	public static void doEndPage(final Activity activity) {
		// Only the confirm button has a listener, and it closes the activity; the cancel button is
		// given null.
		Dialog dialog = HReaderViewUtils.getDefaultConfirmDialog(activity,
				"温馨提示", "该书已阅读到最后一页,去看看其它图书吧！", "确定", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					};
				}, null);
		dialog.show();
	}

	/**
	 * Resets the factory's paging state, opens the file at offset 0 and returns the start offset
	 * of its last page; returns 0 if the file fails to open. isCalc is passed through unchanged.
	 */
	public static int turnLastPage(HReaderBookFactory hRaderBookFactory,
			String bookid, String filePathName, boolean isCalc) {
		int pageBegin = 0;
		int book_pos = 0;
		hRaderBookFactory.initBookPage();
		HReaderLOG.E("zliang", "turnLastPage---");
		boolean isSuccess = hRaderBookFactory.openBookFile(filePathName,
				book_pos, isCalc);
		if (isSuccess) {
			pageBegin = hRaderBookFactory.getPageLastBegin();
		}
		return pageBegin;
	}

}
