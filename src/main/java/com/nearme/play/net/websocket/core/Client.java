/*
 * Defines a network client that connects to a URL, optionally over a given SSL socket factory,
 * takes incoming bytes as a DataHandler, and reports lifecycle events to listeners registered per
 * event type.
 */
package com.nearme.play.net.websocket.core;

import javax.net.ssl.SSLSocketFactory;

public interface Client extends DataHandler {

    void setUrl(String url);

    void setSocketFactory(SSLSocketFactory factory);

    boolean isConnected();

    void addEventListener(ClientEvent.EventType type, ClientEvent.EventListener2 listener);
}
