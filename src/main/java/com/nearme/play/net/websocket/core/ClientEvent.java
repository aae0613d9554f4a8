/*
 * Groups the connection lifecycle event types with the listener interface that receives them.
 * Listeners get the client that raised the event and an untyped parameter.
 */
package com.nearme.play.net.websocket.core;

public class ClientEvent {
    public enum EventType {
        //建立连接开始
        ON_START_CONNECT,
        //建立连接成功
        ON_CONNECTED,
        //建立连接超时
        ON_CONNECT_TIMEOUT,
        //断开连接
        ON_DISCONNECTED,
        //接受数据
        ON_RECEIVE_DATA,
        //错误
        ON_ERROR,
        //重连开始
        ON_START_RECONNECT,
        //重连成功
        ON_RECONNECTED,
        //重连失败
        ON_RECONNECTED_FAIL,
        /**
         * Placed last, so its ordinal (9) equals the number of types declared before it.
         */
        EVENT_TYPE_MAX;
    }

    public interface EventListener2 {
        void onEvent(Client client, Object param);
    }
}
