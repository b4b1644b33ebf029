package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
* 用户信息类
*/
public class QReaderUserInfo implements Serializable {


    /**
     * Fixed serialVersionUID keeps older serialized copies readable while fields are only added.
     */
    private static final long serialVersionUID = -504481104002835736L;

    /**
     * All fields are public and mutable, and the password is held in plain form and goes along
     * with Java serialization of this object.
     */
    public String mUserId = "";          //总信息包含                         //   1 用户ID
    /**
     * Status 0 means normal and 1 means banned; gender 0 is male and 1 is female.
     */
    public int mStatus = 0;              //总信息包含                         //   1 状态  0 ，正常 1 封禁
    public String mUserName = "";        //总信息包含                         //   1 用户名称
    public String mUserPwd = "";         //总信息包含                         //   1 用户密码
    public String mHeadUrl = "";         //总信息包含                         //   1 头像
    public int mGender = 0;              //总信息包含                         //   1 性别 0 为男 1为女
    public int mAge = 18;               //总信息包含                          //   1 年龄
    public int mUserLevel = 0;           //总信息包含                         //   1 用户等级
    public String mPhone = "";           //总信息包含                     //   1 电话
    public String mEmail = "";           //总信息包含                     //   1 邮箱
    public String mQQ = "";              //总信息包含                     //   1 QQ
    public String mWChat = "";           //总信息包含                     //   1 微信
    /**
     * VIP is 1 for yes and 0 for no; times here are kept as strings, not parsed dates.
     */
    public int mIsVIP = 0;               //总信息包含                    //   1是 否是VIP 1 是 0 否
    public String mVipExpireDate = "";   //总信息包含                        //   1 vip 过期时间
    public int mVipRemainDate = 0;       //总信息包含                        //   1 vip 剩余天数
    public int mGoldCoin1 = 0;           //总信息包含                    //   1 现金豆
    public int mGoldCoin2 = 0;           //总信息包含                    //   1 赠送豆
    public int mIsLQJB = 0;              //总信息包含                    //   1 是否领取金币
    public String mLastLQTime = "";      //总信息包含                        //   1 最后领取时间
    /**
     * Claim amount defaults to 200 and age to 18 before any server data fills them.
     */
    public int mLQNum = 200;            //总信息包含                          //   1 领取数量
    public String mCreateTime = "";      //总信息包含                        //   1 创建时间
    public String mAddTime = "";         //总信息包含                         //   1 添加时间
    public String mUpdateTime = "";      //总信息包含                        //   1 最后登录时间
    //预留
    public String mKeyExR1 = "";           //总信息包含                        //   1 预留1
    public String mKeyExR2 = "";           //总信息包含                        //   1 预留2
    public String mKeyExR3 = "";           //总信息包含                        //   1 预留3
    public String mKeyExR4 = "";           //总信息包含                        //   1 预留4
    public String mKeyExR5 = "";           //总信息包含                        //   1 预留5
    public String mKeyExR6 = "";           //总信息包含                        //   1 预留6

}
