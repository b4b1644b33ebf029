/*
 * Starts the application process by storing the application context, getting the shared QReaderDB
 * instance and opening two private SharedPreferences files. These are kept in public static fields
 * that other code reads directly. It then starts TCAgent, with errors during that setup caught and
 * printed. setLogDebug and getLogDebug keep a debug flag through QReaderPrefHelper.
 * uninitApplication closes the database before ending the process.
 */
package com.bj.soft.hreader.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bj.soft.hreader.db.QReaderDB;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.tendcloud.tenddata.TCAgent;

/**
 * Application 类
 */
public class QReaderApplication extends Application {

	/**
	 * Set by initApplication; uninitApplication sets it back to null after closing the database.
	 */
	public static QReaderDB mHReaderDB = null;

	public static Context mContext = null;
	
	public static SharedPreferences mDefaultPref = null;
	
	public static SharedPreferences mReaderStylePref = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before initApplication, which opens both preference files through
		// mContext.
		mContext = getApplicationContext();
		
		initApplication();
	}
	
	/**
	 * 初始化相关工具类
	 */
	public void initApplication() {
		
		mHReaderDB = QReaderDB.getInstance(getApplicationContext());
		
		mDefaultPref = mContext.getSharedPreferences("default_config", Context.MODE_PRIVATE);
		mReaderStylePref = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		HReaderLOG.E("dalongTest", "initApplication");
		// 初始化 TCAgent
		try {
			// Writes false to the stored flag on every start, so a true value set earlier lasts
			// only until the next launch.
			setLogDebug(false);
			HReaderLOG.E("dalongTest", "init TCAgent");
			TCAgent.init(this);
			TCAgent.setReportUncaughtExceptions(true);
			TCAgent.setAntiCheatingEnabled(getApplicationContext(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 删除application时调用的方法
	 */
	public void uninitApplication(){
		try {
			
			if (mHReaderDB !=null) {
				
				mHReaderDB.closeDatabase();
				mHReaderDB = null;
			} 
			// Terminates the current process right after the database is closed.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		mHReaderDB.closeDatabase();
	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	/**
	 * 
	 * 方法描述：设置 全局控制 debug
	 * 
	 * @param isEnable
	 *            log是否启用
	 */
	public static void setLogDebug(boolean isEnable) {
		HReaderLOG.E("dalongTest", "setLogDebug--:" + isEnable);
		QReaderPrefHelper.setBoolean("qr_logdebug_key", isEnable);
	}
	public static boolean getLogDebug() {
		return QReaderPrefHelper.getBoolean("qr_logdebug_key", false);
	}
}
