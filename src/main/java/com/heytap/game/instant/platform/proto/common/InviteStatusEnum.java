/*
 * Lists invite outcomes, each paired with a string code from "1" to "7" in declaration order.
 */
package com.heytap.game.instant.platform.proto.common;

public enum  InviteStatusEnum {

    NORMAL("1"), //正常
    CANCEL("2"),//取消
    NOT_EXIST("3"),  //不存在
    TIME_OUT("4"), //超时
    DUPLICATE("5"),//重复
    EXCEPTION("6"), //异常
    NO_TEAMMATE("7")  //没有队友
    ;

    private String status;

    public String getStatus() {
        return status;
    }

    /**
     * Changes the code on the shared enum constant, so every user of that constant sees the new
     * value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    InviteStatusEnum(String status){
        this.status = status;
    }
}
