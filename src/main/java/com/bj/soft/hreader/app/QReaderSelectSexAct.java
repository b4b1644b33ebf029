package com.bj.soft.hreader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.data.HReaderUmUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUtils;

/**
 * 阅读偏好
 */
public class QReaderSelectSexAct extends QReaderBaseActivity {

	/** 男生偏好 */
	public static final String SEX_BOY = "M";

	/** 女生偏好 */
	public static final String SEX_GIRL = "W";

	/**
	 * Opened from the settings screen, the page slides in like the other settings pages.
	 */
	public static void startActivity(Activity activity, boolean isFromSetting) {
		// When not opened from settings, the default activity transition is used.
		Intent intent = new Intent(activity, QReaderSelectSexAct.class);
		activity.startActivity(intent);
		if (isFromSetting) {
			int hreader_push_left_in_id = HReaderResUtils.getIdByName(activity.getApplicationContext(), "anim", "hreader_push_left_in");
			int hreader_push_left_out_id = HReaderResUtils.getIdByName(activity.getApplicationContext(), "anim", "hreader_push_left_out");
			// This must follow startActivity, because the pending transition applies to the
			// activity just started.
			HReaderUtils.overridePendingTransition(activity, hreader_push_left_in_id, hreader_push_left_out_id);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int hreader_select_sex_act_id = HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_select_sex_act");
		setContentView(hreader_select_sex_act_id);

		int ll_sex_boy_id = HReaderResUtils.getIdByName(getApplicationContext(), "id", "ll_sex_boy");
		findViewById(ll_sex_boy_id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectSex(SEX_BOY);
			}
		});
		int ll_sex_girl_id = HReaderResUtils.getIdByName(getApplicationContext(), "id", "ll_sex_girl");
		findViewById(ll_sex_girl_id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectSex(SEX_GIRL);
			}
		});
	}

	// 保存偏好并上报，HReaderUrlUtils 之后以参数 F 发送
	private void selectSex(String sex) {
		// finish() returns no result. Other screens read the choice through
		// QReaderConfig.getSexUser().
		QReaderConfig.setSexUser(sex);
		HReaderUmUtils.onSexClick(getApplicationContext(), sex);
		finish();
	}
}
