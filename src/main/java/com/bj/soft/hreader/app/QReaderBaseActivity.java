/*
 * Base activity for the reader's screens. On each resume it reports the page to TCAgent under the
 * subclass's simple class name and applies night mode by laying a translucent dark view over the
 * window through WindowManager. It also sets window brightness from QReaderConfig, and onPause
 * ends the TCAgent page with the same name. Subclasses get helpers for a single progress dialog, a
 * customer-service dialog and a two-button prompt dialog. The customer-service dialog shows the
 * channel id when "contact us" is tapped twice quickly.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.utils.HReaderBrightnessUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPhoneUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderViewUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * Activity的基类
 */
public abstract class QReaderBaseActivity extends Activity {
	
	// 自定义 ProgressDialog 样式 框体
	private Dialog mProgressDialog = null;
	
	/**
	 * Created once and reused; showNightWindow adds it to the window and showDayWindow removes it.
	 */
	private TextView mNightView = null;
	
	/**
	 * Stays null until showNightWindow first runs, so showDayWindow does nothing before then.
	 */
	private WindowManager mWindowManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		HReaderLOG.E("dalongTest", "onResume");
		try {
			String name = this.getClass().getSimpleName();
			HReaderLOG.E("dalongTest", "onresume name---"+name);
			// Paired with TCAgent.onPageEnd in onPause, which uses the same simple name so start
			// and end match.
			TCAgent.onPageStart(this, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Read again on every resume, so a mode change made on another screen takes effect when
		// the user returns here.
		boolean isNight = QReaderConfig.getCommonNightMode();
		if (isNight)
			showNightWindow();
		else 
			showDayWindow();

		boolean followSystem = QReaderConfig.isFollowSettingLight();
		if (followSystem) {
			// Passes -1 when following the system setting; otherwise the stored level from
			// QReaderConfig is applied to this window only.
			HReaderBrightnessUtils.setCurWindowBrightness(this, -1);
		} else {
			int settingLight = QReaderConfig.getScreenLight(getApplicationContext());
			HReaderBrightnessUtils.setCurWindowBrightness(this, settingLight);
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		HReaderLOG.E("dalongTest", "onPause");
		try {
			String name = this.getClass().getSimpleName();
			HReaderLOG.E("dalongTest", "pause name---"+name);
			TCAgent.onPageEnd(getApplicationContext(), name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		HReaderLOG.E("dalongTest", "onStop");
		String name = this.getClass().getSimpleName();
		HReaderLOG.E("dalongTest", "onStop name---"+name);
	}
	@Override
	protected void onDestroy() {
		// The night overlay goes with the window; onResume adds it again for a new one.
		showDayWindow();
		super.onDestroy();
		HReaderLOG.E("dalongTest", "onDestroy");
	}
	
	/**
	 * 显示ProgressDialog
	 * 
	 * @param msg
	 */
	public void showProgressDialog(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Drops any dialog still showing so only one is referenced. Inside this
					// runnable the call runs at once, because runOnUiThread runs inline when
					// already on the UI thread.
					hideProgressDialog();
							
					mProgressDialog = HReaderViewUtils.progressCustomDialog(QReaderBaseActivity.this, msg, false, null);

					// The new dialog is not shown while the activity is finishing.
					if (mProgressDialog != null && QReaderBaseActivity.this != null && QReaderBaseActivity.this.isFinishing() != true) {
						mProgressDialog.show();
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	/**
	 * 隐藏ProgressDialog
	 */
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						
						mProgressDialog.dismiss();
						// The reference is cleared only when the dialog was showing; one that
						// exists but is hidden keeps its reference.
						mProgressDialog = null;
					}
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 *@param userId
	 *显示提示客服对话框
	 */
	public void showKfDialog(String userId) {
		
		// Layout and view ids are looked up by resource name at run time through HReaderResUtils,
		// not through generated R constants.
		int kf_dialog = HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_kf_dialog");
		View kfview = View.inflate(this, kf_dialog, null);
		
		int tv_kfphone_number = HReaderResUtils.getIdByName(getApplicationContext(), "id", "tv_kfphone_number");
		final TextView tvKfPhoneNumber = (TextView) kfview.findViewById(tv_kfphone_number);
		
		int btn_iknow = HReaderResUtils.getIdByName(getApplicationContext(), "id", "hreader_btn_dialog_ikonw");
		Button btnIknow = (Button) kfview.findViewById(btn_iknow);
		
		int tv_current_userid = HReaderResUtils.getIdByName(getApplicationContext(), "id", "tv_current_userid");
		TextView tvCurUserId = (TextView) kfview.findViewById(tv_current_userid);
		tvCurUserId.setText(userId);
		
		int tv_current_version = HReaderResUtils.getIdByName(getApplicationContext(), "id", "tv_current_version");
		TextView tvCurrentVersion = (TextView) kfview.findViewById(tv_current_version);
		String versionName = HReaderPhoneUtils.getAppVersionName(QReaderBaseActivity.this);
		tvCurrentVersion.setText("V" + versionName);
		
		final String kfPhone = HReaderResUtils.getKfPhone(getApplicationContext());
		tvKfPhoneNumber.setText(kfPhone);
		
		tvKfPhoneNumber.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();  
		        intent.setAction(Intent.ACTION_DIAL);  
		        // ACTION_DIAL opens the dialer with the number filled in; it does not place the
		        // call.
		        intent.setData(Uri.parse("tel:" + kfPhone));
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        startActivity(intent);  
			}
		});
		
		int tv_kfqq_number = HReaderResUtils.getIdByName(getApplicationContext(), "id", "tv_kfqq_number");
		final TextView kfqq = (TextView) kfview.findViewById(tv_kfqq_number);
		
		// Created before the listeners below so that they can capture and dismiss it.
		final Dialog dialog = HReaderViewUtils.createCustomConfirmDialog1(QReaderBaseActivity.this, kfview, true , null);
		btnIknow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (dialog != null && dialog.isShowing() == true) {
					dialog.dismiss();
				}
			}
		});
		
		int tv_contact_us = HReaderResUtils.getIdByName(getApplicationContext(), "id", "hreader_tv_contact_us");
		TextView tvContactUs = (TextView) kfview.findViewById(tv_contact_us);
		
		tvContactUs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showToastChannel();
			}
		});
		try {
			// Underlines the QQ number so it reads as a link; a failure here is caught and the
			// dialog is still shown.
			kfqq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			kfqq.getPaint().setAntiAlias(true);
			kfqq.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing() == true) {
						dialog.dismiss();
					}
						
					// The QQ number is taken from the text already in the view, since this method
					// never sets it. Empty text does nothing beyond dismissing the dialog.
					String kfQQ = kfqq.getText().toString();
					if (TextUtils.isEmpty(kfQQ) != true) {
						try {
							HReaderPhoneUtils.openChatQQ(QReaderBaseActivity.this, kfQQ);
						} catch(final Exception ex) {
							ex.printStackTrace();
						} 
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.show();
	}
	
	// 记录 点击次数
	private long mClickCount = 0;
	
	/**
	 * Created lazily on the main looper at the first tap.
	 */
	private Handler mHandler;
	
	/**
	 * Resets the tap count when 500 ms pass without a second tap.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mClickCount = 0;
		}
	};
	
	// 500 毫秒内连续点击两次时显示渠道号
	private void showToastChannel() {
		
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		
		// Example: the first tap makes the count 1 and schedules a reset after 500 ms. A second
		// tap inside that window sees 2, toasts the channel id, zeroes the count and cancels the
		// pending reset. A tap after the reset sees 1 again.
		mClickCount++;
		if (mClickCount == 1) {
			mHandler.postDelayed(mRunnable, 500);
			
		} else {
			String channel = QReaderConfig.getChannelId(getApplicationContext());
			HReaderViewUtils.toast(QReaderBaseActivity.this, channel, Toast.LENGTH_LONG);
			
			mClickCount = 0;
			mHandler.removeCallbacks(mRunnable);
		}

	}
	public void showNightWindow() {
		// Removes any overlay already added, so repeated resumes never add the same view to the
		// window twice.
		showDayWindow();
		if (mNightView == null) {
			mNightView = new TextView(this);
			// Alpha 0xaa is 170 of 255, a black layer about two-thirds opaque.
			mNightView.setBackgroundColor(0xaa000000);
		}
		// NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key input pass through the overlay to
		// the activity beneath.
		LayoutParams mNightViewLP = new LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION,
		        LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
		        PixelFormat.TRANSLUCENT);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mNightViewLP.gravity = Gravity.BOTTOM;
		mNightViewLP.y = 10;
		try {
			if (mWindowManager != null)
				mWindowManager.addView(mNightView, mNightViewLP);
		} catch (Exception ex) {
			ex.printStackTrace();
        }
	}
	
	public void showDayWindow() {
		try {
			// removeView throws if the overlay is not currently added, for example on a day-mode
			// resume. The catch absorbs that case.
			if (mWindowManager != null) 
				mWindowManager.removeView(mNightView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 显示温馨提示对话框
	 * @param showMsg
	 * @param isCancelable
	 * @param confirmListener
	 * @param cancelListener
	 */
	protected void showWxtsDialog(String showMsg, boolean isCancelable,
			final android.view.View.OnClickListener confirmListener,
			final android.view.View.OnClickListener cancelListener) {
		int hreader_dialog_wxts = HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_dialog_wxts");
		View view = View.inflate(this, hreader_dialog_wxts, null);
		int hreader_tv_show_msg = HReaderResUtils.getIdByName(getApplicationContext(), "id", "hreader_tv_show_msg");
		TextView showMsgTv = (TextView) view.findViewById(hreader_tv_show_msg);
		showMsgTv.setText(showMsg);
		int hreader_btn_confirm = HReaderResUtils.getIdByName(getApplicationContext(), "id", "hreader_btn_confirm");
		Button confirmBtn = (Button) view.findViewById(hreader_btn_confirm);
		int hreader_btn_cancel = HReaderResUtils.getIdByName(getApplicationContext(), "id", "hreader_btn_cancel");
		Button canCelBtn = (Button) view.findViewById(hreader_btn_cancel);
		// isCancelable decides whether the dialog can be dismissed outside the two buttons.
		final Dialog dialog = HReaderViewUtils.createCustomConfirmDialog1(QReaderBaseActivity.this, view, isCancelable , null);
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The caller's listener runs first and the dialog is dismissed afterwards; either
				// listener may be null.
				if (confirmListener  != null)
					confirmListener.onClick(v);
				if (dialog != null && dialog.isShowing() == true) {
					dialog.dismiss();
				}
			}
		});
		canCelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (cancelListener  != null)
					cancelListener.onClick(v);
				if (dialog != null && dialog.isShowing() == true) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
}
