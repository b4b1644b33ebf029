/*
 * Maps the bookshelf table "book" to and from QReaderBookInfo objects through static helpers that
 * share the SQLiteDatabase returned by QReaderApplication.mHReaderDB.getDatabase().
 * getCreateTableSQL builds the table's DDL, and insert writes every column except _id. queryAll
 * and query rebuild objects column by column, and the remaining helpers update or delete rows
 * matched by bookid or _id. Each database call sits in a catch that prints the stack trace and
 * carries on, so callers see failure only as a null result or an unchanged row. No unique
 * constraint is declared on bookid, so bookid-based updates and deletes act on every matching row.
 */
package com.bj.soft.hreader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.utils.HReaderLOG;

import java.util.ArrayList;

/**
 * @brief 书籍信息表
 * 
 */
public class HReaderTableBookShelf {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "book";

	/****** 字段 ******/
	public static final String KEY_ID = "_id";
	/**
	 * A text column with no unique constraint; query, update, deleteByBookId and the single-column
	 * updaters all pick rows by it.
	 */
	public static final String KEY_BOOK_ID = "bookid";
	public static final String KEY_BOOK_NAME = "bookname";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_PUBLISH = "bookpublish";
	public static final String KEY_DESCRIBE = "describe";
	public static final String KEY_BOOK_PATH = "bookpath";
	public static final String KEY_COVER_PATH = "coverpath";
	public static final String KEY_COVER_URL = "coverurl";
	public static final String KEY_CHAP_URL = "chapurl";
	/**
	 * In the DDL booktype is integer, booktype2 text and booktype3 integer, yet queryAll and query
	 * read booktype3 with getString.
	 */
	public static final String KEY_BOOK_TYPE = "booktype";
	public static final String KEY_BOOK_TYPE2 = "booktype2";
	public static final String KEY_BOOK_TYPE3 = "booktype3";
	public static final String KEY_FILE_TYPE = "filetype";
	public static final String KEY_HASUPDATE = "hasupdate";
	public static final String KEY_FINSH_FLAG = "finshflag";
	/**
	 * Declared text in the DDL, but updateLastOpenTime writes a long here and the readers get it
	 * back with getLong.
	 */
	public static final String KEY_LASTOPEN_TIME = "lastopentime";
	/**
	 * addtime and words are also declared text but are read back with getLong in queryAll and
	 * query.
	 */
	public static final String KEY_ADD_TIME = "addtime";
	public static final String KEY_WORDS = "words";
	public static final String KEY_CHAPIDLAST = "chapidlast";
	/**
	 * Six spare text columns: insert writes all six, while update writes only exr1 to exr3.
	 */
	public static final String KEY_EX_R1 = "exr1";
	public static final String KEY_EX_R2 = "exr2";
	public static final String KEY_EX_R3 = "exr3";
	public static final String KEY_EX_R4 = "exr4";
	public static final String KEY_EX_R5 = "exr5";
	public static final String KEY_EX_R6 = "exr6";

	/**
	 * @brief 生成创建表的SQL语句
	 * @return 创建表的SQL语句
	 */
	public static String getCreateTableSQL() {
		// List order sets the column order of the created table; describe comes before bookpublish
		// here, unlike the constants, but queryAll and query look columns up by name through
		// getColumnIndex, so they do not depend on this order.
		ArrayList<HReaderTableFiled> filedList = new ArrayList<>();
		// _id is filled in by SQLite on insert, since insert never puts it; deleteByDBId matches
		// on it and the readers copy it into mId.
		filedList.add(new HReaderTableFiled(KEY_ID,
				"integer primary key autoincrement"));
		filedList.add(new HReaderTableFiled(KEY_BOOK_ID,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_BOOK_NAME,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_AUTHOR,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_DESCRIBE,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_PUBLISH,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_BOOK_TYPE,
				"integer"));
		filedList.add(new HReaderTableFiled(KEY_BOOK_TYPE2,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_BOOK_TYPE3,
				"integer"));
		filedList.add(new HReaderTableFiled(KEY_FILE_TYPE,
				"integer"));
		filedList.add(new HReaderTableFiled(KEY_BOOK_PATH,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_COVER_PATH,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_COVER_URL,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_CHAP_URL,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_HASUPDATE,
				"integer"));
		filedList.add(new HReaderTableFiled(KEY_FINSH_FLAG,
				"integer"));
		filedList.add(new HReaderTableFiled(KEY_LASTOPEN_TIME,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_ADD_TIME,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_WORDS,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_CHAPIDLAST,
				"integer"));
		filedList.add(new HReaderTableFiled(KEY_EX_R1,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_EX_R2,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_EX_R3,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_EX_R4,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_EX_R5,
				"text"));
		filedList.add(new HReaderTableFiled(KEY_EX_R6,
				"text"));
		// 创建表的语句
		StringBuilder create_table_sql = new StringBuilder();
		// "if not exists" turns the statement into a no-op when the table already exists, so a
		// changed column list does not alter an existing table through this SQL.
		create_table_sql.append("create table if not exists ");
		create_table_sql.append(TABLE_NAME);
		create_table_sql.append(" (");
		int count = filedList.size();
		HReaderTableFiled curField = null;
		// Joins the fields as "name type" pairs, e.g. "create table if not exists book (_id
		// integer primary key autoincrement,bookid text, ... ,exr6 text);".
		for (int i = 0; i < count; i++) {
			curField = filedList.get(i);
			// Every entry added above is non-null, so this branch is taken for each field.
			if (null != curField) {
				create_table_sql.append(curField.mFiledName);
				create_table_sql.append(" ");
				create_table_sql.append(curField.mFiledType);
				// Adds a comma after every field except the last index, so three fields a, b, c
				// become "a x,b y,c z".
				if (i != count - 1) {
					create_table_sql.append(",");
				}
			}
		}
		create_table_sql.append(");");
		return create_table_sql.toString();
	}

	/**
	 * @brief 从本地表中查询所有
	 * @return bookinfo列表
	 */
	public static ArrayList<QReaderBookInfo> queryAll() {
		// Returns null rather than an empty list when the table has no rows or the query throws
		// before the list is made, so callers must null-check.
		Cursor cursor = null;
		ArrayList<QReaderBookInfo> bookList = null;
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			// Newest opened first. The column is declared text while updateLastOpenTime stores
			// millisecond longs, so SQLite keeps them as text and sorts them as strings; that
			// matches numeric order only while all values have the same number of digits, as
			// 13-digit millisecond times do.
			cursor = db.query(HReaderTableBookShelf.TABLE_NAME, null, null,
					null, null, null,
					HReaderTableBookShelf.KEY_LASTOPEN_TIME + " desc");
			// With zero rows the list is never created and the method returns null.
			if (null != cursor && cursor.getCount() > 0) {
				bookList = new ArrayList<QReaderBookInfo>();
				// The cursor starts before the first row, so moveToNext visits each row once,
				// newest lastopentime first.
				while (cursor.moveToNext()) {
					QReaderBookInfo bookInfo = new QReaderBookInfo();
					// getColumnIndex gives -1 for a missing column, which makes the getter throw;
					// the catch then stops the loop, and the rows already added are still
					// returned.
					bookInfo.mId = cursor.getLong(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_ID));
					bookInfo.mBookId = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_ID));
					bookInfo.mBookName = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_NAME));
					bookInfo.mBookAuthor = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_AUTHOR));
					bookInfo.mBookPublish = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_PUBLISH));
					bookInfo.mBookDes = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_DESCRIBE));
					bookInfo.mBookPath = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_PATH));
					bookInfo.mCoverPath = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_COVER_PATH));
					bookInfo.mCoverURL = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_COVER_URL));
					bookInfo.mChapURL = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_CHAP_URL));
					bookInfo.mBookType = cursor
							.getInt(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_TYPE));
					bookInfo.mBookType2 = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_TYPE2));
					// Reading the integer column booktype3 with getString returns the value as
					// text, so a stored 3 comes back as "3".
					bookInfo.mBookType3 = cursor
							.getString(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_TYPE3));
					bookInfo.mFileType = cursor
							.getInt(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_FILE_TYPE));
					bookInfo.mFinshFlag = cursor
							.getInt(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_FINSH_FLAG));
					bookInfo.mHasUpdate = cursor
							.getInt(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_HASUPDATE));
					HReaderLOG.E("devTest", "bfBook.mHasUpdate:"+bookInfo.mHasUpdate);
					bookInfo.mLastOpenTime = cursor
							.getLong(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_LASTOPEN_TIME));
					bookInfo.mAddTime = cursor.getLong(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_ADD_TIME));
					bookInfo.mWords = cursor.getLong(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_WORDS));
					bookInfo.mChapIdlast = cursor
							.getInt(cursor
									.getColumnIndex(HReaderTableBookShelf.KEY_CHAPIDLAST));
					bookInfo.mExtR1 = cursor.getString(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_EX_R1));
					bookInfo.mExtR2 = cursor.getString(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_EX_R2));
					bookInfo.mExtR3 = cursor.getString(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_EX_R3));
					bookInfo.mExtR4 = cursor.getString(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_EX_R4));
					bookInfo.mExtR5 = cursor.getString(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_EX_R5));
					bookInfo.mExtR6 = cursor.getString(cursor
							.getColumnIndex(HReaderTableBookShelf.KEY_EX_R6));

					// Each row becomes a new object, and rows sharing a bookid are not merged.
					bookList.add(bookInfo);
				}
			}
		} catch (Exception e) {
			// After a failure the list built so far, or null, is still returned.
			e.printStackTrace();
		} finally {
			// Closes the cursor on every path, including when reading a row threw.
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return bookList;
	}

	/**
	 * @brief 从本地表中获取对应bookid的信息
	 * @param bookid 书籍id
	 * @return bookinfo
	 */
	public static QReaderBookInfo query(String bookid) {
		// Returns null when no row matches or the query fails. A null bookid makes the bind
		// argument throw, and that exception is caught here too.
		Cursor cursor = null;
		QReaderBookInfo bookInfo = null;
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			// bookid is bound as a ? parameter, so its text is never spliced into the SQL.
			String where = HReaderTableBookShelf.KEY_BOOK_ID + "=?";
			cursor = db.query(HReaderTableBookShelf.TABLE_NAME, null, where,
					new String[] { bookid }, null, null, null);
			// Only the first row is read. The query has no ORDER BY, so it does not fix which of
			// several rows with the same bookid is returned.
			if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
				bookInfo = new QReaderBookInfo();
				bookInfo.mId = cursor.getLong(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_ID));
				bookInfo.mBookId = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_ID));
				bookInfo.mBookName = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_NAME));
				bookInfo.mBookAuthor = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_AUTHOR));
				bookInfo.mBookPublish = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_PUBLISH));
				bookInfo.mBookDes = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_DESCRIBE));
				bookInfo.mBookPath = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_PATH));
				bookInfo.mCoverPath = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_COVER_PATH));
				bookInfo.mCoverURL = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_COVER_URL));
				bookInfo.mChapURL = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_CHAP_URL));
				bookInfo.mBookType = cursor
						.getInt(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_TYPE));
				bookInfo.mBookType2 = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_TYPE2));
				bookInfo.mBookType3 = cursor
						.getString(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_BOOK_TYPE3));
				bookInfo.mFileType = cursor
						.getInt(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_FILE_TYPE));
				bookInfo.mFinshFlag = cursor
						.getInt(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_FINSH_FLAG));
				bookInfo.mHasUpdate = cursor
						.getInt(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_HASUPDATE));
				bookInfo.mLastOpenTime = cursor
						.getLong(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_LASTOPEN_TIME));
				bookInfo.mAddTime = cursor.getLong(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_ADD_TIME));
				bookInfo.mWords = cursor.getLong(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_WORDS));
				bookInfo.mChapIdlast = cursor
						.getInt(cursor
								.getColumnIndex(HReaderTableBookShelf.KEY_CHAPIDLAST));
				bookInfo.mExtR1 = cursor.getString(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_EX_R1));
				bookInfo.mExtR2 = cursor.getString(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_EX_R2));
				bookInfo.mExtR3 = cursor.getString(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_EX_R3));
				bookInfo.mExtR4 = cursor.getString(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_EX_R4));
				bookInfo.mExtR5 = cursor.getString(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_EX_R5));
				bookInfo.mExtR6 = cursor.getString(cursor
						.getColumnIndex(HReaderTableBookShelf.KEY_EX_R6));
			}
		} catch (Exception e) {
			// A failure after bookInfo was created returns that partly filled object rather than
			// null.
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return bookInfo;
	}

	/**
	 * @brief 把book插入到表中
	 * @param bookinfo 书籍信息
	 */
	public static void insert(QReaderBookInfo bookinfo) {
		// A null bookinfo is ignored without logging.
		if (bookinfo != null) {
			try {
				// _id is left out, so SQLite assigns the next autoincrement value.
				ContentValues values = new ContentValues();
				// Nothing checks for an existing row with this bookid, so inserting the same book
				// twice gives two rows and queryAll returns both.
				values.put(HReaderTableBookShelf.KEY_BOOK_ID, bookinfo.mBookId);
				values.put(HReaderTableBookShelf.KEY_BOOK_NAME,
						bookinfo.mBookName);
				values.put(HReaderTableBookShelf.KEY_AUTHOR,
						bookinfo.mBookAuthor);
				values.put(HReaderTableBookShelf.KEY_PUBLISH,
						bookinfo.mBookPublish);
				values.put(HReaderTableBookShelf.KEY_DESCRIBE,
						bookinfo.mBookDes);
				values.put(HReaderTableBookShelf.KEY_BOOK_PATH,
						bookinfo.mBookPath);
				values.put(HReaderTableBookShelf.KEY_COVER_PATH,
						bookinfo.mCoverPath);
				values.put(HReaderTableBookShelf.KEY_COVER_URL,
						bookinfo.mCoverURL);
				values.put(HReaderTableBookShelf.KEY_CHAP_URL, bookinfo.mChapURL);
				values.put(HReaderTableBookShelf.KEY_BOOK_TYPE,
						bookinfo.mBookType);
				values.put(HReaderTableBookShelf.KEY_BOOK_TYPE2,
						bookinfo.mBookType2);
				values.put(HReaderTableBookShelf.KEY_BOOK_TYPE3,
						bookinfo.mBookType3);
				values.put(HReaderTableBookShelf.KEY_FILE_TYPE,
						bookinfo.mFileType);
				values.put(HReaderTableBookShelf.KEY_HASUPDATE,
						bookinfo.mHasUpdate);
				values.put(HReaderTableBookShelf.KEY_FINSH_FLAG,
						bookinfo.mFinshFlag);
				values.put(HReaderTableBookShelf.KEY_LASTOPEN_TIME,
						bookinfo.mLastOpenTime);
				// Within this class, addtime is written only here; update leaves it as stored.
				values.put(HReaderTableBookShelf.KEY_ADD_TIME,
						bookinfo.mAddTime);
				values.put(HReaderTableBookShelf.KEY_WORDS, bookinfo.mWords);
				values.put(HReaderTableBookShelf.KEY_CHAPIDLAST,
						bookinfo.mChapIdlast);
				values.put(HReaderTableBookShelf.KEY_EX_R1, bookinfo.mExtR1);
				values.put(HReaderTableBookShelf.KEY_EX_R2, bookinfo.mExtR2);
				values.put(HReaderTableBookShelf.KEY_EX_R3, bookinfo.mExtR3);
				values.put(HReaderTableBookShelf.KEY_EX_R4, bookinfo.mExtR4);
				values.put(HReaderTableBookShelf.KEY_EX_R5, bookinfo.mExtR5);
				values.put(HReaderTableBookShelf.KEY_EX_R6, bookinfo.mExtR6);

				SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
				// SQLiteDatabase.insert returns the new row id, or -1 on error; the value is only
				// logged.
				long result = db.insert(HReaderTableBookShelf.TABLE_NAME, null,
						values);
				HReaderLOG.E("devTest", "insert booktable result:"+result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @brief 更新表中对应bookid的书籍信息
	 * @param bookinfo 书籍信息
	 */
	public static void update(QReaderBookInfo bookinfo) {
		if (bookinfo != null) {
			try {
				// String concatenation turns a null mBookId into the text "null". The where clause
				// then matches only rows whose bookid is that text, instead of the bind throwing.
				String bookId = "" + bookinfo.mBookId;
				String where = HReaderTableBookShelf.KEY_BOOK_ID + "=?";
				// Writes only a subset of columns. hasupdate, lastopentime, addtime and exr4 to
				// exr6 are omitted and keep their stored values; updateHasUP and
				// updateLastOpenTime change the first two.
				ContentValues values = new ContentValues();
				// Writes bookid with the same value the where clause matches on.
				values.put(HReaderTableBookShelf.KEY_BOOK_ID, bookinfo.mBookId);
				values.put(HReaderTableBookShelf.KEY_BOOK_NAME,
						bookinfo.mBookName);
				values.put(HReaderTableBookShelf.KEY_AUTHOR,
						bookinfo.mBookAuthor);
				values.put(HReaderTableBookShelf.KEY_PUBLISH,
						bookinfo.mBookPublish);
				values.put(HReaderTableBookShelf.KEY_DESCRIBE,
						bookinfo.mBookDes);
				values.put(HReaderTableBookShelf.KEY_BOOK_PATH,
						bookinfo.mBookPath);
				values.put(HReaderTableBookShelf.KEY_COVER_PATH,
						bookinfo.mCoverPath);
				values.put(HReaderTableBookShelf.KEY_COVER_URL,
						bookinfo.mCoverURL);
				values.put(HReaderTableBookShelf.KEY_CHAP_URL, bookinfo.mChapURL);
				values.put(HReaderTableBookShelf.KEY_BOOK_TYPE,
						bookinfo.mBookType);
				values.put(HReaderTableBookShelf.KEY_BOOK_TYPE2,
						bookinfo.mBookType2);
				values.put(HReaderTableBookShelf.KEY_BOOK_TYPE3,
						bookinfo.mBookType3);
				values.put(HReaderTableBookShelf.KEY_FILE_TYPE,
						bookinfo.mFileType);
				values.put(HReaderTableBookShelf.KEY_FINSH_FLAG,
						bookinfo.mFinshFlag);
				values.put(HReaderTableBookShelf.KEY_WORDS, bookinfo.mWords);
				values.put(HReaderTableBookShelf.KEY_CHAPIDLAST,
						bookinfo.mChapIdlast);
				values.put(HReaderTableBookShelf.KEY_EX_R1, bookinfo.mExtR1);
				values.put(HReaderTableBookShelf.KEY_EX_R2, bookinfo.mExtR2);
				values.put(HReaderTableBookShelf.KEY_EX_R3, bookinfo.mExtR3);

				SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
				// Returns the number of rows changed: 0 when no row has this bookid, since update
				// never inserts.
				long result = db.update(HReaderTableBookShelf.TABLE_NAME,
						values, where, new String[] { bookId });
				HReaderLOG.E("devTest", "Update booktable result:"+result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @brief 通过数据库id删除本地对于的书籍
	 * @param id 数据库id
	 */
	public static void deleteByDBId(long id) {
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			// The id is appended as a number, e.g. id 7 gives "_id=7", so it needs no quoting.
			// Because _id is the primary key, at most one row matches.
			String where = HReaderTableBookShelf.KEY_ID + "=" + id;
			long result = db.delete(HReaderTableBookShelf.TABLE_NAME, where,
					null);
			HReaderLOG.E("devTest", "delete booktable bydbid result:"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @brief 通过bookId删除本地对于的书籍
	 * @param bookid 书籍id
	 */
	public static void deleteByBookId(String bookid) {
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			String where = HReaderTableBookShelf.KEY_BOOK_ID + "=?";
			// Deletes every row carrying this bookid, not just the first.
			long result = db.delete(HReaderTableBookShelf.TABLE_NAME, where,
					new String[] { bookid });
			HReaderLOG.E("devTest", "delete booktable bybookid result:"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @brief 修改bookid对应的上次打开时间为当前时间
	 * @param bookid 书籍id
	 */
	public static void updateLastOpenTime(String bookid) {
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			String where = HReaderTableBookShelf.KEY_BOOK_ID + "=?";
			ContentValues values = new ContentValues();
			// The millisecond value lands in a text column and drives the descending order used by
			// queryAll.
			values.put(HReaderTableBookShelf.KEY_LASTOPEN_TIME,
					System.currentTimeMillis());
			// Touches every row with this bookid; with no match the result is 0 and no row is
			// created.
			long result = db.update(HReaderTableBookShelf.TABLE_NAME, values,
					where, new String[] { bookid });
			HReaderLOG.E("devTest", "update booktable LU result:"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @brief 更新对应bookid的上次阅读进度
	 * @param bookid 书籍id
	 * @param chaplast 上次阅读id
	 */
	public static void updateLastChapter(String bookid, int chaplast) {
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			String where = HReaderTableBookShelf.KEY_BOOK_ID + "=?";
			ContentValues values = new ContentValues();
			// Only chapidlast changes; queryAll and query return it as mChapIdlast.
			values.put(HReaderTableBookShelf.KEY_CHAPIDLAST, chaplast);
			long result =db.update(HReaderTableBookShelf.TABLE_NAME, values, where,
					new String[] { bookid });
			HReaderLOG.E("devTest", "updateLastChapter result:"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @brief 更新对应bookid的是否有更新状态
	 * @param bookid 书籍id
	 * @param update 状态
	 */
	public static void updateHasUP(String bookid, int update) {
		try {
			SQLiteDatabase db = QReaderApplication.mHReaderDB.getDatabase();
			String where = HReaderTableBookShelf.KEY_BOOK_ID + "=?";
			ContentValues values = new ContentValues();
			// After insert, hasupdate is changed only by this method in this class, because update
			// omits the column.
			values.put(HReaderTableBookShelf.KEY_HASUPDATE, update);
			long result = db.update(HReaderTableBookShelf.TABLE_NAME, values, where,
					new String[] { bookid });
			HReaderLOG.E("devTest", "updateHasUP result:"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
