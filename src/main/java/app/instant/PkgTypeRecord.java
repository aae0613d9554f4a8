/*
 * Adds package and type readers to IdRecord. They return "" for a missing or unreadable "pkg" and
 * -1 for a missing or unreadable "type", so callers never see a ParamException.
 */
package app.instant;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

public class PkgTypeRecord extends IdRecord{

    protected PkgTypeRecord(Map<String, Object> map) {
        super(map);
    }

    public static PkgTypeRecord create(Map<String, Object> map) {
        return new PkgTypeRecord(map);
    }

    public String getPkg() {
        try {
            return (String) get("pkg");
        } catch (ParamException e) {
            return "";
        }
    }

    public int getType() {
        try {
            return getInt("type");
        } catch (ParamException e) {
            return -1;
        }
    }
}
