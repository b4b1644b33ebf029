/*
 * Carries one recharge product's fields through getters and setters that store and return values
 * unchanged, with no validation and no derived state. Numeric fields start at 0 except
 * rechargeType, which starts at 2, and every String field stays null until set. Implementing
 * Serializable with a fixed serialVersionUID keeps instances serialized earlier readable after
 * compatible field changes.
 */
package com.bj.soft.hreader.bean;

import java.io.Serializable;

/**
 *充值商品
 */
public class QReaderVipGood implements Serializable {

    /**
     * Declared explicitly so deserialization does not fail with InvalidClassException when a
     * change to the class would alter the computed default.
     */
    private static final long serialVersionUID = -2568984203150952293L;

    private String productId;        //   1 产品id
    private String productName;        //   1 产品名
    private String proudctDesc;        //   1 产品功能描述
    /**
     * Being an int, the price holds whole units only, so a fractional amount cannot be stored.
     */
    private int price = 0;             //   1 产品价格(单位元)
    private int yPrice = 0;            //   1 产品原价(单位元)
    private int codeType = 0;          //   1 充值计费点，用于支付的计费，在渠道商获取，与其他参数一起传入
    /**
     * An unset product therefore reports type 2, the 按月 option in the list beside it.
     */
    private int rechargeType = 2;      //   1 充值类型 1 月度包月 2 按月 3 季度 4 按季度 5 年度 6 按年度 7 体验卡 8 升级包
    private int gift = 0;              //   1 赠送             1 赠送
    private String giftDesc;           //   1 功能描述         1 功能描述
    private String yuebi;              //   1 可用月币 1  可用月币
    /**
     * Kept as a String even though the listed codes are numbers, so a value compares as text, for
     * example "3" rather than 3.
     */
    private String payCode;            //   1 支付编号         1支付方式 1支付宝 2银联、3微信、4话费、5网游、6移动mm、7苹果内购、8迅雷、9财付通、10爱乐、11汇元、12他酷、
    //13网银、14财付通、15银联、16网银、17支付宝
    private String showLevel;         //    1 显示等级 (用来区分大轮播图 小轮播图，以防商品太多返回冗余数据)
    /**
     * Primitive boolean, false until setOpenConfim(true); read back through isOpenConfim.
     */
    private boolean isOpenConfim;      //   1 是否打开确认弹窗

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(String showLevel) {
        this.showLevel = showLevel;
    }

    public boolean isOpenConfim() {
        return isOpenConfim;
    }

    public void setOpenConfim(boolean openConfim) {
        isOpenConfim = openConfim;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProudctDesc() {
        return proudctDesc;
    }

    public void setProudctDesc(String proudctDesc) {
        this.proudctDesc = proudctDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Pairs with price, and both are whole yuan, so the saving is yPrice minus price, for example
     * 30 - 20 = 10.
     */
    public int getYPrice() {
        return yPrice;
    }

    public void setYPrice(int yPrice) {
        this.yPrice = yPrice;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public String getYuebi() {
        return yuebi;
    }

    public void setYuebi(String yuebi) {
        this.yuebi = yuebi;
    }
}
