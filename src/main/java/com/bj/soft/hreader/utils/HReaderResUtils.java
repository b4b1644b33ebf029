/*
 * Looks up string resources and generated styleable data by name at run time, resolved against the
 * context's package rather than through compiled R constants. The string getters each resolve a
 * fixed resource name through getIdByName, read it, log it, and fall back to a default when the
 * name is not found. The two styleable helpers load the package's R$styleable class by reflection.
 */
package com.bj.soft.hreader.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public class HReaderResUtils {
  /**
   * When the name matches no resource, getIdByName returns 0 and getString(0) throws; the
   * exception is caught and the result stays "".
   */
  public static String getAppId(Context context) {
    String appid = "";
    try {
      int appid_stringid = getIdByName(context, "string", "hreader_appid");
      appid = context.getString(appid_stringid);
    } catch (Exception e) {
      e.printStackTrace();
    }
    HReaderLOG.E("dalongTest", "appid:" + appid);
    return appid;
  }

  public static String getChannelId(Context context) {
    String channelid = "";
    try {
      int channelid_stringid = getIdByName(context, "string", "hreader_channelid");
      channelid = context.getString(channelid_stringid);
    } catch (Exception e) {
      e.printStackTrace();
    }
    HReaderLOG.E("dalongTest", "channelid:" + channelid);
    return channelid;
  }

  /**
   * Unlike the other getters, this one defaults to "0" when the resource is missing.
   */
  public static String getOrientation(Context context) {
    String orientationId = "0";
    try {
      int orientationid_stringid = getIdByName(context, "string", "hpay_orientation");
      orientationId = context.getString(orientationid_stringid);
    } catch (Exception e) {
      e.printStackTrace();
    }
    HReaderLOG.E("dalongTest", "orientationId:" + orientationId);
    return orientationId;
  }

  public static String getKfPhone(Context context) {
    String kfPhoneId = "";
    try {
      int kfPhoneid_stringid = getIdByName(context, "string", "hreader_kfphone");
      kfPhoneId = context.getString(kfPhoneid_stringid);
    } catch (Exception e) {
      e.printStackTrace();
    }
    HReaderLOG.E("dalongTest", "kfPhoneId:" + kfPhoneId);
    return kfPhoneId;
  }

  /**
   * General form of the getters above, taking any string resource name.
   */
  public static String getStringByName(Context context, String string) {
    String value = "";
    try {
      int value_stringid = getIdByName(context, "string", string);
      value = context.getString(value_stringid);
    } catch (Exception e) {
      e.printStackTrace();
    }
    HReaderLOG.E("dalongTest", "value_stringid:" + value);
    return value;
  }

  /**
   * Resolves the name in the application context's package; 0 means no match. className is the
   * resource type, such as "string" or "drawable".
   */
  public static int getIdByName(Context context, String className, String name) {
    Resources res = context.getApplicationContext().getResources();
    return res.getIdentifier(name, className, context.getApplicationContext().getPackageName());
  }

  /**
   * Scans the public fields of <package>.R$styleable for one named attr and returns its int array;
   * null when the class or the field is absent.
   */
  public static int[] getStyleableIds(Context context, String attr) {
    try {
      Class r = Class.forName(context.getPackageName() + ".R$styleable");
      Field[] fields = r.getFields();
      for (Field field : fields) {
        if (field.getName().equals(attr)) {
          return (int[]) field.get(null);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Reads a single int field from the same class, an index into a styleable array; 0 when the
   * class or field can't be read.
   */
  public static int getStyleableIntArrayIndex(Context context, String name) {
    int i = 0;
    try {
      Class r = Class.forName(context.getPackageName() + ".R$styleable");
      Field field = r.getDeclaredField(name);
      i = (Integer) field.get(null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return i;
  }
}
