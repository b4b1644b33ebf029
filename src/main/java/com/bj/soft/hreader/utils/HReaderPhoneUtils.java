/*
 * Gathers device, build, telephony, network and package details as plain strings or ints. Most
 * methods read a platform API inside a try block that prints the exception and falls back to "" or
 * 0, so callers get a value instead of an exception. Several string getters URL-encode build
 * fields, and many log their result through HReaderLOG. The bitmap helpers tile a source image
 * across a canvas sized from the application context's display, and the last two methods launch
 * view intents for chat URIs. No fields are kept, so each call reads its sources afresh.
 */
package com.bj.soft.hreader.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bj.soft.hreader.app.QReaderApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class HReaderPhoneUtils {
  /**
   * Returns the model URL-encoded as UTF-8, so a model "Pixel 5" becomes "Pixel+5"; on an encoding
   * failure it stays "".
   */
  public static String getPhoneModel() {
    String model = "";
    try {
      model = URLEncoder.encode(Build.MODEL, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return model;
  }

  /**
   * Returns the platform API level (Build.VERSION.SDK_INT), not the app's own version code.
   */
  public static int getVersionCode() {
    int version = 0;
    try {
      version = Build.VERSION.SDK_INT;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return version;
  }

  /**
   * Reads versionCode of the calling context's own installed package; any lookup failure leaves 0.
   */
  public static int getAppVersionCode(Context context) {
    int versioncode = 0;
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versioncode = pi.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versioncode;
  }

  /**
   * Parses the archive file at path without installing it; a file that can't be parsed gives a
   * null PackageInfo and so 0, as does any thrown exception.
   */
  public static int getApkVersion(Context context, String path) {
    int apkVersion = 0;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
      apkVersion = packageInfo != null ? packageInfo.versionCode : 0;
    } catch (Exception e) {
      e.printStackTrace();
    }
    HReaderLOG.E("dalongTest", "apkVersion:" + apkVersion);
    return apkVersion;
  }

  /**
   * Same lookup as getAppVersionCode but returns versionName, falling back to "" when the lookup
   * throws.
   */
  public static String getAppVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Archive counterpart of getAppVersionName: "" when path is not a parsable package or parsing
   * throws.
   */
  public static String getApkVersionName(Context context, String path) {
    String apkVersionName = "";
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
      apkVersionName = packageInfo != null ? packageInfo.versionName : "";
    } catch (Exception e) {
      e.printStackTrace();
      apkVersionName = "";
    }
    HReaderLOG.E("dalongTest", "apkVersionName:" + apkVersionName);
    return apkVersionName;
  }

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  /**
   * Pixel width from the resources' display metrics, which follows the current orientation.
   */
  public static int displayWidth(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dm.widthPixels;
  }

  public static int displayHeight(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dm.heightPixels;
  }

  /**
   * Joins width and height as "width*height", for example "1080*1920".
   */
  public static String getScreenPix(Context context) {
    return displayWidth(context) + "*" + displayHeight(context);
  }

  /**
   * Returns the device ID from the telephony service; unlike getIMSI, a null from the service is
   * passed through as null, and only a thrown exception resets the value to "".
   */
  public static String getIMEI(Context context) {
    String imei = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (telephonyManager != null) {
        imei = telephonyManager.getDeviceId();
        HReaderLOG.E("dalongTest", "IMEI11------:" + imei);
        if (TextUtils.isEmpty(imei)) {
          HReaderLOG.E("dalongTest", "IMEI22------:" + imei);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      imei = "";
    }
    return imei;
  }

  /**
   * Subscriber ID, trimmed, with null turned into "".
   */
  public static String getIMSI(Context context) {
    String imsi = "";
    try {
      TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (teleManager != null) {
        imsi = teleManager.getSubscriberId();
        imsi = (imsi == null) ? "" : imsi.trim();
      }
    } catch (Exception e) {
      e.printStackTrace();
      imsi = "";
    }
    return imsi;
  }

  /**
   * SIM serial number, trimmed, with null turned into "".
   */
  public static String getICCID(Context context) {
    String iccid = "";
    try {
      TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (teleManager != null) {
        iccid = teleManager.getSimSerialNumber();
        iccid = (iccid == null) ? "" : iccid.trim();
      }
    } catch (Exception e) {
      e.printStackTrace();
      iccid = "";
    }
    return iccid;
  }

  /**
   * Gives the same result as getPhoneModel.
   */
  public static String getModelNumber() {
    String model = "";
    try {
      model = URLEncoder.encode(Build.MODEL, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return model;
  }

  /**
   * URL-encoded release string; a value such as "4.4.2" is unchanged, since dots and digits need
   * no escaping.
   */
  public static String getAndroidVersion()
  {
    String androidver = "";
    try {
      androidver = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return androidver;
  }

  public static String getBrand() {
    String mbrand = "";
    try {
      mbrand = URLEncoder.encode(Build.BRAND, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return mbrand;
  }

  /**
   * Manufacturer with null and "unknown" (in any case) mapped to ""; only non-empty values are
   * URL-encoded.
   */
  public static String getFirm() {
    String firm = "";
    try {
      firm = android.os.Build.MANUFACTURER;
      if (firm == null || firm.equalsIgnoreCase("unknown")) {
        firm = "";
      }
      if (!TextUtils.isEmpty(firm)) {
        firm = URLEncoder.encode(firm, "utf-8");
      }
    } catch (Exception e) {
      e.printStackTrace();
      firm = "";
    }
    return firm;
  }

  /**
   * URL-encoded build display ID.
   */
  public static String getBuildNumber() {
    String buildnumber = "";
    try {
      buildnumber = URLEncoder.encode(Build.DISPLAY, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return buildnumber;
  }

  /**
   * Deprecated string form of the API level.
   */
  public static String getSDKVersion() {
    return android.os.Build.VERSION.SDK;
  }

  public static String getSmsCenter(Context context) {
    String centersms = "";

    HReaderLOG.E("dalongTest", "centersms:" + centersms);
    return centersms;
  }

  /**
   * Line number from the telephony service; null becomes "", and a number starting with "0000" is
   * treated as absent and cleared.
   */
  public static String getPhoneNum(Context context) {
    String phonenum = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (telephonyManager == null) {
        phonenum = "";
      } else {
        phonenum = telephonyManager.getLine1Number();
        phonenum = (phonenum == null) ? "" : phonenum;
        if (!TextUtils.isEmpty(phonenum) && phonenum.startsWith("0000")) {
          phonenum = "";
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      try {
        phonenum = "";
      } catch (Exception e1) {
      }
    }
    return phonenum;
  }

  /**
   * Reads the first two lines of /proc/cpuinfo. Slot 0 gets every whitespace-separated token of
   * line one from the third on, each followed by a space, and slot 1 gets the third token of line
   * two. For a first line "Processor : ARMv7 rev 0", slot 0 becomes "ARMv7 rev 0 ". A missing file
   * or a short line is caught by the catch block.
   */
  public static String[] getCpuInfo() {
    String cpuInfoPath = "/proc/cpuinfo";
    String secondLine = "";
    String[] cpuInfo = { "", "" };
    String[] words;
    BufferedReader localBufferedReader = null;
    try {
      FileReader fr = new FileReader(cpuInfoPath);
      localBufferedReader = new BufferedReader(fr, 8192);
      words = localBufferedReader.readLine().split("\\s+");
      for (int i = 2; i < words.length; i++) {
        cpuInfo[0] = cpuInfo[0] + words[i] + " ";
      }
      secondLine = localBufferedReader.readLine();
      words = secondLine.split("\\s+");
      cpuInfo[1] = cpuInfo[1] + words[2];
    } catch (Exception e) {
      // Lines of another form leave what was read so far.
    } finally {
      try {
        if (localBufferedReader != null) {
          localBufferedReader.close();
        }
      } catch (IOException e) {
      }
    }
    return cpuInfo;
  }

  /**
   * Reads the boot serial system property through the reflective helper, giving "" when the call
   * fails.
   */
  public static String getDeviceSN() {
    String property = "ro.boot.serialno";

    return getAndroidOsSystemProperties(property);
  }

  /**
   * Calls the hidden static SystemProperties.get(String) by reflection, since it is not public
   * API; a missing class or method, or a refused call, is printed and leaves "".
   */
  private static String getAndroidOsSystemProperties(String propName) {

    String ret = "";
    try {
      Method method;
      Class<?> c = Class.forName("android.os.SystemProperties");
      method = c.getMethod("get", new Class[] { String.class });
      ret = (String) method.invoke(null, new Object[] { propName });
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public static String getSDCID() {

    return "";
  }

  /**
   * Reads the "android_id" key through Settings.System; a null result or the literal text "null"
   * both become "".
   */
  public static String getAndroidID(Context context) {
    String ANDROID_ID = "";
    try {
      ANDROID_ID = Settings.System.getString(context.getContentResolver(), "android_id");

      if ("null".equalsIgnoreCase(ANDROID_ID)) {
        ANDROID_ID = "";
      }
      if (ANDROID_ID == null) {
        ANDROID_ID = "";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    HReaderLOG.E("dalongTest", "ANDROID_ID:" + ANDROID_ID);
    return ANDROID_ID;
  }

  /**
   * CLEAR mode replaces pixels instead of blending them, so every pixel becomes fully transparent
   * and earlier drawing is erased; a null canvas is ignored.
   */
  public static void cleanCanvas(Canvas c) {
    if (c != null) {
      c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
  }

  /**
   * Fills a bitmap the size of the application context's display with copies of tileBitmap from
   * the top-left corner, stepping by the tile's width and height; tiles at the right and bottom
   * edges are clipped. With a 1080x1920 display and a 256x256 tile, x takes 0, 256, 512, 768 and
   * 1024 and y runs from 0 to 1792, giving 5 by 8 draws. The result uses ARGB_4444, two bytes per
   * pixel.
   */
  public static Bitmap createTiledBitmap(Bitmap tileBitmap) {
    int newbitmap_width;
    int newbitmap_height;

    Bitmap bitmap = null;
    int bitmapWidth = tileBitmap.getWidth();
    int bitmapHeight = tileBitmap.getHeight();

    newbitmap_width = displayWidth(QReaderApplication.mContext);
    newbitmap_height = displayHeight(QReaderApplication.mContext);

    bitmap = Bitmap.createBitmap(newbitmap_width, newbitmap_height, Bitmap.Config.ARGB_4444);

    Canvas canvas = new Canvas(bitmap);

    int y = 0;
    while (y < newbitmap_height) {
      int x = 0;
      while (x < newbitmap_width) {
        canvas.drawBitmap(tileBitmap, x, y, null);
        x += bitmapWidth;
      }
      y += bitmapHeight;

    }
    canvas.save(Canvas.ALL_SAVE_FLAG);
    canvas.restore();
    return bitmap;
  }

  /**
   * Decodes the raw resource, tiles it, then in finally recycles the decoded source and closes the
   * stream; the return value is computed before finally runs, so the source has already been drawn
   * into the new bitmap when it is recycled.
   */
  public static Bitmap createTiledBitmap(Context ctx, int resId) {
    Bitmap temp = null;
    InputStream inputStream = null;

    try {
      inputStream = ctx.getResources().openRawResource(resId);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPurgeable = true;
      options.inInputShareable = true;
      options.inDither = false;
      temp = BitmapFactory.decodeStream(inputStream, null, options);
      return createTiledBitmap(temp);
    } finally {
      if (temp != null) {
        if (!temp.isRecycled()) {
          temp.recycle();
        }
      }
      if (inputStream != null)
        try {
          inputStream.close();
        } catch (IOException e) {
        }
    }
  }

  /**
   * Board name, with null or the text "null" mapped to "".
   */
  public static String getBoard() {
    String board = "";
    try {
      board = android.os.Build.BOARD;
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (board == null || "null".equalsIgnoreCase(board)) {
      board = "";
    }
    HReaderLOG.E("dalongTest", "board:" + board);
    return board;
  }

  /**
   * getDefaultAdapter returns null on a device with no Bluetooth, and the resulting exception is
   * caught, giving "".
   */
  public static String getBluetoothAddres() {
    String bluetoothAddress = "";
    try {
      bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
      HReaderLOG.E("dalongTest", "bluetoothAddress:" + bluetoothAddress);
    } catch (Exception ex) {
      bluetoothAddress = "";
    }
    if (bluetoothAddress == null || "null".equalsIgnoreCase(bluetoothAddress)) {
      bluetoothAddress = "";
    }
    return bluetoothAddress;
  }

  /**
   * Runs a shell cat of the wlan0 address file and keeps the first line read, trimmed. If that
   * yields nothing, the eth0 address file is read directly, uppercased and cut to 17 characters,
   * the length of six hex pairs joined by five colons, such as "AA:BB:CC:DD:EE:FF". A file shorter
   * than 17 characters makes substring throw, which gives "".
   */
  public static String getMacAddress() {
    String macSerial = "";
    Process process = null;
    try {
      String str = "";
      process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");

      InputStreamReader localInputStreamReader = new InputStreamReader(process.getInputStream());
      LineNumberReader localLineNumberReader = new LineNumberReader(localInputStreamReader);
      // The loop stops at the first non-null line or at end of stream, so at most one line is
      // used.
      for (; str != null;) {
        str = localLineNumberReader.readLine();
        HReaderLOG.E("dalongTest", "macAddress--- str:" + str);
        if (str != null) {
          macSerial = str.trim();// 去空格
          break;
        }
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      macSerial = "";
    } catch (Exception ex) {
      ex.printStackTrace();
      macSerial = "";
    } finally {
      // Ends the process and closes its streams.
      if (process != null) {
        process.destroy();
      }
    }

    if (TextUtils.isEmpty(macSerial)) {
      try {
        macSerial = LoadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
      } catch (Exception e) {
        e.printStackTrace();
        macSerial = "";
      }
    }
    if (TextUtils.isEmpty(macSerial) || "null".equalsIgnoreCase(macSerial)) {
      macSerial = "";
    }
    HReaderLOG.E("dalongTest", "macAddress:" + macSerial);
    return macSerial;
  }

  /**
   * Reads the whole file into one string through LoadReaderAsString.
   */
  private static String LoadFileAsString(String fileName) throws Exception {
    FileReader reader = new FileReader(fileName);
    String text = LoadReaderAsString(reader);
    reader.close();
    return text;
  }

  /**
   * Appends 4096-character chunks until read returns -1 at end of stream; a read of zero
   * characters just loops again.
   */
  private static String LoadReaderAsString(Reader reader) throws Exception {
    StringBuilder result = new StringBuilder();
    char[] buffer = new char[4096];
    int readLength = reader.read(buffer);
    while (readLength >= 0) {
      result.append(buffer, 0, readLength);
      readLength = reader.read(buffer);
    }
    return result.toString();
  }

  /**
   * SSID of the current connection, with null or "null" mapped to "" and double quotes removed, so
   * the quoted form "Home" becomes Home.
   */
  public static String getWifiSSID(Context context) {
    String wifissid = "";
    try {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiinfo = wifiManager.getConnectionInfo();
      wifissid = wifiinfo.getSSID();
    } catch (Exception e) {
      e.printStackTrace();
      wifissid = "";
    }
    if (wifissid == null || "null".equalsIgnoreCase(wifissid)) {
      wifissid = "";
    }
    if (!TextUtils.isEmpty(wifissid)) {
      wifissid = wifissid.replace("\"", "");
    }
    HReaderLOG.E("dalongTest", "wifissid:" + wifissid);
    return wifissid;
  }

  /**
   * Keeps at most the first 10 SSIDs of the last scan while logging every one, since num counts
   * all results. The kept names are formatted by List.toString, for example "[Home, Office]"; the
   * result is "" when results are null or an exception is thrown.
   */
  public static String getWifiList(Context context) {
    String wifiListString = "";
    try {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      List<ScanResult> wifiList = wifiManager.getScanResults();
      if (wifiList != null) {

        ArrayList<String> listSSID = new ArrayList<String>();
        int num = 0;
        for (int i = 0; i < wifiList.size(); i++) {
          ScanResult scanResult = wifiList.get(i);
          String ssid = scanResult.SSID;
          if (num < 10) {
            listSSID.add(ssid);
          }
          ++num;
          HReaderLOG.E("dalongTest", "wifiList ssid:" + ssid);
        }

        wifiListString = listSSID.toString();
        HReaderLOG.E("dalongTest", "wifiListString:" + wifiListString);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return wifiListString;
  }

  /**
   * MD5 of the first signing certificate of packageName, computed by HReaderMD5; unlike the other
   * getters this returns null, not "", on any failure, including a package that is not installed.
   */
  public static String getSign(Context context, String packageName) {
    String sign = "";
    try {
      PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      sign = HReaderMD5.getMD5(packageinfo.signatures[0].toByteArray());
    } catch (Exception e) {
      e.printStackTrace();
      sign = null;
    }
    HReaderLOG.E("dalongTest", "sign:" + sign);
    return sign;
  }

  /**
   * Builds a view intent on a fixed chat URI with the argument appended as the uin parameter; if
   * no app handles it, the exception is printed and nothing else happens.
   */
  public static void openChatQQ(Context context, String qq) {
    String mUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same launch as openChatQQ, but for a URI supplied by the caller.
   */
  public static void openChatQQByUrl(Context context, String mUrl) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
