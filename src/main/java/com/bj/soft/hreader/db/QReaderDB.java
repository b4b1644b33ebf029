/*
 * Keeps one process-wide helper for the hreader_db database file and hands out an SQLiteDatabase
 * opened on demand. getInstance builds the object once under a class lock. getDatabase calls
 * openDatabase every time, so a handle that was never opened or has been closed is reopened,
 * writable if possible. The nested helper creates four tables when the file is first created and
 * only logs on upgrade. closeDatabase closes the helper and drops the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.bj.soft.hreader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bj.soft.hreader.utils.HReaderLOG;

import java.io.File;

public class QReaderDB
{
    
    private static final String DATABASE_NAME = "hreader_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which only logs, so existing
     * tables would keep their old columns.
     */
    private static final int DATABASE_VERSION = 1;

    /** 数据库Open接口对象 **/
    private SQLiteOpenHelper mOpenHelper;

    /** 数据库操作对象 **/
    private SQLiteDatabase mSqLiteDatabase;

    /** 全局对象 **/
    private Context mContext;

    /** 单例 **/
    private static volatile QReaderDB instance = null;

    private QReaderDB(Context context)
    {
        super();
        this.mContext = context;
        this.mOpenHelper = new DatabaseHelper(this.mContext);
    }

    /**
     * 获取单例
     *
     * @param context
     *            全局对象
     */
    public static QReaderDB getInstance(Context context)
    {
        // Double-checked locking on the volatile field; only the first caller's context is kept,
        // and later contexts are ignored.
        if (instance == null)
        {
            synchronized (QReaderDB.class)
            {
                if (instance == null)
                {
                    instance = new QReaderDB(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取SQLiteOpenHelper
     */
    public SQLiteOpenHelper getSQLiteOpenHelper()
    {
        return mOpenHelper;
    }

    /**
     * 数据库未打开时打开数据库, 无法以可写方式打开时以只读方式打开
     **/
    public void openDatabase() throws SQLiteException
    {
        if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen())
        {
            synchronized (QReaderDB.class)
            {
                // The check is repeated inside the lock so two threads that both saw a closed
                // handle open it only once.
                if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen())
                {
                    try
                    {
                        mSqLiteDatabase = mOpenHelper
                                .getWritableDatabase();
                    }
                    catch (SQLiteException e)
                    {
                        // When a writable open throws SQLiteException, a read-only handle is taken
                        // instead, so writes through it can fail.
                        mSqLiteDatabase = mOpenHelper.getReadableDatabase();

                    }
                }
            }
        }
    }

    /**
     * 获取SQLiteDatabase对象
     */
    public SQLiteDatabase getDatabase()
    {
        // 取值的时候直接check
        openDatabase();
        return mSqLiteDatabase;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase()
    {
        mOpenHelper.close();
        // Clearing instance makes the next getInstance construct a new helper instead of reusing
        // the closed one.
        instance = null;
    }

    /**
     * 删除数据库
     */
    public boolean deleteDatabase()
    {
        File f = mContext.getDatabasePath(DATABASE_NAME);
        // File.delete returns false when the file is absent or could not be removed.
        return f.delete();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        
        public DatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        public DatabaseHelper(Context context, String name)
        {
            // Uses version 1 and no cursor factory with the given file name.
            this(context, name, 1);
        }

        public DatabaseHelper(Context context)
        {
            this(context, DATABASE_NAME, DATABASE_VERSION);
        }

        public DatabaseHelper(Context context, int version)
        {
            this(context, DATABASE_NAME, null, version);
        }

        public DatabaseHelper(Context context, String name,
                int version)
        {
            this(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            HReaderLOG.E("devTest", "Create Database.");
            // 创建表 table
            db.execSQL(HReaderTableBookShelf.getCreateTableSQL());
            db.execSQL(HReaderTableLastRead.getCreateTableSQL());
            db.execSQL(HReaderTableUserInfo.getCreateTableSQL());
            db.execSQL(QReaderTableAuto.getCreateTableSQL());
        }
        
        @Override
        public synchronized void close()
        {
            HReaderLOG.E("devTest", "close Database.");
            super.close();
        }
        
        @Override
        public void onOpen(SQLiteDatabase db)
        {
            HReaderLOG.E("devTest", "open Database.");
            super.onOpen(db);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            HReaderLOG.E("devTest", "update Database.");
        }
    }
}
