/*
 * Sorts the SIM into one of three operator constants or SIM_INVALID by matching its operator code
 * against fixed lists. For the first constant, a six-character serial prefix can also match. Each
 * is-method calls getSIMType afresh and compares its result.
 */
package com.bj.soft.hreader.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡运营商判断工具类
 *
 */
public class HReaderSMSUtils {

  public static final int SIM_INVALID = -1;

  public static final int SIM_MOBILE = 1;

  public static final int SIM_UNICOM = 2;

  public static final int SIM_TELECOM = 3;

  /*
   * 得到运营商
   */
  public static int getSIMType(Context context) {
    // Stays SIM_INVALID unless the SIM is ready and a code matches.
    int SIM_TYPE = SIM_INVALID;
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
        String netCode = tm.getSimOperator();
        String serialnumber = null;
        try {
          // Reading the serial needs the phone-state permission, and recent platforms refuse it
          // to apps; the operator code is then matched alone.
          serialnumber = tm.getSimSerialNumber();
        } catch (SecurityException e) {
          e.printStackTrace();
        }
        // Only the first six characters are compared; a non-blank serial shorter than six makes
        // substring throw, the outer catch takes it and the result stays SIM_INVALID.
        if (serialnumber != null && serialnumber.trim().length() > 0) {
          serialnumber = serialnumber.substring(0, 6);
        }
        // The branches are tried in order, so a serial prefix match gives SIM_MOBILE even when
        // netCode would match a later list; an operator code in none of the lists leaves
        // SIM_INVALID.
        if ("46000".equals(netCode) || "46002".equals(netCode) || "46007".equals(netCode)
            || "898600".equals(serialnumber)) {
          SIM_TYPE = SIM_MOBILE;
        } else if ("46001".equals(netCode) || "46006".equals(netCode)) {
          SIM_TYPE = SIM_UNICOM;
        } else if ("46003".equals(netCode) || "46005".equals(netCode) || "46011".equals(netCode)) {
          SIM_TYPE = SIM_TELECOM;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return SIM_TYPE;
  }

  public static boolean isMOBILE(Context context) {
    boolean isMOBILE = false;

    if (SIM_MOBILE == getSIMType(context)) {
      isMOBILE = true;
    }

    return isMOBILE;
  }

  public static boolean isUnicom(Context context) {
    boolean isUnicom = false;

    if (SIM_UNICOM == getSIMType(context)) {
      isUnicom = true;
    }

    return isUnicom;
  }

  public static boolean isTELECOM(Context context) {
    boolean isTelecom = false;

    if (SIM_TELECOM == getSIMType(context)) {
      isTelecom = true;
    }

    return isTelecom;
  }
}
