/*
 * Describes a session over a client. It is configured with a data handler, token, codec, allowed
 * message types and headers. It routes incoming messages to listeners registered per message type,
 * and it sends either raw bytes or a command with data once ready.
 */
package com.nearme.play.net.websocket.core;

import java.util.ArrayList;
import java.util.HashMap;

public interface ClientSession {
    void setDataHandler(DataHandler handler);

    void setToken(String token);

    void setCodec(MessageCodec codec);

    void setAllowedTypes(ArrayList<Integer> types);

    void setHeaders(HashMap<Integer, String> headers);

    void setMessageListener(final int type, DataListener listener);


    void sendBytes(byte[] data);

    void sendMessage(int command, Object data);

    boolean isReady();
}
