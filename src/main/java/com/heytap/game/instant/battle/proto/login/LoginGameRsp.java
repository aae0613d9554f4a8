/*
 * Reports the result of a login as a return-code enum plus the table's current status enum, which
 * protostuff serializes under tags 1 and 2.
 */
package com.heytap.game.instant.battle.proto.login;

import com.heytap.game.instant.battle.proto.constant.LoginRetCodeEnum;
import com.heytap.game.instant.battle.proto.constant.TableStatusEnum;

import io.protostuff.Tag;

public class LoginGameRsp {
    /**
     * Nothing initializes either enum, so each stays null until set, and toString then prints null
     * for it.
     */
    @Tag(1)
    private LoginRetCodeEnum retCode;

    //桌子当前状态
    @Tag(2)
    private TableStatusEnum tableStatus;

    public LoginRetCodeEnum getRetCode() {
        return retCode;
    }

    public void setRetCode(LoginRetCodeEnum retCode) {
        this.retCode = retCode;
    }

    public TableStatusEnum getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatusEnum tableStatus) {
        this.tableStatus = tableStatus;
    }

    @Override
    public String toString() {
        return "LoginGameRsp{" +
                "retCode=" + retCode +
                ", tableStatus=" + tableStatus +
                '}';
    }
}
