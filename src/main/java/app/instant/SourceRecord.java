/*
 * Reads and writes the "src" and "ts" fields of a parameter map and also writes "ck". Setters
 * return the same record for chaining, and getters return "" when a key is missing or unreadable.
 */
package app.instant;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

public class SourceRecord extends ParamMap {

    protected SourceRecord(Map<String, Object> map) {
        super(map);
    }

    public static SourceRecord create(Map<String, Object> map) {
        return new SourceRecord(map);
    }

    public SourceRecord setSrc(String src) {
        return (SourceRecord) set("src", src);
    }

    public String getSrc() {
        try {
            return (String) get("src");
        } catch (ParamException e) {
            return "";
        }
    }

    public SourceRecord setTs(String ts) {
        // String.valueOf turns a null argument into the text "null", so getTs then returns "null"
        // instead of "".
        return (SourceRecord) set("ts", String.valueOf(ts));
    }

    public String getTs() {
        try {
            return (String) get("ts");
        } catch (ParamException e) {
            return "";
        }
    }

    public SourceRecord setCk(String ck) {
        return (SourceRecord) set("ck", ck);
    }
}
