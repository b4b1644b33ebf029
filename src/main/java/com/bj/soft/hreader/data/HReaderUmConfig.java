/*
 * Defines the event ID strings that the app reports to the TCAgent analytics service. The ID
 * recorded is the constant's value, not its name. HReaderUmUtils reads several of these directly
 * in its typed helpers. Any of them can also be sent through its generic onEvent(context, type),
 * so editing a value changes the ID that reporting sends.
 */
package com.bj.soft.hreader.data;

public class HReaderUmConfig {
    //=============================TCAgent==============================
    //广告点击量ad1
    public static final String UM_AD1_C = "ad1_c";
    //ad2广告点击量
    public static final String UM_AD2_C = "ad2_c";
    //获取广告
    public static final String UM_AD2_TJ = "ad2_tj";
    //打开广告图
    public static final String UM_YM_KP_S = "ym_kp_s";
    //广告图成功展现
    public static final String UM_YM_KP_F = "ym_kp_f";
    //bn2展现请求
    public static final String UM_YM_BN2_S = "ym_bn2_s";
    //bn2成功展现
    public static final String UM_YM_BN2_F = "ym_bn2_f";
    /**
     * Third ID in the bn2 group, next to the request and success IDs above, and differing from
     * them only in the suffix.
     */
    public static final String UM_YM_BN2_SW = "ym_bn2_sw";
    /**
     * Five ym_xp IDs follow without a description, and their values differ only in the final
     * suffix.
     */
    public static final String UM_YM_XP_CN = "ym_xp_cn";
    public static final String UM_YM_XP_CL = "ym_xp_cl";
    public static final String UM_YM_XP_CW = "ym_xp_cw";
    public static final String UM_YM_XP_S = "ym_xp_s";
    public static final String UM_YM_XP_F = "ym_xp_f";
    //bn1展示请求
    public static final String UM_YM_BN1_S = "ym_bn1_s";
    //bn1成功展现
    public static final String UM_YM_BN1_F = "ym_bn1_f";
    /**
     * Third ID in the bn1 group, built the same way as UM_YM_BN2_SW.
     */
    public static final String UM_YM_BN1_SW = "ym_bn1_sw";
    //前贴片
    public static final String UM_YM_KP_C1 = "ym_kp_c1";
    /**
     * C1 to C3 fall under the pre-roll heading above and differ only in the trailing digit.
     */
    public static final String UM_YM_KP_C2 = "ym_kp_c2";
    public static final String UM_YM_KP_C3 = "ym_kp_c3";
    //刷新书架的用户
    public static final String UM_REFRESH_USER01 = "refresh_user01";
    /**
     * Second refresh-user ID, distinct from the first only by its numeric suffix.
     */
    public static final String UM_REFRESH_USER02 = "refresh_user02";
    //VIP引导
    public static final String UM_VIP_OPEN = "vip_open";//vip打开量
    //个人中心
    public static final String UM_USER_OPEN = "user_open";//个人中心打开数
    //设置
    public static final String UM_SETTING_OPEN = "setting_open";//设置打开量
    //开通公众号量
    public static final String UM_CLICK_WX = "click_wx";
    //联系客服
    public static final String UM_LXKF_OPEN = "lxkf_open";
    /**
     * No helper in HReaderUmUtils attaches parameters to these two, so they can only be sent as
     * bare IDs.
     */
    public static final String UM_CLICK_HF = "click_hf";
    public static final String UM_CLICK_ALI = "click_ali";
    //开通VIP量统计
    public static final String UM_OK_VIP1_01 = "ok_vip1_01";
    /**
     * Second VIP activation ID, paired with the 01 value above.
     */
    public static final String UM_OK_VIP1_02 = "ok_vip1_02";
    //性别确认
    public static final String UM_CLICK_SEX = "click_sex";
    //打开书籍的量
    public static final String UM_READ_BOOK = "read_book";
    //全屏阅读页VIP3引导
    public static final String UM_READER_VIP3_OPEN = "reader_vip3_open";
    /**
     * Confirm step of the same VIP3 prompt whose open ID is on the line above.
     */
    public static final String UM_READER_VIP3_CONFIRM = "reader_vip3_confirm";
    /**
     * Has no heading of its own; the value open_bookstore is what gets recorded.
     */
    public static final String UM_OPEN_BOOKSTORE = "open_bookstore";
    //书籍信息页升级VIP
    public static final String UM_STORE_VIP2_OPEN = "store_vip2_open";
    /**
     * Confirm step paired with UM_STORE_VIP2_OPEN.
     */
    public static final String UM_STORE_VIP2_CONFIRM = "store_vip2_confirm";
    //付费章节
    public static final String UM_READER_CHAPPAY_OPEN = "chappay_open";
    /**
     * Reported by HReaderUmUtils.onEventChapPayOk, together with bookid and type parameters.
     */
    public static final String UM_READER_CHAPPAY_CONFIRM01 = "chappay_ok01";
    /**
     * Reported by HReaderUmUtils.onEventChapPayTo, with the same parameters as the 01 ID.
     */
    public static final String UM_READER_CHAPPAY_CONFIRM02 = "chappay_ok02";
    //书架打开
    public static final String UM_SHELF_OPEN01 = "shelf_open01";
    /**
     * Second shelf-open ID, which differs from 01 only by its suffix.
     */
    public static final String UM_SHELF_OPEN02 = "shelf_open02";
    //书城打开
    public static final String UM_STORE_OPEN01 = "store_open01";

    /**
     * Each of the four IDs below is its prefix followed by _at.
     */
    public static final String UM_BOOKSHELF_AT = "bookshelf_at";
    public static final String UM_WODE_AT = "wode_at";
    public static final String UM_FIND_AT = "find_at";
    public static final String UM_VIP_AT = "vip_at";

    /**
     * The values use slim rather than slidemenu, and reporting sends the value, so search logs for
     * slim_open01 and slim_open02.
     */
    public static final String UM_SLIDEMENU_OPEN01 = "slim_open01";
    public static final String UM_SLIDEMENU_OPEN02 = "slim_open02";
}
