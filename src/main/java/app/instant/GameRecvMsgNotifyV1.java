/*
 * Sender uid and message text passed to onMessageReceived; toString prints both.
 */
package app.instant;

public class GameRecvMsgNotifyV1 {
    public String uid;
    public String msg;

    @Override
    public String toString() {
        return "GameRecvMsgNotifyV1{" +
                "uid='" + uid + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
