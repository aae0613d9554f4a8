package com.heytap.game.instant.battle.proto.game;

/**
 * 其他玩家的加载进度通知；客户端只记录收到。
 */
public class UploadGameScheduleNotify {
}
