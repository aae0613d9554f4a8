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

    public SourceRecord setSrc(String str) {
        return (SourceRecord) set("src", str);
    }

    /**
     * Returns an empty string when "src" cannot be read.
     */
    public String getSrc() {
        try {
            return (String) get("src");
        } catch (ParamException e) {
            return "";
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null", so null itself is never stored
     * under "ts".
     */
    public SourceRecord setTs(String str) {
        return (SourceRecord) set("ts", String.valueOf(str));
    }

    public String getTs() {
        try {
            return (String) get("ts");
        } catch (ParamException e) {
            return "";
        }
    }

    public SourceRecord setCk(String str) {
        return (SourceRecord) set("ck", str);
    }
}
