/*
 * Turns chapter-list JSON into a QReaderChapListInfo. The input is an object whose "chapterinfo"
 * array holds one object per chapter with the fields id, words, price, is_vip and title. The
 * method returns null for empty input, a missing or empty array, or any parse error, so a non-null
 * result always holds at least one chapter.
 */
package com.bj.soft.hreader.reader;

import android.text.TextUtils;

import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.bean.QReaderChapListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书本协议类
 */
public class HReaderBookProtocol {

	public static QReaderChapListInfo parserJson2BookChapListInfo(String json) {
		QReaderChapListInfo HReaderBookChapList = null;
		// An empty or null string returns null before any JSON parsing.
		if (TextUtils.isEmpty(json)) {
			return HReaderBookChapList;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray chapterinfoJsonArray = jsonObject
					.optJSONArray("chapterinfo");
			if (null != chapterinfoJsonArray
					&& chapterinfoJsonArray.length() != 0) {
				HReaderBookChapList = new QReaderChapListInfo();
				ArrayList<QReaderChapInfo> chapList = new ArrayList<QReaderChapInfo>();
				// 开始循环解析
				for (int index = 0; index < chapterinfoJsonArray.length(); index++) {
					// A non-object element makes optJSONObject return null, so the next call
					// throws, and the catch then discards the whole list.
					JSONObject readerJson = chapterinfoJsonArray
							.optJSONObject(index);
					// Missing fields fall back to defaults: id 1, words 0, price 0, is_vip 1 and
					// an empty title.
					int chapterId = readerJson.optInt("id", 1);
					int chapterWords = readerJson.optInt("words", 0);
					int chapterPrice = readerJson.optInt("price", 0);
					int chapterIsVIP = readerJson.optInt("is_vip", 1);
					String chapterTitle = readerJson.optString("title", "");

					QReaderChapInfo bookChapInfo = new QReaderChapInfo();
					bookChapInfo.setChapId(chapterId);
					bookChapInfo.setWords(chapterWords);
					bookChapInfo.setPrice(chapterPrice);
					bookChapInfo.setChapName(chapterTitle);
					bookChapInfo.setIsVIP(chapterIsVIP);
					chapList.add(bookChapInfo);
				}
				HReaderBookChapList.setChapterinfos(chapList);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception, including an invalid top-level string, yields null rather than a
			// partly filled list.
			HReaderBookChapList = null;
		}

		return HReaderBookChapList;
	}
}
