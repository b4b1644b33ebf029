package com.bj.soft.hreader.config;

import android.content.Context;
import android.provider.Settings;

import com.bj.soft.hreader.app.QReaderPrefHelper;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.db.HReaderTableUserInfo;
import com.bj.soft.hreader.setting.HReaderSettingAct;
import com.bj.soft.hreader.utils.HReaderResUtils;

import java.util.UUID;

/**
 * 用户设置，经 QReaderPrefHelper 保存
 */
public class QReaderConfig {

	public static boolean getCommonNightMode() {
		return QReaderPrefHelper.getBoolean("qr_common_night_mode", false);
	}

	public static void setCommonNightMode(boolean isNight) {
		QReaderPrefHelper.setBoolean("qr_common_night_mode", isNight);
	}

	public static boolean isFollowSettingLight() {
		return QReaderPrefHelper.getBoolean("qr_follow_setting_light", HReaderSettingAct.FOLLOW_SETTING_LIGHT_DEFAULT);
	}

	public static void setFollowSettingLight(boolean follow) {
		QReaderPrefHelper.setBoolean("qr_follow_setting_light", follow);
	}

	/** 屏幕亮度 0-255，未设置时取系统亮度 */
	public static int getScreenLight(Context ctx) {
		// If the system brightness cannot be read, 128 is used. Once a value has been stored, it
		// wins over the system setting.
		int systemLight = Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		return QReaderPrefHelper.getInt("qr_screen_light", systemLight);
	}

	public static void setScreenLight(int light) {
		QReaderPrefHelper.setInt("qr_screen_light", light);
	}

	/** 删除书籍时是否删除本地资源 */
	public static boolean getDeleteBookRes() {
		return QReaderPrefHelper.getBoolean("qr_delete_book_res", false);
	}

	public static void setDeleteBookRes(boolean delete) {
		QReaderPrefHelper.setBoolean("qr_delete_book_res", delete);
	}

	public static boolean isAutoBuyChapter() {
		return QReaderPrefHelper.getBoolean("qr_auto_buy_chapter", false);
	}

	public static void setAutoBuyChapter(boolean autoBuy) {
		QReaderPrefHelper.setBoolean("qr_auto_buy_chapter", autoBuy);
	}

	public static void setFirstAutoBuy(boolean first) {
		QReaderPrefHelper.setBoolean("qr_first_auto_buy", first);
	}

	/** 阅读偏好，未选择时为 "" */
	public static String getSexUser() {
		return QReaderPrefHelper.getString("qr_sex_user", "");
	}

	public static void setSexUser(String sex) {
		QReaderPrefHelper.setString("qr_sex_user", sex);
	}

	/** 已保存用户的 id，没有用户时为 "" */
	public static String getUserId() {
		QReaderUserInfo userInfo = HReaderTableUserInfo.query();
		// A missing user and a user without an id both give "", so callers need no null check.
		return userInfo == null || userInfo.mUserId == null ? "" : userInfo.mUserId;
	}

	/** 首次调用时生成，之后保持不变 */
	public static synchronized String getUUID() {
		String uuid = QReaderPrefHelper.getString("qr_uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			QReaderPrefHelper.setString("qr_uuid", uuid);
		}
		return uuid;
	}

	public static String getLatitude() {
		return QReaderPrefHelper.getString("qr_latitude", "");
	}

	public static String getLongitude() {
		return QReaderPrefHelper.getString("qr_longitude", "");
	}

	public static String getChannelId(Context ctx) {
		return HReaderResUtils.getChannelId(ctx);
	}

	public static String getAppId(Context ctx) {
		return HReaderResUtils.getAppId(ctx);
	}
}
