package com.oplus.ortc.mediasoup;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the receiving side of one remote stream.
 */
public class Consumer {
    private final String id;
    private final String kind;
    private final Object track;
    private boolean paused;
    private boolean closed;

    public Consumer(String id, String kind, Object track) {
        this.id = id;
        this.kind = kind;
        this.track = track;
    }

    public String getId() {
        return id;
    }

    /**
     * "audio" or "video".
     */
    public String getKind() {
        return kind;
    }

    public Object getTrack() {
        return track;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
