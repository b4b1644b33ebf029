package com.bj.soft.hreader.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

/**
 * 夜间模式管理类
 */
public class HReaderNightMode {

	/**
	 * One instance is shared by every caller; the WindowManager and overlay view are those of the
	 * Activity that last showed the overlay, and are let go when it is removed.
	 */
	private static HReaderNightMode mInstance = null;
	private TextView mNightView = null;
	private WindowManager mWindowManager = null;
	
	private HReaderNightMode(Activity act){
		mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE); 
	}
	
	public static HReaderNightMode getInstance(Activity act){
		if(null == mInstance){
			synchronized (HReaderNightMode.class) {
				if(null == mInstance){
					// The WindowManager is taken again from each Activity that shows the overlay.
					mInstance = new HReaderNightMode(act);
				}
			}
		}
		return mInstance;
	}
	
	public void showNightMode(Activity act,boolean isNight){
		if(isNight){
		    showNightWindow(act);
		}else{
			showDayWindow();
		}
	}
	
	
	/**
	 * 显示夜间模式的窗口
	 */
	@SuppressLint("NewApi")
	private void showNightWindow(Activity act){
		// The overlay view is built for this Activity; one still shown for another Activity is
		// removed first.
		if(null != mNightView && mNightView.getContext() != act){
			showDayWindow();
		}
		mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		if(null == mNightView){
			mNightView = new TextView(act);
			// Alpha 0xaa over black dims the content underneath without hiding it.
			mNightView.setBackgroundColor(0xaa000000);
		}
		LayoutParams para = new LayoutParams(  
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,  
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
		para.gravity = Gravity.BOTTOM;
		para.y = 10;
		try{
			if(null != mWindowManager){
				// Adding a view that is already attached throws; the catch below swallows that, so
				// calling this twice only logs a stack trace.
				mWindowManager.addView(mNightView, para);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 显示日间模式的窗口
	 */
	@SuppressLint("NewApi")
	private void showDayWindow(){
		try{
			if(null != mWindowManager){
				// If no overlay was ever created or added, removeView fails and the exception is
				// only logged.
				mWindowManager.removeView(mNightView);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Nothing of the Activity is kept once its overlay is gone.
		mNightView = null;
		mWindowManager = null;
	}
}
