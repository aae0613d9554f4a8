package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: why a room's connection state changed.
 */
public enum RoomStateChangeReason {
    JOIN_SUCCESS, JOIN_FAILED, LEAVE_ROOM, SERVER_UNREACHABLE
}
