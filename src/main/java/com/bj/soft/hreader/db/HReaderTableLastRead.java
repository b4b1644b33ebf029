/*
 * Keeps one saved reading position per book (chapter id, chapter name, chapter file name, offset
 * in the chapter and update time) in the SQLite table book_lastread. It builds the table's create
 * statement, reads a book's saved position back, writes it and deletes it. Every read and write
 * takes the database from QReaderApplication.mHReaderDB, so that must be ready before any call
 * here. insertOrUpdate first calls query(bookId) and inserts or updates based on whether a row
 * came back. Errors are caught and printed, so callers get null or nothing instead of an
 * exception.
 */
package com.bj.soft.hreader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.utils.HReaderLOG;

import java.util.ArrayList;

public class HReaderTableLastRead {
	//column 
	public static final String KEY_ID = "_id";
	public static final String BOOK_ID = "book_id";
	public static final String CHAPTER_ID = "chapter_id";
	public static final String LAST_OFFSET = "last_offset";
	public static final String CHAP_FILE_NAME = "chap_file_name"; // chap file name
	public static final String CHAP_NAME = "chap_name";
	public static final String UP_TIME = "up_time";
	
	/**
	 * These three extra text columns are created with the table, but no method here reads or
	 * writes them.
	 */
	public static final String KEY_EX_R1 = "exr1";
	public static final String KEY_EX_R2 = "exr2";
	public static final String KEY_EX_R3 = "exr3";
	
	public static final String TABLE_NAME = "book_lastread";

	/**
	 * The list order sets the column order. The result looks like "create table if not exists
	 * book_lastread (_id integer primary key autoincrement,book_id integer,...,exr3 text);" and is
	 * safe to run again on an existing table.
	 */
	public static String getCreateTableSQL() {
		ArrayList<HReaderTableFiled> mFiledLst = new ArrayList<HReaderTableFiled>();

		mFiledLst.add(new HReaderTableFiled(KEY_ID, "integer primary key autoincrement"));
		mFiledLst.add(new HReaderTableFiled(BOOK_ID, "integer"));
		mFiledLst.add(new HReaderTableFiled(CHAPTER_ID, "integer"));
		mFiledLst.add(new HReaderTableFiled(LAST_OFFSET, "integer"));
		mFiledLst.add(new HReaderTableFiled(CHAP_FILE_NAME, "text"));

		mFiledLst.add(new HReaderTableFiled(CHAP_NAME, "text"));
		mFiledLst.add(new HReaderTableFiled(UP_TIME, "text"));
		
		mFiledLst.add(new HReaderTableFiled(KEY_EX_R1, "text"));
		mFiledLst.add(new HReaderTableFiled(KEY_EX_R2, "text"));
		mFiledLst.add(new HReaderTableFiled(KEY_EX_R3, "text"));

		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("create table if not exists ");
		localStringBuilder.append(TABLE_NAME);
		localStringBuilder.append(" (");
		int filedSize = mFiledLst.size();
		for (int i = 0; i < filedSize; i++) {
			HReaderTableFiled filed = mFiledLst.get(i);
			if (filed != null) {
				localStringBuilder.append(filed.mFiledName);
				localStringBuilder.append(" ");
				localStringBuilder.append(filed.mFiledType);
				// A comma goes after every field except the one at the last index. With 10 fields,
				// i runs 0 to 9 and only i = 9 gets none.
				if (i != filedSize - 1)
					localStringBuilder.append(",");
			}
		}
		localStringBuilder.append(");");

		return localStringBuilder.toString();
	};
	
	/**
	 * Returns the saved position from the first row whose book_id matches, or null when there is
	 * no such row or a read fails.
	 */
	public static QReaderBookLastRead query(String bookId) {
		SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
		QReaderBookLastRead bookLastRead=null;
		Cursor c = null;
		try {
			String selection = HReaderTableLastRead.BOOK_ID + "=?";
			c = db.query(HReaderTableLastRead.TABLE_NAME, null, selection, new String[] { bookId },
					null, null, null);
			// moveToNext moves the fresh cursor to its first row, so if a book has several rows,
			// only that one is read.
			if (c != null && c.getCount() > 0 && c.moveToNext()) {
				bookLastRead = new QReaderBookLastRead();
				bookLastRead.mBookId = c.getInt(c.getColumnIndex(HReaderTableLastRead.BOOK_ID));
				bookLastRead.mChapId = c.getInt(c.getColumnIndex(HReaderTableLastRead.CHAPTER_ID));
				bookLastRead.mChapName = c.getString(c.getColumnIndex(HReaderTableLastRead.CHAP_NAME));
				bookLastRead.mChapFileName = c.getString(c.getColumnIndex(HReaderTableLastRead.CHAP_FILE_NAME));
				bookLastRead.mLastOffSet = c.getInt(c.getColumnIndex(HReaderTableLastRead.LAST_OFFSET));
				// up_time is declared as text but holds the millisecond time that insertOrUpdate
				// writes, so it is read as a long.
				bookLastRead.mUpTime = c.getLong(c.getColumnIndex(HReaderTableLastRead.UP_TIME));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bookLastRead;
		
	}
	
	/**
	 * Same as query(bookId), but it only matches when the stored chapter equals lastChapterId.
	 */
	public static QReaderBookLastRead query(String bookId,int lastChapterId) {
		SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
		QReaderBookLastRead bookLastRead=null;
		Cursor c = null;
		try {
			// The book id and the chapter id, turned into a string, are both bound as selection
			// arguments, in that order.
			String selection = HReaderTableLastRead.BOOK_ID + "=?" +" and "+ HReaderTableLastRead.CHAPTER_ID + "=?";
			c = db.query(HReaderTableLastRead.TABLE_NAME, null, selection,
					new String[] { bookId, String.valueOf(lastChapterId) },
					null, null, null);
			// Null is also returned when the book has a saved row for a different chapter.
			if (c != null && c.getCount() > 0 && c.moveToNext()) {
				bookLastRead = new QReaderBookLastRead();
				bookLastRead.mBookId = c.getInt(c.getColumnIndex(HReaderTableLastRead.BOOK_ID));
				bookLastRead.mChapId = c.getInt(c.getColumnIndex(HReaderTableLastRead.CHAPTER_ID));
				bookLastRead.mChapName = c.getString(c.getColumnIndex(HReaderTableLastRead.CHAP_NAME));
				bookLastRead.mChapFileName = c.getString(c.getColumnIndex(HReaderTableLastRead.CHAP_FILE_NAME));
				bookLastRead.mLastOffSet = c.getInt(c.getColumnIndex(HReaderTableLastRead.LAST_OFFSET));
				bookLastRead.mUpTime = c.getLong(c.getColumnIndex(HReaderTableLastRead.UP_TIME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bookLastRead;
		
	}
	
	
	/**
	 * Both branches write the same five values plus up_time, which is set to the current time in
	 * milliseconds. Only the existence check differs.
	 */
	public static void insertOrUpdate(String bookId,String chap_file_name,String chapname,int chapId,int lastOffset){
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			ContentValues cv = new ContentValues();
			String where = HReaderTableLastRead.BOOK_ID + "=?";
			QReaderBookLastRead bookLastRead = query(bookId);
			long result = 0;
			if(bookLastRead == null ){   //  insert bookLastRead 
				cv.put(HReaderTableLastRead.BOOK_ID, bookId);
				cv.put(HReaderTableLastRead.CHAP_FILE_NAME, chap_file_name);
				cv.put(HReaderTableLastRead.CHAP_NAME, chapname);
				cv.put(HReaderTableLastRead.CHAPTER_ID, chapId);
				cv.put(HReaderTableLastRead.LAST_OFFSET, lastOffset);
				long curTime = System.currentTimeMillis();
				cv.put(HReaderTableLastRead.UP_TIME, curTime);
				
				// SQLiteDatabase.insert returns the new row id, or -1 on failure, and only that
				// value is logged.
				long row = db.insert(HReaderTableLastRead.TABLE_NAME, null, cv);
				
				HReaderLOG.E("readerTest", "insert booklastRead:" + row);
			}else{                    //  update bookLastRead
				cv.put(HReaderTableLastRead.BOOK_ID, bookId);
				cv.put(HReaderTableLastRead.CHAP_FILE_NAME, chap_file_name);
				cv.put(HReaderTableLastRead.CHAP_NAME, chapname);
				cv.put(HReaderTableLastRead.CHAPTER_ID, chapId);
				cv.put(HReaderTableLastRead.LAST_OFFSET, lastOffset);
				long curTime = System.currentTimeMillis();
				cv.put(HReaderTableLastRead.UP_TIME, curTime);
				
				// The where clause matches on book_id alone, so every row for this book gets the
				// same new values. The number of changed rows is logged.
				result = db.update(HReaderTableLastRead.TABLE_NAME, cv, where, new String[] { bookId });
				HReaderLOG.E("readerTest", "insertOrUpdate lastreadtable:" + result);
			}
		
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	/**
	 * Removes every row for the book. Deleting a book with no rows is not an error; the logged
	 * count is simply 0.
	 */
	public static void deleteByBookId(String bookId){
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			
			String where = HReaderTableLastRead.BOOK_ID + "=?";
			long result = db.delete(HReaderTableLastRead.TABLE_NAME, where, new String[] { bookId });
			HReaderLOG.E("readerTest", "delete booklastread result:" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
