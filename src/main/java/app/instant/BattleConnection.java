/*
 * Declares what a battle connection offers: connecting with a context, a lifecycle callback and an
 * SSL flag, passing a URL, and exposing the message session and codec it built.
 */
package app.instant;

import android.content.Context;

import com.nearme.play.net.websocket.core.ClientSession;
import com.nearme.play.net.websocket.core.MessageCodec;

public interface BattleConnection {
    void setListener(BattleSessionHandle handle);

    void handleEvent(Context context, int event, Object data);

    void connect(Context context, Lifecycle listener, boolean isSSL);

    void sendMessage(String url);

    ClientSession getMessageHandler();

    MessageCodec getProtocol();
}
