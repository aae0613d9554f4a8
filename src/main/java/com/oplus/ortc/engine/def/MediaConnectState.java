package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the state of the media transport.
 */
public enum MediaConnectState {
    NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED
}
