package com.usertrace.cdo.usertrace.domain.dto;

import io.protostuff.Tag;

/**
 * The server's answer to a log upload check: which trace to upload (traceId, for the app
 * tracePkg), the time range of the logs, whether to upload even off wifi (force 1), and the
 * device the request is meant for.
 */
public class UserTraceConfigDto {

    @Tag(1)
    private long traceId;

    @Tag(2)
    private String imei;

    @Tag(3)
    private long beginTime;

    @Tag(4)
    private long endTime;

    @Tag(5)
    private int force;

    @Tag(6)
    private String tracePkg;

    @Tag(7)
    private String openId;

    @Tag(8)
    private String registrationId;

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getTracePkg() {
        return tracePkg;
    }

    public void setTracePkg(String tracePkg) {
        this.tracePkg = tracePkg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public String toString() {
        return "UserTraceConfigDto{traceId=" + traceId + ", beginTime=" + beginTime + ", endTime=" + endTime
                + ", force=" + force + ", tracePkg=" + tracePkg + "}";
    }
}
