/*
 * Holds the battle server's message numbers as int constants. Request and response pairs take
 * consecutive numbers, as 20001 and 20002 do for login.
 */
package com.heytap.game.instant.battle.proto;

/**
 * 对战服的消息号。连接层按字段名给消息号起日志名，所以这里只放 public int 字段。
 */
public class GameMsgIdDef {

    /**
     * All values are distinct and lie between 20001 and 20029, with some numbers skipped, so each
     * number maps back to exactly one field name.
     */
    public static final int LOGIN_GAME_REQ = 20001;
    public static final int LOGIN_GAME_RSP = 20002;
    public static final int GAME_FINISH = 20003;
    public static final int START_GAME_NOTIFY = 20004;
    public static final int GAME_OVER_NOTIFY = 20005;
    public static final int BROADCAST = 20006;
    public static final int NOTIFY_MSG = 20007;
    public static final int READY = 20008;
    public static final int UPLOAD_GAME_SCHEDULE = 20009;
    public static final int UPLOAD_GAME_SCHEDULE_NOTIFY = 20010;
    public static final int PREPARE_FINISH = 20011;
    /**
     * The settings request 20014 and its notify 20015 form another consecutive pair.
     */
    public static final int GAME_STATUS_SETTING_REQ = 20014;
    public static final int GAME_STATUS_SETTING_NOTIFY = 20015;
    public static final int GET_TABLE_STATUS_RSP = 20017;
    public static final int MULTI_CAST_NOTIFY = 20019;
    public static final int SEND_MSG_2_PLAYERS_NOTIFY = 20021;
    public static final int GAME_OVER_NOTIFY_TEAM_RANDOM = 20023;
    public static final int GAME_OVER_NOTIFY_SOLO = 20025;
    public static final int GET_WAY_NOTIFY = 20027;
    public static final int AGORA_TOKEN_REQ = 20028;
    public static final int AGORA_TOKEN_RSP = 20029;
}
