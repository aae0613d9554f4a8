package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a text message sent in a room.
 */
public class ChatMessage {
}
