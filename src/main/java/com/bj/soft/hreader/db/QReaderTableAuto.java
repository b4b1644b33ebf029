package com.bj.soft.hreader.db;

import java.util.ArrayList;

/**
 * 自动购买记录表
 */
public class QReaderTableAuto {

	public static final String TABLE_NAME = "auto_buy";

	public static final String KEY_ID = "_id";
	public static final String BOOK_ID = "book_id";
	public static final String CHAPTER_ID = "chapter_id";
	public static final String ADD_TIME = "add_time";

	/**
	 * 生成创建表的SQL语句
	 */
	public static String getCreateTableSQL() {
		// Columns appear in the CREATE statement in the order they are added here.
		ArrayList<HReaderTableFiled> filedList = new ArrayList<HReaderTableFiled>();
		filedList.add(new HReaderTableFiled(KEY_ID, "integer primary key autoincrement"));
		filedList.add(new HReaderTableFiled(BOOK_ID, "text"));
		filedList.add(new HReaderTableFiled(CHAPTER_ID, "integer"));
		filedList.add(new HReaderTableFiled(ADD_TIME, "text"));

		StringBuilder builder = new StringBuilder();
		// Running this again does nothing when the table exists. It never changes the columns of
		// an existing table.
		builder.append("create table if not exists ");
		builder.append(TABLE_NAME);
		builder.append(" (");
		int size = filedList.size();
		for (int i = 0; i < size; i++) {
			HReaderTableFiled filed = filedList.get(i);
			builder.append(filed.mFiledName);
			builder.append(" ");
			builder.append(filed.mFiledType);
			// Commas go only between columns, giving "create table if not exists auto_buy (_id
			// integer primary key autoincrement,book_id text,chapter_id integer,add_time text);".
			if (i != size - 1) {
				builder.append(",");
			}
		}
		builder.append(");");
		return builder.toString();
	}
}
