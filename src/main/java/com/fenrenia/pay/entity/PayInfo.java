/*
 * Holds every field of one pay order in a mutable bean with plain getters and setters, plus
 * integer constant sets for charge type, channel and order type. Four setLocalOrder* helpers
 * rewrite localOrder into a tag that records a stage (payApkIns, login, query or payRequest) and
 * its outcome. Three of the helpers extend an existing tag, while the login helper always starts a
 * new one from getRandomNumber.
 */
package com.fenrenia.pay.entity;

import android.text.TextUtils;

import java.util.Random;

/**
 * 订单实体类
 */
public class PayInfo {
    /**
     * A long that reads 0 until setAppId is called.
     */
    private long appId;

    /**
     * 支付状态
     */
    private int code;
    /**
     * 本地流水号，该笔请求的标识。
     */
    private String localOrder;

    /**
     * With the two constants below it, this gives the range 0, 1, 2 that the charge type field
     * documents. The field itself starts at -1, outside that range.
     */
    public static final int ChargeType_Rechange = 0;

    // 支持可币按渠道类型
    // 类型1：支持可币消耗
    public static final int ChargeType_Consume_KEBI_ENABLE = 1;
    // 类型2：不支持可币消耗
    public static final int ChargeType_Consume_KEBI_DISABLE = 2;

    // 渠道标识：来源于游戏
    public static final int ChannelId_GameSDK = 1;
    // 渠道标识：来源于JITS
    public static final int ChannelId_JITS = 2;
    // 渠道标识：来源于广告
    public static final int ChannelId_AD = 3;
    // 渠道标识：来源于游戏主题
    public static final int ChannelId_THEME = 4;
    // 渠道标识：来源于软件市场应用
    public static final int ChannelId_MARKET = 5;
    // 渠道标识：来源于快游戏
    public static final int ChannelId_QUICKGAME = 8;

    // 支付类型：内应用购买
    public static final int OrderType_IN_APP_PURCHASE = 0;
    // 支付类型：付费解锁
    public static final int OrderType_PAY_UNLOCK = 1;
    // 支付类型：代金券适用商品
    public static final int OrderType_VOUCHER_SHOP = 2;

    /**
     * 国家地区码
     */
    private String mCountryCode;

    /**
     * 货币编码
     */
    private String mCurrencyCode;

    /**
     * 商户id
     */
    private String mPartnerId;

    private String token;

    /**
     * 购买完成通知地址
     */
    private String mSuccessNotifyUrl;

    /**
     * 订单号
     */
    private String orderNo;

    private String mSign;

    /**
     * 支付方式标识，0：游戏充值（包括可币和非可币）
     * 1：使用可币（仅限可币）
     * 2：不使用可币（仅限非可币）
     */
    private int mChargeType = -1;

    /**
     * 自动续订渠道
     */
    private String mAutoOrderChannel;

    /**
     * 是否自动续订
     */
    private int mAutoRenew;

    /**
     * 商品数量/充值数量/购买数量
     */
    private int mCount;

    /**
     * Set to 0 explicitly, which is also the Java default for a float.
     */
    private float mChargeLimit = 0;

    /**
     * 总价
     */
    private int mPrice;

    /**
     * 货币名称
     */
    private String mCurrencyName;

    /**
     * 充值的产品名称
     */
    private String mProductName;

    /**
     * 充值相关的描述信息
     */
    private String mProductDesc;

    /**
     * 兑换比例
     */
    private float mExchangeRatio;

    private String mAttach;

    private String mSourceAppPkgName;

    private String mSourceAppVersion;

    private String mAppCode;

    /**
     * 应用标识
     */
    private String mAppKey;

    /**
     * 支付请求来源标识，1为游戏，2为JITS本身
     */
    private int mChannelId;

    /**
     * 目标应用包名
     */
    private String targetAppPkgName;

    /**
     * 目标应用版本
     */
    private String targetAppVersion;

    private String mSource;

    /**
     * 时间戳
     */
    private Long timestamp;

    /**
     * 支付签名
     */
    private String paySign;


    private String mRawMsg;

    /**
     * 支付请求来源标识，0为内应用购买，1为付费解锁单机游戏，2为代金券适用商品
     */
    private int mOrderType;

    /**
     * 支付请求来源标识
     */
    public String mJumpSource;

    /**
     * Both jump source fields are public, so callers can skip getJumpSource and setJumpSource, and
     * both paths reach the same field.
     */
    public String mJumpSourcePackage;

    /**
     * Leaves every field at its Java default (null strings and timestamp, zero numbers) except
     * mChargeType, which starts at -1.
     */
    public PayInfo() {

    }


    /**
     * Appends "_payApkIns" and an outcome to the current localOrder. When localOrder is null or
     * empty, it starts from a new getRandomNumber prefix.
     */
    public void setLocalOrderPayApkIns(boolean is_sucess) {
        String tmp = this.getLocalOrder();
        // TextUtils.isEmpty treats null and "" alike, so both take the random-prefix path.
        if (TextUtils.isEmpty(tmp)) {
            tmp = this.getRandomNumber() + "_payApkIns";
        } else {
            tmp += "_payApkIns";
        }

        // Success adds "_success", and failure adds "failed" with no underscore before it, so an
        // order "A" becomes "A_payApkIns_success" or "A_payApkInsfailed".
        if (is_sucess == true) {
            tmp += "_success";
        } else {
            tmp += "failed";
        }
        // Each call extends the stored tag, so two successful calls on "A" give
        // "A_payApkIns_success_payApkIns_success".
        this.setLocalOrder(tmp);
    }


    /**
     * 生成本地唯一标识
     */
    public String getRandomNumber() {
        // A new Random is made on every call, and f1 lies in [0, 1).
        Random random = new Random();
        float f1 = random.nextFloat();
        long time = System.currentTimeMillis();
        // The result ends in an underscore. With time 1000 and f1 0.5 it is "1000_0.5_", so a
        // suffix such as "_login" gives "1000_0.5__login". Two calls in the same millisecond
        // differ only by the random float.
        String retStr = time + "_" + f1 + "_";
        return retStr;
    }


    /**
     * Unlike the other helpers, this one ignores any existing localOrder and always replaces it,
     * for example with "1000_0.5__login_success" or "1000_0.5__loginfailed".
     */
    public void setLocalOrderLogin(boolean is_success) {
        String tmp = getRandomNumber() + "_login";
        if (is_success == true) {
            tmp += "_success";
        } else {
            tmp += "failed";
        }
        this.setLocalOrder(tmp);
    }

    /**
     * Keeps the existing localOrder, or a random prefix when it is null or empty, then adds
     * "_query" and the outcome. Only the success case includes section.
     */
    public void setLocalOrderQuery(boolean is_success, String section) {
        String tmp = "";
        if (!TextUtils.isEmpty(this.getLocalOrder())) {
            tmp = this.getLocalOrder();
        } else {
            tmp = getRandomNumber();
        }
        tmp += "_query";

        if (is_success == true) {
            // section is concatenated as it is, so a null section appends the text "null". For
            // example "A" with section "s" becomes "A_query_success_s".
            tmp += "_success_" + section;
        } else {
            tmp += "failed";
        }
        this.setLocalOrder(tmp);
    }


    /**
     * 支付请求
     */
    public void setLocalOrderPayRequest(boolean is_success) {
        // Follows the same pattern as the query helper with "_payRequest" and no section, so "A"
        // becomes "A_payRequest_success" or "A_payRequestfailed".
        String tmp = "";
        if (!TextUtils.isEmpty(this.getLocalOrder())) {
            tmp = this.getLocalOrder();
        } else {
            tmp = getRandomNumber();
        }
        tmp += "_payRequest";

        if (is_success == true) {
            tmp += "_success";
        } else {
            tmp += "failed";
        }
        this.setLocalOrder(tmp);
    }


    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**
     * 用于存储支付状态的
     */
    public int getCode() {
        // Reads 0 until setCode is called, because the field has no initializer.
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLocalOrder() {
        return localOrder;
    }

    public void setLocalOrder(String mLocalOrder) {
        this.localOrder = mLocalOrder;
    }


    public String getmCountryCode() {
        return mCountryCode;
    }

    public void setmCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public String getmCurrencyCode() {
        return mCurrencyCode;
    }

    public void setmCurrencyCode(String mCurrencyCode) {
        this.mCurrencyCode = mCurrencyCode;
    }

    public String getmPartnerId() {
        return mPartnerId;
    }

    public void setmPartnerId(String mPartnerId) {
        this.mPartnerId = mPartnerId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getmSuccessNotifyUrl() {
        return mSuccessNotifyUrl;
    }

    public void setmSuccessNotifyUrl(String mSuccessNotifyUrl) {
        this.mSuccessNotifyUrl = mSuccessNotifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getmSign() {
        return mSign;
    }

    public void setmSign(String mSign) {
        this.mSign = mSign;
    }

    public int getmPrice() {
        return mPrice;
    }

    public void setmPrice(int mPrice) {
        this.mPrice = mPrice;
    }

    public String getmCurrencyName() {
        return mCurrencyName;
    }

    public void setmCurrencyName(String mCurrencyName) {
        this.mCurrencyName = mCurrencyName;
    }

    public String getmProductName() {
        return mProductName;
    }

    public void setmProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public String getmProductDesc() {
        return mProductDesc;
    }

    public void setmProductDesc(String mProductDesc) {
        this.mProductDesc = mProductDesc;
    }

    public float getmExchangeRatio() {
        return mExchangeRatio;
    }

    public void setmExchangeRatio(float mExchangeRatio) {
        this.mExchangeRatio = mExchangeRatio;
    }

    public String getmSourceAppPkgName() {
        return mSourceAppPkgName;
    }

    public void setmSourceAppPkgName(String mSourceAppPkgName) {
        this.mSourceAppPkgName = mSourceAppPkgName;
    }

    public String getmSourceAppVersion() {
        return mSourceAppVersion;
    }

    public void setmSourceAppVersion(String mSourceAppVersion) {
        this.mSourceAppVersion = mSourceAppVersion;
    }

    public String getmAppCode() {
        return mAppCode;
    }

    public void setmAppCode(String mAppCode) {
        this.mAppCode = mAppCode;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    public void setmAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    /**
     * mChannelId starts at 0, which matches none of the ChannelId_ constants (1 to 5 and 8).
     */
    public int getmChannelId() {
        return mChannelId;
    }

    public void setmChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public String getmAttach() {
        return mAttach;
    }

    public void setmAttach(String mAttach) {
        this.mAttach = mAttach;
    }

    public float getmChargeLimit() {
        return mChargeLimit;
    }

    public void setmChargeLimit(float mChargeLimit) {
        this.mChargeLimit = mChargeLimit;
    }

    public String getmAutoOrderChannel() {
        return mAutoOrderChannel;
    }

    public void setmAutoOrderChannel(String mAutoOrderChannel) {
        this.mAutoOrderChannel = mAutoOrderChannel;
    }

    public int getmAutoRenew() {
        return mAutoRenew;
    }

    public void setmAutoRenew(int mAutoRenew) {
        this.mAutoRenew = mAutoRenew;
    }

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public int getmChargeType() {
        // Returns -1 until setmChargeType is called, and -1 matches none of the ChargeType_
        // constants.
        return mChargeType;
    }

    public void setmChargeType(int mChargeType) {
        this.mChargeType = mChargeType;
    }

    public String getmRawMsg() {
        return mRawMsg;
    }

    public void setmRawMsg(String mRawMsg) {
        this.mRawMsg = mRawMsg;
    }

    public int getmOrderType() {
        // mOrderType starts at 0, which equals OrderType_IN_APP_PURCHASE, so an order type that
        // was never set reads as in-app purchase.
        return mOrderType;
    }

    public void setmOrderType(int mOrderType) {
        this.mOrderType = mOrderType;
    }

    public String getTargetAppPkgName() {
        return targetAppPkgName;
    }

    public void setTargetAppPkgName(String targetAppPkgName) {
        this.targetAppPkgName = targetAppPkgName;
    }

    public String getTargetAppVersion() {
        return targetAppVersion;
    }

    public void setTargetAppVersion(String targetAppVersion) {
        this.targetAppVersion = targetAppVersion;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public Long getTimestamp() {
        // Returns null when the timestamp was never set, so unboxing it into a long before
        // setTimestamp throws a NullPointerException.
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getJumpSource() {
        return mJumpSource;
    }

    public void setJumpSource(String mJumpSource) {
        this.mJumpSource = mJumpSource;
    }

    public String getJumpSourcePackage() {
        return mJumpSourcePackage;
    }

    public void setJumpSourcePackage(String mJumpSourcePackage) {
        this.mJumpSourcePackage = mJumpSourcePackage;
    }
}
