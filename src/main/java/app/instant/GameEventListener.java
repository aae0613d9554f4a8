package app.instant;

/**
 * Receives PlayAgent events as JSON strings built with JsonUtil2; only onBattleError gets a raw
 * object. onGameEnd always precedes onDeepLink.
 */
public interface GameEventListener {

    /**
     * init
     */
    void onInit(String initData);

    /**
     * 语音房间参数
     */
    void onBattleError(BattleVoiceRoomParams params);

    /**
     * 通知打开或者禁止语音
     *
     * {
     *   "uid": playerID
     *   "enable": true/false
     * }
     */
    void onMicSettingChanged(String payload);

    /**
     * 接收广播消息
     *
     * {
     *   "type":1, // 广播消息
     *   "sender":playerID //发送者的playerID
     *   "data": 消息内容
     * }
     */
    void onMessage(String payload);

    /**
     * 游戏开始
     */
    void onGameStart(String payload);

    /**
     * 游戏结束
     */
    void onGameEnd(String payload);

    /**
     * 对战结果的 deepLink
     */
    void onDeepLink(String deepLinkContext);
}
