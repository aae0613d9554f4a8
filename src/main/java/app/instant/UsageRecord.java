/*
 * A mutable record of a string, a time and a count that round-trips through JSON under the keys
 * record, tmp and count.
 */
package app.instant;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageRecord {
    public String record;
    public long tmpTime;
    public int count;
    private final String recordKey  = "record";
    private final String tmpKey  = "tmp";
    private final String countKey = "count";

    public UsageRecord() {
    }

    public void setAll(String record,long time,int count){
        this.record = record;
        this.tmpTime = time;
        this.count = count;
    }

    /**
     * Overwrites this instance and returns it. Missing keys give "", 0 and 0, and invalid JSON
     * leaves the fields as they were.
     */
    public UsageRecord fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            record =  object.optString(recordKey,"");
            tmpTime = object.optLong(tmpKey,0L);
            count = object.optInt(countKey,0);
        } catch (JSONException ignore) {
        }
        return this;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(recordKey,record);
            object.put(tmpKey,tmpTime);
            object.put(countKey,count);
        } catch (JSONException ignore) {
        }
        return object.toString();
    }
}
