package com.bj.soft.hreader.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.config.QReaderConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * url 拼装工具类
 */
public class HReaderUrlUtils {

    /**
     * 拼装通用参数
     */
    public static void putCommonParams(Context ctx, Map<String, String> maps, boolean isGet) {
        // Fills maps in place with the shared request fields. Existing entries with the same keys
        // are overwritten.
        maps.put("v01", "");
        maps.put("platId", "1");
        maps.put("F", getSex());
        try {
            // For GET, the channel, user, brand and maker values are URL-encoded because they go
            // into the query string. For POST, the raw values are used. An empty channel or user
            // id becomes "" rather than being encoded.
            if (isGet) {
                maps.put("v02", TextUtils.isEmpty(QReaderConfig.getChannelId(ctx)) ? "" : URLEncoder.encode(QReaderConfig.getChannelId(ctx), "utf-8"));
                maps.put("v03", TextUtils.isEmpty(QReaderConfig.getUserId()) ? "" : URLEncoder.encode(QReaderConfig.getUserId(), "utf-8"));
                maps.put("u09", URLEncoder.encode(HReaderPhoneUtils.getBrand(), "utf-8"));
                maps.put("u10", URLEncoder.encode(HReaderPhoneUtils.getFirm(), "utf-8"));
            } else {
                maps.put("v02", QReaderConfig.getChannelId(ctx));
                maps.put("v03", QReaderConfig.getUserId());
                maps.put("u09", HReaderPhoneUtils.getBrand());
                maps.put("u10", HReaderPhoneUtils.getFirm());
            }
        } catch (Exception e) {
            // If encoding throws, the rest of the keys in this try block are skipped. The fields
            // after the try block are still added.
            e.printStackTrace();
        }
        maps.put("v06", "");
        maps.put("v07", QReaderConfig.getUUID());
        maps.put("v08", QReaderConfig.getAppId(ctx));
        maps.put("v09", "");
        maps.put("v11", "");
        maps.put("a01", "0");
        maps.put("a02", "0");
        // Fixed values are sent unchanged with every request.
        maps.put("a03", "31780");
        maps.put("a04", "xsbd01");
        maps.put("a05", "1");
        maps.put("a06", HReaderPhoneUtils.getPackageName(ctx));
        // Numeric results are turned into strings by concatenating with "". A null result becomes
        // the text "null".
        maps.put("a07", "" + HReaderPhoneUtils.getAppVersionCode(ctx));
        maps.put("a08", HReaderPhoneUtils.getAppVersionName(ctx));
        maps.put("u01", HReaderPhoneUtils.getIMEI(ctx));
        maps.put("u02", HReaderPhoneUtils.getIMSI(ctx));
        maps.put("u03", HReaderPhoneUtils.getPhoneNum(ctx));
        maps.put("u04", "" + HReaderPhoneUtils.getICCID(ctx));
        maps.put("u05", "" + HReaderNetUtils.getNetType(ctx));
        maps.put("u06", "" + HReaderSMSUtils.getSIMType(ctx));
        maps.put("u07", HReaderPhoneUtils.getModelNumber());
        maps.put("u08", HReaderPhoneUtils.getAndroidVersion());
        maps.put("u11", HReaderPhoneUtils.getScreenPix(ctx));
        maps.put("u12", HReaderPhoneUtils.getSmsCenter(ctx));
        maps.put("u13", "" + HReaderPhoneUtils.getVersionCode());
        maps.put("u14", HReaderPhoneUtils.getBoard());
        maps.put("u16", HReaderPhoneUtils.getMacAddress());
        maps.put("u19", HReaderPhoneUtils.getDeviceSN());
        maps.put("u20", HReaderPhoneUtils.getSDCID());
        maps.put("u21", HReaderPhoneUtils.getAndroidID(ctx));
        maps.put("u28", QReaderConfig.getLatitude());
        maps.put("u29", QReaderConfig.getLongitude());
    }

    /**
     * 拼装通用参数
     *
     * @return
     */
    public static String getCommonParams(Context ctx) {
        // The model, Android version and brand come URL-encoded from their getters and the maker
        // is encoded here; the other values are not, so one containing & or = would break the
        // query string. Null getters appear as "null".
        String userSex = "&F=" + getSex();
        String UserChannelID = "&v02=" + QReaderConfig.getChannelId(ctx);
        String userID = "&v03=" + QReaderConfig.getUserId();
        String UUID = "&v07=" + QReaderConfig.getUUID();
        String appID = "&v08=" + QReaderConfig.getAppId(ctx);
        String packageName = "&a06=" + HReaderPhoneUtils.getPackageName(ctx);
        String a07 = "&a07=" + HReaderPhoneUtils.getAppVersionCode(ctx);
        String a08 = "&a08=" + HReaderPhoneUtils.getAppVersionName(ctx);
        String u01 = "&u01=" + HReaderPhoneUtils.getIMEI(ctx);
        String u02 = "&u02=" + HReaderPhoneUtils.getIMSI(ctx);
        String u03 = "&u03=" + HReaderPhoneUtils.getPhoneNum(ctx);
        String u04 = "&u04=" + HReaderPhoneUtils.getICCID(ctx);
        String u05 = "&u05=" + HReaderNetUtils.getNetType(ctx);
        String u06 = "&u06=" + HReaderSMSUtils.getSIMType(ctx);
        String u07 = "&u07=" + HReaderPhoneUtils.getModelNumber();
        String u08 = "&u08=" + HReaderPhoneUtils.getAndroidVersion();
        String u09 = "&u09=" + HReaderPhoneUtils.getBrand();
        String u10 = "&u10=" + Uri.encode(HReaderPhoneUtils.getFirm());
        String u11 = "&u11=" + HReaderPhoneUtils.getScreenPix(ctx);
        String u12 = "&u12=" + HReaderPhoneUtils.getSmsCenter(ctx);
        String u13 = "&u13=" + HReaderPhoneUtils.getVersionCode();
        String u14 = "&u14=" + HReaderPhoneUtils.getBoard();
        String u16 = "&u16=" + HReaderPhoneUtils.getMacAddress();
        String u19 = "&u19=" + HReaderPhoneUtils.getDeviceSN();
        String u20 = "&u20=" + HReaderPhoneUtils.getSDCID();
        String u21 = "&u21=" + HReaderPhoneUtils.getAndroidID(ctx);
        String u28 = "&u28=" + QReaderConfig.getLatitude();
        String u29 = "&u29=" + QReaderConfig.getLongitude();

        // The result has no leading "?" or "&", so callers must add the separator themselves. Here
        // v06 is sent as 0, while putCommonParams sends "".
        return "v01=" + "" +
                "&platId=1" +
                userSex +
                UserChannelID +
                userID +
                "&v06=" + 0 +
                UUID +
                appID +
                "&v09=" + "" +
                "&v11=" + "" +
                "&a01=0" +
                "&a02=0" +
                "&a03=31780" +
                "&a04=xsbd01" +
                "&a05=1" +
                packageName +
                a07 +
                a08 +
                u01 +
                u02 +
                u03 +
                u04 +
                u05 +
                u06 +
                u07 +
                u08 +
                u09 +
                u10 +
                u11 +
                u12 +
                u13 +
                u14 +
                u16 +
                u19 +
                u20 +
                u21 +
                u28 +
                u29;
    }

    /**
     * 对插屏中引流的URL处理，以防URL中没有包含公共参数，需要在UR后添加公共参数
     *
     * @param context
     * @param oldURL
     * @return 添加公共参数后的URL
     */
    public static String appendURLParam(Context context, String oldURL) {
        // A null URL becomes "". Other URLs are changed only if they contain one of the two host
        // strings after index 0 (or start with the server setting's base) and carry neither
        // "&v02=" nor "&v03=".
        if (oldURL == null)
            oldURL = "";
        else {
            if ((oldURL.indexOf("203.0.113.6") > 0 || oldURL.indexOf("203.0.113.122") > 0 || oldURL.startsWith(QReaderConstant.getServerURL())))
                if (oldURL.indexOf("&v02=") <= 0 && oldURL.indexOf("&v03=") <= 0) {
                    String newURL;
                    if (oldURL.indexOf('?') >= 0) {
                        newURL = oldURL + "&" + getLessCommonParams(context);
                    } else {
                        newURL = oldURL + "?" + getLessCommonParams(context);
                    }
                    HReaderLOG.E("dalongTest", "append urlParam:"+newURL);
                    oldURL = newURL;
                }
        }
        return oldURL;
    }


    /**
     * 拼装通用参数 ,减少参数版本
     *
     * @param ctx
     * @return
     */
    public static String getLessCommonParams(Context ctx) {
        // This is a shorter parameter set for URLs that get parameters appended to them.
        StringBuilder lessCommonParams = new StringBuilder();

        try {
            // These four values are URL-encoded. If encoding fails, the later fields are still
            // appended, but the string may then start with "&v01=".
            lessCommonParams.append("v02=" + URLEncoder.encode(QReaderConfig.getChannelId(ctx), "utf-8"));
            lessCommonParams.append("&v03=" + URLEncoder.encode(QReaderConfig.getUserId(), "utf-8"));
            lessCommonParams.append("&u09=" + URLEncoder.encode(HReaderPhoneUtils.getBrand(), "utf-8"));
            lessCommonParams.append("&u10=" + URLEncoder.encode(HReaderPhoneUtils.getFirm(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        lessCommonParams.append("&v01=");
        lessCommonParams.append("&platId=1");
        lessCommonParams.append("&F=" + getSex());
        lessCommonParams.append("&v07=" + QReaderConfig.getUUID());
        lessCommonParams.append("&v08=" + QReaderConfig.getAppId(ctx));
        lessCommonParams.append("&a06=" + HReaderPhoneUtils.getPackageName(ctx));
        lessCommonParams.append("&a07=" + HReaderPhoneUtils.getAppVersionCode(ctx));
        lessCommonParams.append("&u01=" + HReaderPhoneUtils.getIMEI(ctx));
        lessCommonParams.append("&u02=" + HReaderPhoneUtils.getIMSI(ctx));
        lessCommonParams.append("&u04=" + HReaderPhoneUtils.getICCID(ctx));
        lessCommonParams.append("&u05=" + HReaderNetUtils.getNetType(ctx));
        lessCommonParams.append("&u06=" + HReaderSMSUtils.getSIMType(ctx));
        lessCommonParams.append("&u13=" + HReaderPhoneUtils.getVersionCode());

        // The fixed p=1 appears only in this shorter set.
        lessCommonParams.append("&p=1");

        lessCommonParams.append("&u28=" + QReaderConfig.getLatitude());
        lessCommonParams.append("&u29=" + QReaderConfig.getLongitude());

        return lessCommonParams.toString();
    }

    /**
     * Falls back to "CM" when no sex value is configured. An empty string also counts as not
     * configured.
     */
    private static String getSex() {
        String userSex = "CM";
        if (!TextUtils.isEmpty(QReaderConfig.getSexUser()))
            userSex = QReaderConfig.getSexUser();
        return userSex;
    }
}
