/*
 * Pairs one column name with its SQL type text, which getCreateTableSQL joins as "name type".
 */
package com.bj.soft.hreader.db;

/**
 * @brief 表的字段信息
 * 
 */
public class HReaderTableFiled {

	public String mFiledName = "";
	public String mFiledType = "";

	/**
	 * 构造
	 */
	public HReaderTableFiled(String FiledName, String FiledType) {
		mFiledName = FiledName;
		mFiledType = FiledType;
	}
}
