/*
 * Plain int constants 10 to 13 naming reminder kinds; being ints rather than an enum, nothing in
 * the type system rejects other values.
 */
package com.heytap.instant.game.web.proto.login;

public class RemindTypeDef {

    /**
     * 未读消息个数
     */
    public static final int UNREAD_MSG_COUNT = 10;


    /**
     * 未审批申请总个数
     */
    public static final int APPLY_COUNT = 11;

    /**
     * 红点提醒-表示币市商城各项有新商品
     */
    public static final int COIN_MARKET = 12;

    /**
     * 客户端存在新版本
     */
    public static final int VERSION_INFO = 13;
}
