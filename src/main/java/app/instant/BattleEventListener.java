package app.instant;

import com.nearme.play.battle.gamesupport.enumerate.GameTableState;

/**
 * Receives battle session events. The token, result and tip callbacks also carry the message
 * content next to their payload.
 */
public interface  BattleEventListener {
    void onBattleReset();
    void onPrepareFinish(BattlePrepareFinishParams params);
    void onVoiceRoomParams(BattleVoiceRoomParams params);
    void onGameEnd(GameEndNotify notify);
    void onBattleStart(BattleStartInfo info);

    void onRoundStart(BattleRoundInfo info);

    void onTokenReceived(BattleTokenInfo token, String content);

    void onMessageReceived(GameRecvMsgNotifyV1 notify);

    void onUidReceived(BattleUidInfo info);

    void onPlayerIdsReceived(BattlePlayerIdList info);

    void onItemUsed(BattleScoreInfo scoreInfo, BattleItemInfo itemInfo);

    void onResultReceived(BattleResultInfo result, String content);

    void onTipReceived(BattleTipInfo tip, String content);

    void onTableStateChanged(Integer tableId, GameTableState tableState);
}
