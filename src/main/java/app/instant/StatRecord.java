/*
 * Builds on IdRecord with chainable setters for package, tracing, ad and token fields, plus
 * readers for "pkg" and the "atd" flag. Setters cast the result of set, which relies on set
 * returning this record. Getters turn a ParamException into "" or false. DownloadRecord extends
 * this class with its own keys on the same map.
 */
package app.instant;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

public class StatRecord extends IdRecord {

    protected StatRecord(Map<String, Object> map) {
        super(map);
    }

    public static StatRecord create(Map<String, Object> map){
        return new StatRecord(map);
    }

    public StatRecord setPkg(String pkg) {
        return (StatRecord) set("pkg", pkg);
    }

    public String getPkg() {
        try {
            return (String) get("pkg");
        } catch (ParamException e) {
            return "";
        }
    }

    public boolean isAutoTrace() {
        try {
            return getBoolean("atd");
        } catch (ParamException e) {
            return false;
        }
    }

    public StatRecord setChPkg(String pkg) {
        return (StatRecord) set("chpkg", pkg);
    }

    public StatRecord setTraceId(String traceId) {
        return (StatRecord) set("traceId", traceId);
    }

    public StatRecord setClientTraceId(String traceId) {
        return (StatRecord) set("clientTraceId", traceId);
    }

    /**
     * Int values such as the ad id and showNoti are boxed to Integer before storage.
     */
    public StatRecord setAdId(int adId) {
        return (StatRecord) set("adid", Integer.valueOf(adId));
    }

    public StatRecord setAdPos(String adPos) {
        return (StatRecord) set("adpos", adPos);
    }

    public StatRecord setAdContent(String adContent) {
        return (StatRecord) set("adcontent", adContent);
    }

    public StatRecord setToken(String token) {
        return (StatRecord) set("token", token);
    }

    public StatRecord setShowNoti(int showNoti) {
        return (StatRecord) set("showNoti", Integer.valueOf(showNoti));
    }

    public StatRecord setTransferStatData(String transferStatData) {
        return (StatRecord) set("transferStatData", transferStatData);
    }
}
