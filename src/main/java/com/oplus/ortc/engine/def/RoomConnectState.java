package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the connection state of a room.
 */
public enum RoomConnectState {
    NEW, CONNECTING, CONNECTED, DISCONNECTED, CLOSED, FAILED
}
