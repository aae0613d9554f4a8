/*
 * Extends the statistics event bean with device and app fields and flattens the whole object into
 * a string map for reporting. A caller fills the device fields through the setters, calls copyFrom
 * to take the event fields from another bean, then calls toMap. toMap reads the declared fields of
 * the runtime class and of its direct superclass by reflection, keyed by field name. A field whose
 * value is null is left out of the map, because its failed toString call is swallowed.
 */
package app.instant;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DeviceEventBean extends StatisticsEventBean {

     /**
     * 客户端唯一标识
     */
    private String appKey;
    /**
     * 设备型号
     */
    private String model;
    /**
     * 运营商
     */
    private String carrier;
    /**
     * rom版本
     */
    private String romVersion;
    /**
     * rom版本号
     */
    private String romType;
    /**
     * 系统版本:如5.1.1,7.0等
     */
    private String osVersion;
    /**
     * 设备Id
     */
    private String deviceId;
    /**
     * 网络类型
     */
    private String networkType;
    /**
     * 消息渠道
     */
    private String channel;
    /**
     * 应用包名
     */
    private String packageName;
    /**
     * imsi
     */
    private String imsi;
    /**
     * uuid
     */
    private String uuid;
    /**
     * androidID
     */
    private String androidId;
    /**
     * macAddress
     */
    private String macAddress;
    /**
     * ssid hash
     */
    private String ssidHash;

    /**
     * copy统计事件
     */
    public void copyFrom(StatisticsEventBean bean) {
        // Copies the event fields one by one; id and label are not copied, so both keep whatever
        // this bean already held.
        setSsid(bean.getSsid());
        setBssid(bean.getBssid());
        setLat(bean.getLat());
        setLng(bean.getLng());
        setLbs(bean.getLbs());
        setChan(bean.getChan());
        setSchan(bean.getSchan());
        setCtype(bean.getCtype());
        setCver(bean.getCver());
        setAppver(bean.getAppver());
        setSysid(bean.getSysid());
        setEventid(bean.getEventid());
        setClttime(bean.getClttime());
        setUid(bean.getUid());
        setSsoid(bean.getSsoid());
        setDetail(bean.getDetail());
        setRegion(bean.getRegion());
        setCountryCode(bean.getCountryCode());
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setRomType(String romType) {
        this.romType = romType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSsidHash(String ssidHash) {
        this.ssidHash = ssidHash;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Child fields are put first and parent fields second, so a parent field with the same name
     * would overwrite the child's entry; the two sets of names declared here do not overlap. The
     * long clttime and the package-private id appear as decimal text.
     */
    public Map<String, String> toMap() {
        Map<String, String> beanMap = new HashMap<>();
        Field f[] = this.getClass().getDeclaredFields();
        for (Field field : f) {
            // setAccessible is required because every field read here is private or
            // package-private.
            field.setAccessible(true);
            try {
                // A null field makes toString throw a NullPointerException, and the empty catch
                // drops that entry instead of storing null.
                beanMap.put(field.getName(), field.get(this).toString());
            } catch (Exception e) {
            }
        }
        // getSuperclass is taken from the runtime class, so for this class it reads
        // StatisticsEventBean's fields, including the ones copyFrom filled.
        Field parent[] = this.getClass().getSuperclass().getDeclaredFields();
        for (Field field : parent) {
            field.setAccessible(true);
            try {
                beanMap.put(field.getName(), field.get(this).toString());
            } catch (Exception e) {
            }
        }
        return beanMap;
    }

}
