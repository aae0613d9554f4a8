/*
 * Two outcomes: SUCCESS has ordinal 0 and FAIL has ordinal 1.
 */
package com.heytap.game.instant.battle.proto.constant;

/**
 * 登录对战服的结果。protostuff 按序号编码枚举，新值只能加在末尾。
 */
public enum LoginRetCodeEnum {
    SUCCESS, FAIL
}
