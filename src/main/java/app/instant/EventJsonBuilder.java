/*
 * Serialises its own fields into a JSON string by reflection, keyed by field name, with the extras
 * map turned into a nested JSON object. Callers set sysId, cltTime and extras before calling
 * toJson; source and version have no setters and stay empty strings.
 */
package app.instant;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

/**
 * json转化类
 */

public class EventJsonBuilder {
    private String sysId = "";
    private long cltTime = 0;//事件时间戳
    private String source = "";
    private String version = "";
    private Map<String, String> extras;

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public void setCltTime(long cltTime) {
        this.cltTime = cltTime;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        // Reflection covers every declared field, so any field added to this class appears in the
        // JSON without other changes.
        Field f[] = this.getClass().getDeclaredFields();
        for (Field field : f) {
            field.setAccessible(true);
            try {
                // A null extras value is put as null, which JSONObject treats as removing the key,
                // so the output then has no extras entry.
                Object obj = field.get(this);
                if (obj instanceof Map) {
                    obj = DeviceUtils2.mapToJson((Map) obj);
                }
                json.put(field.getName(), obj);
            } catch (Exception e) {
            }
        }
        StatLog.log("convent to :" + json);
        return json.toString();
    }
}
