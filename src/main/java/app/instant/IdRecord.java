/*
 * Wraps a parameter map and reads its "id" entry as a long, falling back to -1 when the entry is
 * missing or cannot be parsed as a number.
 */
package app.instant;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

public class IdRecord extends ParamMap {

    protected IdRecord(Map<String, Object> map) {
        super(map);
    }

    public static IdRecord create(Map<String, Object> map) {
        return new IdRecord(map);
    }

    public long getId() {
        long result = -1;
        try {
            result = getLong("id");
        } catch (ParamException | NumberFormatException e) {
        }
        return result;
    }
}
