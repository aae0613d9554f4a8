/*
 * Plain data holder for one recorded event, with a getter and setter for each field except id,
 * which has only a setter and package access. The fields correspond to the columns of the
 * t_statistic_event table. DeviceEventBean copies them and serialises them by field name through
 * reflection, so renaming a field changes the key it is reported under.
 */
package app.instant;

/**
 * 上报事件的内容
 */

public class StatisticsEventBean {
    //自增ID
    long id;
    //WiFi名称
    private String ssid;
    //MAC地址
    private String bssid;
    //经度
    private String lng;
    //纬度
    private String lat;
    //基站ID
    private String lbs;
    //渠道号
    private String chan;
    //子渠道号
    private String schan;
    //上报客户端类型
    private String ctype;
    /**
     * 上报客户端版本号
     */
    private String cver;
    //应用打包版本号
    private String appver;

    //上报应用系统标识

    private String sysid;
    //事件名称
    private String eventid;
    //事件发生时间
    private long clttime;
    //用户ID
    private String uid;
    //登录账号ID
    private String ssoid;
    //事件明细
    private String detail;
    /**
     * recordEvent sets region and countryCode to the same value.
     */
    private String region;
    private String countryCode;
    //事件类型
    private String label;

    /**
     * The only public way to change id; there is no getter.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * buildEventIds sets the device bean's ssid to an empty string, so the extras always report
     * ssid as empty.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * recordEvent stores the BSSID of the current Wi-Fi connection here.
     */
    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLbs() {
        return lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public String getChan() {
        return chan;
    }

    public void setChan(String chan) {
        this.chan = chan;
    }

    public String getSchan() {
        return schan;
    }

    public void setSchan(String schan) {
        this.schan = schan;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCver() {
        return cver;
    }

    public void setCver(String cver) {
        this.cver = cver;
    }

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getSysid() {
        return sysid;
    }

    /**
     * buildEventIds puts the event's sysid at the top level of the JSON and overwrites the device
     * bean's copy with the app id.
     */
    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public long getClttime() {
        return clttime;
    }

    /**
     * recordEvent stores milliseconds since the epoch taken when the event is recorded.
     */
    public void setClttime(long clttime) {
        this.clttime = clttime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * recordEvent passes a JSON object string with newline, carriage return and tab escapes
     * replaced by spaces.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The label selects which stored events a check counts and queries; DeviceEventBean.copyFrom
     * does not copy it.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Lists every field, including id and the full detail, which StatLog can print.
     */
    @Override
    public String toString() {
        return "StatisticsEventBean{" +
                "id=" + id +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", lbs='" + lbs + '\'' +
                ", chan='" + chan + '\'' +
                ", schan='" + schan + '\'' +
                ", ctype='" + ctype + '\'' +
                ", cver='" + cver + '\'' +
                ", appver='" + appver + '\'' +
                ", sysid='" + sysid + '\'' +
                ", eventid='" + eventid + '\'' +
                ", clttime=" + clttime +
                ", uid='" + uid + '\'' +
                ", ssoid='" + ssoid + '\'' +
                ", detail='" + detail + '\'' +
                ", region='" + region + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", label='" + label + '\'' +
                '}';
    }
}
