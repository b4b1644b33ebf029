/*
 * Maps the user_info SQLite table to QReaderUserInfo objects. One set of column-name constants
 * feeds the CREATE statement, the cursor reads and the ContentValues writes, so a new column must
 * be added in all of them. getCreateTableSQL runs when the database file is first created. query()
 * and query(userId) turn the first matching row into an object. insertOrUpdate looks the user up
 * by user id, then inserts or updates the row and stores a PBKDF2 digest in place of the password.
 * Every method gets its database from QReaderApplication.mHReaderDB and catches its own
 * exceptions, so callers get null or nothing instead of an error.
 */
package com.bj.soft.hreader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderMD5;

import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class HReaderTableUserInfo
{
    /** 序号 **/
    public static final String KEY_ID = "_id";
    
    public static final String USER_ID     = "user_id";
    public static final String USER_STATUS = "user_status";
    public static final String USER_NAME   = "user_name";
    /**
     * Holds the value from pwdDigest (a digest string, or an empty string), not the typed
     * password; the constant's text also forms the fixed start of the digest salt.
     */
    public static final String USER_PWD    = "user_pwd";
    public static final String USER_URL    = "user_url";
    public static final String USER_PATH   = "user_path";
    public static final String GENDER      = "gender";
    public static final String AGE         = "age";
    public static final String USER_LEVEL  = "user_level";
    public static final String PHONE       = "phone";
    public static final String EMAIL        = "email";                         //用户邮箱   
    public static final String QQ           = "qq";                             //用户QQ号  
    public static final String WCHAT        = "wchat";                       //用户微信号       
    public static final String ISVIP        = "isvip";                        //是否vip  
    public static final String VIP_EXPIRE_DATE = "vip_expire_date";     //vip到期日期     
    public static final String VIP_REMAIN_DATE = "vip_remain_date";   //vip到期剩余天数  
    
    public static final String GOLDCOIN1    = "goldcoin1";                   //金币1
    public static final String GOLDCOIN2    = "goldcoin2";                   //金币2
    
    public static final String IS_LQJB      = "is_lqjb";                      //是否已领取金币
    public static final String LQJB_NUM     = "lqjb_num";                  //已领取数量
    
    public static final String CREATE_TIME = "create_time";      //创建时间
    public static final String ADD_TIME    = "add_time";            //加入时间
    public static final String UPDATE_TIME = "update_time";       //更新时间

    
    /**
     * The six ex columns are text passed through unchanged on every read and write.
     */
    public static final String KEY_EX_R1    = "exr1";
    public static final String KEY_EX_R2    = "exr2";
    public static final String KEY_EX_R3    = "exr3";
    public static final String KEY_EX_R4    = "exr4";
    public static final String KEY_EX_R5    = "exr5";
    public static final String KEY_EX_R6    = "exr6";                   //扩展字段
    
    public static final String TABLE_NAME = "user_info";
    
    /**
     * 返回数据库创建表的SQL语句
     */
    public static String getCreateTableSQL()
    {
        // The order of this list is the column order of the created table.
        ArrayList<HReaderTableFiled> lstFileds = new ArrayList<HReaderTableFiled>();
        lstFileds.add(new HReaderTableFiled(KEY_ID, "integer primary key autoincrement"));
        
        lstFileds.add(new HReaderTableFiled(USER_ID, "text"));
        lstFileds.add(new HReaderTableFiled(USER_STATUS, "integer"));
        lstFileds.add(new HReaderTableFiled(USER_NAME, "text"));
        lstFileds.add(new HReaderTableFiled(USER_PWD, "text"));
        lstFileds.add(new HReaderTableFiled(USER_URL, "text"));
        lstFileds.add(new HReaderTableFiled(USER_PATH, "text"));
        lstFileds.add(new HReaderTableFiled(GENDER, "integer"));
        lstFileds.add(new HReaderTableFiled(AGE, "integer"));
        lstFileds.add(new HReaderTableFiled(USER_LEVEL, "integer"));
        lstFileds.add(new HReaderTableFiled(PHONE, "text"));
        lstFileds.add(new HReaderTableFiled(EMAIL, "text"));
        lstFileds.add(new HReaderTableFiled(QQ, "text"));
        
        lstFileds.add(new HReaderTableFiled(WCHAT, "text"));
        lstFileds.add(new HReaderTableFiled(ISVIP, "integer"));
        lstFileds.add(new HReaderTableFiled(VIP_EXPIRE_DATE, "text"));
        lstFileds.add(new HReaderTableFiled(VIP_REMAIN_DATE, "integer"));
        lstFileds.add(new HReaderTableFiled(GOLDCOIN1, "integer"));
        lstFileds.add(new HReaderTableFiled(GOLDCOIN2, "integer"));
        lstFileds.add(new HReaderTableFiled(IS_LQJB, "integer"));
        lstFileds.add(new HReaderTableFiled(LQJB_NUM, "integer"));
        
        lstFileds.add(new HReaderTableFiled(CREATE_TIME, "text"));
        lstFileds.add(new HReaderTableFiled(ADD_TIME, "text"));
        lstFileds.add(new HReaderTableFiled(UPDATE_TIME, "text"));
        
        lstFileds.add(new HReaderTableFiled(KEY_EX_R1, "text"));
        lstFileds.add(new HReaderTableFiled(KEY_EX_R2, "text"));
        lstFileds.add(new HReaderTableFiled(KEY_EX_R3, "text"));
        lstFileds.add(new HReaderTableFiled(KEY_EX_R4, "text"));
        lstFileds.add(new HReaderTableFiled(KEY_EX_R5, "text"));
        lstFileds.add(new HReaderTableFiled(KEY_EX_R6, "text"));
        
        StringBuilder builder = new StringBuilder();
        // "if not exists" means running the statement on a database that already has the table
        // changes nothing.
        builder.append("create table if not exists ");
        builder.append(TABLE_NAME);
        builder.append(" (");
        final int size = lstFileds.size();
        for (int i = 0; i < size; i++)
        {
            HReaderTableFiled filed = lstFileds.get(i);
            if (filed != null)
            {
                builder.append(filed.mFiledName);
                builder.append(" ");
                builder.append(filed.mFiledType);
                // A comma follows every entry except the last index, so the result reads "create
                // table if not exists user_info (_id integer primary key autoincrement,user_id
                // text,...,exr6 text);" with no trailing comma; null entries would be skipped, but
                // none are added.
                if (i != size - 1)
                {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }
    
    /**
     * 查询当前已登录用户 
     * 
     * @return QReaderUserInfo 当前已登录用户信息
     */
    public static QReaderUserInfo query()
    {
        QReaderUserInfo userinfo = null;
        SQLiteDatabase database = QReaderApplication.mHReaderDB
                .getDatabase();
        Cursor cursor = null;

        try
        {
            // With no selection and no ordering the whole table is read and only the first row the
            // cursor yields is used, so this expects at most one stored user; with several rows,
            // which one comes first is not fixed.
            cursor = database.query(TABLE_NAME, null, null, null, null, null,
                    null);

            // An empty table leaves userinfo null, which is what the caller receives.
            if (cursor != null && cursor.getCount() > 0)
            {
                if (cursor.moveToNext())
                {
                    userinfo = new QReaderUserInfo();
                    userinfo.mUserId = cursor.getString(cursor.getColumnIndex(USER_ID));          
                    userinfo.mStatus = cursor.getInt(cursor.getColumnIndex(USER_STATUS));
                    userinfo.mUserName = cursor.getString(cursor
                            .getColumnIndex(USER_NAME));
                    // This reads back the stored digest string from insertOrUpdate, not the
                    // original password.
                    userinfo.mUserPwd = cursor.getString(cursor.getColumnIndex(USER_PWD));
                    userinfo.mHeadUrl = cursor.getString(cursor.getColumnIndex(USER_URL));
                    userinfo.mGender = cursor.getInt(cursor.getColumnIndex(GENDER));
                    userinfo.mAge = cursor.getInt(cursor.getColumnIndex(AGE));
                    userinfo.mUserLevel = cursor.getInt(cursor.getColumnIndex(USER_LEVEL));
                    userinfo.mPhone = cursor.getString(cursor.getColumnIndex(PHONE));
                    
                    userinfo.mEmail = cursor.getString(cursor.getColumnIndex(EMAIL)); 
                    userinfo.mQQ = cursor.getString(cursor.getColumnIndex(QQ)); 
                    userinfo.mWChat = cursor.getString(cursor.getColumnIndex(WCHAT)); 
                    userinfo.mIsVIP = cursor.getInt(cursor.getColumnIndex(ISVIP)); 
                    userinfo.mVipExpireDate = cursor.getString(cursor.getColumnIndex(VIP_EXPIRE_DATE)); 
                    userinfo.mVipRemainDate = cursor.getInt(cursor.getColumnIndex(VIP_REMAIN_DATE)); 
                    
                    userinfo.mGoldCoin1 = cursor.getInt(cursor.getColumnIndex(GOLDCOIN1)); 
                    userinfo.mGoldCoin2 = cursor.getInt(cursor.getColumnIndex(GOLDCOIN2)); 
                    
                    userinfo.mIsLQJB = cursor.getInt(cursor.getColumnIndex(IS_LQJB)); 
                    userinfo.mLQNum = cursor.getInt(cursor.getColumnIndex(LQJB_NUM)); 
                  
                    userinfo.mCreateTime = cursor.getString(cursor.getColumnIndex(CREATE_TIME)); 
                    userinfo.mAddTime = cursor.getString(cursor.getColumnIndex(ADD_TIME)); 
                    userinfo.mUpdateTime = cursor.getString(cursor.getColumnIndex(UPDATE_TIME)); 
                    
                    userinfo.mKeyExR1 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R1));
                    userinfo.mKeyExR2 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R2));
                    userinfo.mKeyExR3 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R3));
                    userinfo.mKeyExR4 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R4));
                    userinfo.mKeyExR5 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R5));
                    userinfo.mKeyExR6 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R6));
                }
                
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
           // Any exception while reading columns discards the partly filled object, so callers get
           // either a complete object or null.
           userinfo = null;
        }
        finally
        {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return userinfo;
    }

    /**
     * 查询 （用户ID） 对应用户信息
     * 
     * @param userId 用户ID
     * @return QReaderUserInfo 对应用户信息
     */
    public static QReaderUserInfo query(String userId)
    {
        QReaderUserInfo userinfo = null;
        SQLiteDatabase database = QReaderApplication.mHReaderDB
                .getDatabase();
        Cursor cursor = null;

        try
        {
            // The "?" placeholder binds the id as an argument; String.valueOf(null) yields the
            // text "null", so a null userId matches rows whose user_id is that text instead of
            // failing.
            String selection = USER_ID + "=?";
            cursor = database.query(TABLE_NAME, null, selection,
                    new String[] { String.valueOf(userId) }, null,
                    null, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                // If several rows share the user id, only the first one the cursor returns is
                // turned into an object.
                if (cursor.moveToNext())
                {
                    userinfo = new QReaderUserInfo();

                    userinfo.mUserId = cursor.getString(cursor.getColumnIndex(USER_ID));
                    userinfo.mStatus = cursor.getInt(cursor.getColumnIndex(USER_STATUS));
                    
                    userinfo.mUserName = cursor.getString(cursor
                            .getColumnIndex(USER_NAME));
                    userinfo.mUserPwd = cursor.getString(cursor.getColumnIndex(USER_PWD));
                    userinfo.mHeadUrl = cursor.getString(cursor.getColumnIndex(USER_URL));
                    userinfo.mGender = cursor.getInt(cursor.getColumnIndex(GENDER));
                    userinfo.mAge = cursor.getInt(cursor.getColumnIndex(AGE));
                    userinfo.mUserLevel = cursor.getInt(cursor.getColumnIndex(USER_LEVEL));
                    userinfo.mPhone = cursor.getString(cursor.getColumnIndex(PHONE));
                    
                    userinfo.mEmail = cursor.getString(cursor.getColumnIndex(EMAIL)); 
                    userinfo.mQQ = cursor.getString(cursor.getColumnIndex(QQ)); 
                    userinfo.mWChat = cursor.getString(cursor.getColumnIndex(WCHAT)); 
                    userinfo.mIsVIP = cursor.getInt(cursor.getColumnIndex(ISVIP)); 
                    userinfo.mVipExpireDate = cursor.getString(cursor.getColumnIndex(VIP_EXPIRE_DATE)); 
                    userinfo.mVipRemainDate = cursor.getInt(cursor.getColumnIndex(VIP_REMAIN_DATE)); 
                    
                    userinfo.mGoldCoin1 = cursor.getInt(cursor.getColumnIndex(GOLDCOIN1)); 
                    userinfo.mGoldCoin2 = cursor.getInt(cursor.getColumnIndex(GOLDCOIN2)); 
                    
                    userinfo.mIsLQJB = cursor.getInt(cursor.getColumnIndex(IS_LQJB)); 
                    userinfo.mLQNum = cursor.getInt(cursor.getColumnIndex(LQJB_NUM)); 
                  
                    userinfo.mCreateTime = cursor.getString(cursor.getColumnIndex(CREATE_TIME)); 
                    userinfo.mAddTime = cursor.getString(cursor.getColumnIndex(ADD_TIME)); 
                    userinfo.mUpdateTime = cursor.getString(cursor.getColumnIndex(UPDATE_TIME)); 
                    
                    userinfo.mKeyExR1 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R1));
                    userinfo.mKeyExR2 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R2));
                    userinfo.mKeyExR3 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R3));
                    userinfo.mKeyExR4 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R4));
                    userinfo.mKeyExR5 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R5));
                    userinfo.mKeyExR6 = cursor.getString(cursor
                            .getColumnIndex(KEY_EX_R6));
                }
                
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
           userinfo = null;
        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return userinfo;
    }
    
    /**
     * 插入或更新用户信息
     * 
     * @param userinfo 当前登录的用户信息
     */
    public static void insertOrUpdate(QReaderUserInfo userinfo)
    {
        try
        {
            SQLiteDatabase database = QReaderApplication.mHReaderDB
                    .getDatabase();
            ContentValues cv = new ContentValues();
            // Any existing row for this id sends the call to the update branch; otherwise a new
            // row is inserted. A null userinfo throws here and is caught below.
            QReaderUserInfo old = query(userinfo.mUserId);
            long result = 0;
            HReaderLOG.E("devTest", "userinfo:" + old);
           
            if(old == null)
            {
                cv.put(USER_ID, userinfo.mUserId);
                cv.put(USER_STATUS, userinfo.mStatus);
                
                cv.put(USER_NAME, userinfo.mUserName);
                // If pwdDigest throws, control jumps to the catch before insert, so nothing is
                // written.
                cv.put(USER_PWD, pwdDigest(userinfo));
                cv.put(USER_URL, userinfo.mHeadUrl);
                cv.put(GENDER, userinfo.mGender);
                cv.put(AGE, userinfo.mAge);
                cv.put(USER_LEVEL, userinfo.mUserLevel);
                cv.put(PHONE, userinfo.mPhone);
                
                cv.put(EMAIL, userinfo.mEmail);
                cv.put(QQ, userinfo.mQQ);
                cv.put(WCHAT, userinfo.mWChat);
                cv.put(ISVIP, userinfo.mIsVIP);
                cv.put(VIP_EXPIRE_DATE, userinfo.mVipExpireDate);
                cv.put(VIP_REMAIN_DATE, userinfo.mVipRemainDate);
                
                cv.put(GOLDCOIN1, userinfo.mGoldCoin1);
                cv.put(GOLDCOIN2, userinfo.mGoldCoin2);
                
                cv.put(IS_LQJB, userinfo.mIsLQJB);
                cv.put(LQJB_NUM, userinfo.mLQNum);
                cv.put(CREATE_TIME, userinfo.mCreateTime);
                cv.put(ADD_TIME, userinfo.mAddTime);
                cv.put(UPDATE_TIME, userinfo.mUpdateTime);
                
                cv.put(KEY_EX_R1, userinfo.mKeyExR1);
                cv.put(KEY_EX_R2, userinfo.mKeyExR2);
                cv.put(KEY_EX_R3, userinfo.mKeyExR3);
                cv.put(KEY_EX_R4, userinfo.mKeyExR4);
                cv.put(KEY_EX_R5, userinfo.mKeyExR5);
                cv.put(KEY_EX_R6, userinfo.mKeyExR6);
                // insert returns the new row id, or -1 if SQLite rejected the row.
                result = database.insert(TABLE_NAME, null, cv);
                HReaderLOG.E("devTest", "insert userinfo:" + result);
            }
            else
            {
                // The update sets the same columns as the insert except ADD_TIME, so add_time
                // keeps the value from the first insert while create_time and update_time are
                // overwritten.
                String selection = USER_ID + "=?";

                cv.put(USER_ID, userinfo.mUserId);
                cv.put(USER_STATUS, userinfo.mStatus);
                
                cv.put(USER_NAME, userinfo.mUserName);
                cv.put(USER_PWD, pwdDigest(userinfo));
                cv.put(USER_URL, userinfo.mHeadUrl);
                cv.put(GENDER, userinfo.mGender);
                cv.put(AGE, userinfo.mAge);
                cv.put(USER_LEVEL, userinfo.mUserLevel);
                cv.put(PHONE, userinfo.mPhone);
                
                cv.put(EMAIL, userinfo.mEmail);
                cv.put(QQ, userinfo.mQQ);
                cv.put(WCHAT, userinfo.mWChat);
                cv.put(ISVIP, userinfo.mIsVIP);
                cv.put(VIP_EXPIRE_DATE, userinfo.mVipExpireDate);
                cv.put(VIP_REMAIN_DATE, userinfo.mVipRemainDate);
                
                cv.put(GOLDCOIN1, userinfo.mGoldCoin1);
                cv.put(GOLDCOIN2, userinfo.mGoldCoin2);
                
                cv.put(IS_LQJB, userinfo.mIsLQJB);
                cv.put(LQJB_NUM, userinfo.mLQNum);
                cv.put(CREATE_TIME, userinfo.mCreateTime);
                cv.put(UPDATE_TIME, userinfo.mUpdateTime);
                
                cv.put(KEY_EX_R1, userinfo.mKeyExR1);
                cv.put(KEY_EX_R2, userinfo.mKeyExR2);
                cv.put(KEY_EX_R3, userinfo.mKeyExR3);
                cv.put(KEY_EX_R4, userinfo.mKeyExR4);
                cv.put(KEY_EX_R5, userinfo.mKeyExR5);
                cv.put(KEY_EX_R6, userinfo.mKeyExR6);
                // Every row whose user_id matches is updated; result is the number of rows
                // changed.
                result = database.update(TABLE_NAME, cv, selection,
                        new String[] { String.valueOf(userinfo.mUserId) });
                HReaderLOG.E("devTest", "insertOrUpdate userinfo:" + result);
            }
        }
        catch (Exception e)
        {
           // Failures are only printed, so a caller cannot tell whether the row was written.
           e.printStackTrace();
        } 
    }
    
    /**
     * 密码只存摘要（PBKDF2，盐含用户ID），不存明文；空密码存空串
     */
    private static String pwdDigest(QReaderUserInfo userinfo) throws Exception
    {
        // A null or empty password is stored as an empty string and skips key derivation.
        if (TextUtils.isEmpty(userinfo.mUserPwd))
        {
            return "";
        }
        // The salt is the UTF-8 bytes of "user_pwd" plus the user id; for id 42 that is
        // "user_pwd42". So the same password under two ids gives two digests, and a check must use
        // the same id, 10000 iterations and 160-bit length.
        PBEKeySpec spec = new PBEKeySpec(userinfo.mUserPwd.toCharArray(),
                (USER_PWD + userinfo.mUserId).getBytes("UTF-8"), 10000, 160);
        // 160 bits gives a 20-byte key; if the provider lacks PBKDF2WithHmacSHA1 the exception
        // propagates to insertOrUpdate.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        // The raw key bytes are turned into the stored string by HReaderMD5.getString.
        return HReaderMD5.getString(key);
    }

    /**
     * 清空用户信息
     * 
     * @param userId 要清空的用户Id信息
     */
    public static void deleteByUserId(String userId)
    {
        try
        {
            SQLiteDatabase database = QReaderApplication.mHReaderDB
                    .getDatabase();

            String selection = USER_ID + "=?";

            // Every row with this user_id is removed; result is the count deleted, 0 when none
            // match. A null id is bound as the text "null", as in query(userId).
            long result = database.delete(TABLE_NAME, selection,
                    new String[] { String.valueOf(userId) });
           
            HReaderLOG.E("devTest", "deleteByUserId result:" + result);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }      
    }
}
