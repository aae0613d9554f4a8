package com.oplus.ortc.engine.report.data;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the sending side of a local stream in a stats report.
 */
public class PusherInfo {
    /**
     * -1 when the stream has no audio.
     */
    public long audioSsrc = -1L;
    public int volum;
}
