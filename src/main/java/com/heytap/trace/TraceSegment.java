package com.heytap.trace;

/**
 * One traced request: its name, the trace id and level sent with it, and how it ended.
 */
public class TraceSegment {
    public final String name;
    public final String traceId;
    public final String level;
    public final long startTime;
    public long endTime;
    public String serverIp;
    public String status;
    public String errorMsg;

    public TraceSegment(String name, String traceId, String level, long startTime) {
        this.name = name;
        this.traceId = traceId;
        this.level = level;
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "TraceSegment(name=" + name + ", traceId=" + traceId + ", level=" + level
                + ", serverIp=" + serverIp + ", status=" + status + ", cost=" + (endTime - startTime)
                + ", errorMsg=" + errorMsg + ")";
    }
}
