/*
 * Lazily creates one shared ClientConfig that reports encryption off and automatic reconnect on,
 * and returns that same object on later calls.
 */
package app.instant;

import com.nearme.play.net.websocket.core.ClientConfig;

public class ServerConfig {
    private static ClientConfig instance = null;


    public static ClientConfig getInstance() {
        if (instance == null) {
            instance = new ClientConfig() {
                @Override
                public boolean isEncryptEnabled() {
                    return false;
                }

                @Override
                public boolean isAutoReconnect() {
                    return true;
                }
            };
        }
        return instance;
    }
}
