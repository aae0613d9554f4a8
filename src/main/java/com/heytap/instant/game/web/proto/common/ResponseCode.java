package com.heytap.instant.game.web.proto.common;

/**
 * 接口返回值状态码
 */
public enum ResponseCode {

    /***start-------------------    2xxx 请求成功    start--------------------*/

    /**
     * 请求成功
     */
    SUCCESS("2000", "请求成功"),
    /**
     * 无内容
     */
    NO_CONTENT("2004", "无内容"),

    /***start------------------    5xxx 服务端问题    ----start-------------------*/

    /**
     * 系统异常
     */
    SYS_ERROR("5000", "系统异常"),

    /**
     * 参数错误（4xxx 客户端问题）
     */
    PARAMS_INVALID("4000", "参数错误"),

    /**
     * 签名错误
     */
    SIGN_INVALID("5001", "签名错误"),
    /**
     * 用户没有登录
     */
    NOT_LOGIN("5002", "用户没有登录"),
    /**
     * 数据不存在
     */
    DATA_NOT_EXISTS("5003", "数据不存在"),
    /**
     * 重复的请求
     */
    DUPLICATE_REQUEST("5004", "重复的请求"),
    /**
     * 网络异常，请稍后重试
     */
    NETWORK_ERROR("5005", "网络异常，请稍后重试"),
    /**
     * 手机格式不正确
     */
    PHONE_FORMAT_ERROR("5006", "手机格式不正确"),

    /***start------------------    51xx 任务系统问题    ----start-------------------*/

    /**
     * 任务状态不正确
     */
    USERTASK_STATUS_ERROR("5100", "任务状态不正确"),


    /***start------------------    52xx 商品相关问题    ----start-------------------*/

    /**
     * 兑换金币不足
     */
    USER_COIN_NOT_ENOUGH("5200", "兑换金币不足"),

    /**
     * 商品库存不足
     */
    GOODS_STOCK_NOT_ENOUGH("5201", "商品库存不足"),

    /**
     * 商品不存在
     */
    GOODS_NOT_EXISTS("5202", "商品不存在"),

    /**
     * 订单不存在
     */
    ORDER_NOT_EXISTS("5203", "订单不存在"),

    /**
     * 订单错误
     */
    ORDER_ERROR("5204", "订单错误"),

    /**
     * 兑换数量达到上限
     */
    EXCHANGE_LIMIT("5205", "兑换数量达到上限"),

    /**
     * 集市卡数量不足
     */
    MARKET_CARD_NOT_ENOUGH("5206", "集市卡数量不足"),

    /***start------------------    53xx 游戏相关问题    ----start-------------------*/

    /**
     * 游客收藏失败
     */
    TOURIST_FAVORITE_ERROR("5300", "游客添加收藏失败"),

    /**
     * 游戏包不存在
     */
    PACKAGE_NOT_EXIST("5301", "游戏包不存在"),

    /**
     * 收藏数量达到上限
     */
    FAVORITE_LIMIT("5302", "收藏数量达到上限"),

    /**
     * 游戏已下架
     */
    GAME_REMOVED("5303", "游戏已下架"),

    /**
     * 游戏不支持收藏
     */
    FAVORITE_REJECT("5304", "游戏不支持收藏"),

    /***start------------------    54xx 验证码相关问题    ----start-------------------*/

    /**
     * 文本中包含敏感信息
     */
    TEXT_ILLEGAL_ERROR("5400", "文本中包含敏感信息"),
    /**
     * 图片中包含敏感信息
     */
    IMAGE_ILLEGAL_ERROR("5401", "图片中包含敏感信息"),

    /**
     * 验证失败
     */
    VALID_CODE_FAIL("5402", "验证失败"),

    /**
     * 风险请求，需要验证短信验证码
     */
    SHOULD_EXAMINE_MSG_CAPTCHA("5403", "风险请求，需要验证短信验证码"),

    /**
     * 风险请求，需要验证图形验证码
     */
    SHOULD_EXAMINE_GRAPHICS_CAPTCHA("5404", "风险请求，需要验证图形验证码"),

    /**
     * 高风险请求，直接拒绝
     */
    REJECT_DANGER_REQUEST("5405", "您的行为被识别为高风险恶意行为，当前请求已被拒绝，如有疑问请咨询客服人员"),

    /**
     * 短信发送失败
     */
    MSG_CAPTCHA_SEND_FAIL("5406", "短信发送失败"),


    /***start------------------    55xx 推送相关问题    ----start-------------------*/

    /**
     * 推送平台鉴权失败
     */
    PUSH_AUTH_ERROR("5500", "推送平台鉴权失败"),

    /**
     * 消息已撤回
     */
    PUSH_MSG_REVOKED("5501", "消息已撤回"),

    /**
     * 消息尚未发送
     */
    PUSH_MSG_NOT_SEND("5502", "消息尚未发送"),

    /**
     * 撤回消息发送失败
     */
    PUSH_MSG_SEND_ERROR("5503", "撤回消息发送失败"),


    /***start------------------    56xx 可币系统问题    ----start-------------------*/

    /**
     * 可币券库存不足
     */
    KE_BI_VOUCHER_NOT_STORAGE("5600", "可币券库存不足"),

    /***start------------------    57xx 数据相关问题    ----start-------------------*/

    /**
     * 数据无变更
     */
    DATA_NOT_UPDATE("5700", "数据无变更");


    /**
     * The first digit groups the codes: 2xxx is success, 4xxx is a client problem and 5xxx is a
     * server problem, with 51xx to 57xx set aside per area. Enum constants are single shared
     * instances, so setCode and setDesc change what every caller in the process sees.
     */
    private String code;

    private String desc;

    ResponseCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Matches on the code string, so declaration order does not matter; PARAMS_INVALID uses 4000
     * even though it sits among the 5xxx entries. A null code throws NullPointerException.
     */
    public static ResponseCode getResponseCode(String code) {
        for (ResponseCode responseCode : values()) {
            if (code.equals(responseCode.getCode())) {
                return responseCode;
            }
        }
        // An unknown code returns the shared SYS_ERROR constant as declared.
        ResponseCode responseCode = SYS_ERROR;
        return responseCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
