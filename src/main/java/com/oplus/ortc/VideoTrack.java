package com.oplus.ortc;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a video track received from a room, rendered to its sinks.
 */
public class VideoTrack {

    private final List<VideoSink> sinks = new ArrayList<>();

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
