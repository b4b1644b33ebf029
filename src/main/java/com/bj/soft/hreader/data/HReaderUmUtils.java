/*
 * Reports analytics events to TCAgent, some with a map of string parameters. Each parameterized
 * helper builds a new HashMap, logs its values through HReaderLOG under the umTest tag, and then
 * calls TCAgent.onEvent with a fixed HReaderUmConfig ID and the label "test". onEvent and the ad
 * and sex helpers catch any Exception and print it, so a failure there does not reach the caller.
 * The read-book and chapter-pay helpers have no such catch.
 */
package com.bj.soft.hreader.data;

import android.content.Context;

import com.bj.soft.hreader.utils.HReaderLOG;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class HReaderUmUtils {
    /**
     * The chapter-pay helpers take an int type and send it as text through "" + type, so a value
     * of 2 here would arrive as "2".
     */
    public static final int CHAPPAY_UI_0 = 0;
    public static final int CHAPPAY_UI_1 = 1;
    public static final int CHAPPAY_UI_2 = 2;
    public static final int CHAPPAY_UI_3 = 3;

    /**
     * String codes. onEventReadBook puts its type string into the map unchanged, so READ_TYPE_1
     * would be sent as "1".
     */
    public static final String READ_TYPE_0 = "0";
    public static final String READ_TYPE_1 = "1";
    public static final String READ_TYPE_2 = "2";

    /**
     * Sends a bare event with no label or parameters, where type is the event ID itself.
     */
    public static void onEvent(Context context, String type) {
        try {
            // The log call comes before TCAgent, so the line still appears when the TCAgent call
            // throws.
            HReaderLOG.E("umTest", "um onEvent:" + type);
            TCAgent.onEvent(context, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //com.bj.soft.hreader.data.HReaderUmConfig
    //eventLabel是一个测试TAG
    public static void onEventReadBook(Context context, String bookID, String type) {
        // bookid and type go into the map as given, and a null bookID is stored as a null value
        // because HashMap allows it.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookid", bookID);
        map.put("type", type);
        HReaderLOG.E("umTest", "um onEvent read bookID:" + bookID);
        HReaderLOG.E("umTest", "um onEvent read type:" + type);
        // The label "test" is passed on every parameterized event in this class, so the label
        // alone cannot tell these events apart.
        TCAgent.onEvent(context, HReaderUmConfig.UM_READ_BOOK, "test", map);
    }

    public static void onEventChapPayOpen(Context context, String bookID, int type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookid", bookID);
        // Concatenation turns the int into text, for example 3 becomes "3", so the map holds only
        // strings.
        map.put("type", "" + type);
        HReaderLOG.E("umTest", "um onEvent read bookID:" + bookID);
        HReaderLOG.E("umTest", "um onEvent read type:" + type);
        // Recorded as chappay_open, the value of UM_READER_CHAPPAY_OPEN.
        TCAgent.onEvent(context, HReaderUmConfig.UM_READER_CHAPPAY_OPEN, "test", map);
    }

    /**
     * Builds the same map as onEventChapPayOpen but reports it under chappay_ok01.
     */
    public static void onEventChapPayOk(Context context, String bookID, int type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookid", bookID);
        map.put("type", "" + type);
        HReaderLOG.E("umTest", "um onEventChapPayOk bookID:" + bookID);
        HReaderLOG.E("umTest", "um onEventChapPayOk type:" + type);
        TCAgent.onEvent(context, HReaderUmConfig.UM_READER_CHAPPAY_CONFIRM01, "test", map);
    }

    /**
     * Only the event ID (chappay_ok02) and the log text differ from onEventChapPayOk.
     */
    public static void onEventChapPayTo(Context context, String bookID, int type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookid", bookID);
        map.put("type", "" + type);
        HReaderLOG.E("umTest", "um onEventChapPayTo bookid:" + bookID);
        HReaderLOG.E("umTest", "um onEventChapPayTo type:" + type);
        TCAgent.onEvent(context, HReaderUmConfig.UM_READER_CHAPPAY_CONFIRM02, "test", map);
    }


    /**
     * Sends adid, pgname and status as parameters, with status turned into text, so -1 is reported
     * as "-1".
     */
    public static void onAd1Click(Context context, String adid, int status, String pgname) {
        // The try also covers map building and logging, so an Exception thrown there is printed
        // and the TCAgent call is skipped.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adid", adid);
            map.put("pgname", pgname);
            map.put("status", status + "");
            HReaderLOG.E("umTest", "onAd1Click adid:" + adid);
            HReaderLOG.E("umTest", "onAd1Click pgname:" + pgname);
            HReaderLOG.E("umTest", "onAd1Click status:" + status);
            TCAgent.onEvent(context, HReaderUmConfig.UM_AD1_C, "test", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to onAd1Click except for the event ID ad2_c and the log prefix.
     */
    public static void onAd2Click(Context context, String adid, int status, String pgname) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("adid", adid);
            map.put("pgname", pgname);
            map.put("status", status + "");
            HReaderLOG.E("umTest", "onAd2Click adid:" + adid);
            HReaderLOG.E("umTest", "onAd2Click pgname:" + pgname);
            HReaderLOG.E("umTest", "onAd2Click status:" + status);
            TCAgent.onEvent(context, HReaderUmConfig.UM_AD2_C, "test", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the sex string as given, under click_sex with the "test" label.
     */
    public static void onSexClick(Context context, String sex) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("sex", sex);
            HReaderLOG.E("umTest", "onSexClick sex:" + sex);
            TCAgent.onEvent(context, HReaderUmConfig.UM_CLICK_SEX, "test", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
