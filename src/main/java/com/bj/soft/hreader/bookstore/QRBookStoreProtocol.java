package com.bj.soft.hreader.bookstore;

import android.text.TextUtils;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderChapPayStatus;
import com.bj.soft.hreader.bean.QReaderCheckUpInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书城协议类: 解析服务器的回复，无法解析时返回 null
 */
public class QRBookStoreProtocol {

	/**
	 * 章节下载地址 {"url":"..."}
	 */
	public static String parserChapDownloadURL(String json) {
		String url = null;
		if (TextUtils.isEmpty(json)) {
			return url;
		}
		try {
			// An absent "url" gives null, the same as empty or unparsable input.
			url = new JSONObject(json).optString("url", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}

	/**
	 * 章节付费状态 {"status":0,"msg":"","res":"..."}
	 */
	public static QReaderChapPayStatus parserChapPayStatus(String json) {
		QReaderChapPayStatus chapPayStatus = null;
		if (TextUtils.isEmpty(json)) {
			return chapPayStatus;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			chapPayStatus = new QReaderChapPayStatus();
			// "status" is required: if it is missing or not numeric, the whole parse returns null.
			// msg and res fall back to "".
			chapPayStatus.mStatus = jsonObject.getInt("status");
			chapPayStatus.msg = jsonObject.optString("msg", "");
			chapPayStatus.mRes = jsonObject.optString("res", "");
		} catch (Exception ex) {
			ex.printStackTrace();
			chapPayStatus = null;
		}
		return chapPayStatus;
	}

	/**
	 * 书架更新检查 {"books":[{"bookId":"1001","hasUpdate":1}]}
	 */
	public static ArrayList<QReaderCheckUpInfo> parserCheckUpdate(String json) {
		ArrayList<QReaderCheckUpInfo> checkUpInfos = null;
		if (TextUtils.isEmpty(json)) {
			return checkUpInfos;
		}
		try {
			// A missing "books" key gives null. An empty array gives an empty list, which callers
			// treat as no updates.
			JSONArray books = new JSONObject(json).getJSONArray("books");
			checkUpInfos = new ArrayList<QReaderCheckUpInfo>();
			for (int index = 0; index < books.length(); index++) {
				JSONObject bookJson = books.getJSONObject(index);
				QReaderCheckUpInfo checkUpInfo = new QReaderCheckUpInfo();
				// Missing fields default to "" and 0. An entry without hasUpdate never counts as
				// an update.
				checkUpInfo.setBookId(bookJson.optString("bookId", ""));
				checkUpInfo.setHasUpdate(bookJson.optInt("hasUpdate", 0));
				checkUpInfos.add(checkUpInfo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			checkUpInfos = null;
		}
		return checkUpInfos;
	}

	/**
	 * 书城交给书架的书 {"id","name","author","description","cover","chapurl"}
	 */
	public static QReaderBookInfo parserBookInfo(String json) {
		QReaderBookInfo bookInfo = null;
		if (TextUtils.isEmpty(json)) {
			return bookInfo;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			bookInfo = new QReaderBookInfo();
			// "id" is required. The other fields default to "", so a parsed book never has null
			// strings for them.
			bookInfo.mBookId = jsonObject.getString("id");
			bookInfo.mBookName = jsonObject.optString("name", "");
			bookInfo.mBookAuthor = jsonObject.optString("author", "");
			bookInfo.mBookDes = jsonObject.optString("description", "");
			bookInfo.mCoverURL = jsonObject.optString("cover", "");
			bookInfo.mChapURL = jsonObject.optString("chapurl", "");
		} catch (Exception ex) {
			ex.printStackTrace();
			bookInfo = null;
		}
		return bookInfo;
	}
}
