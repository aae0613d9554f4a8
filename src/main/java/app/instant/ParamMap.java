package app.instant;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

/**
 * Typed access to a launch's parameter map; the record classes name its keys.
 */
public class ParamMap {
    private final Map<String, Object> map;

    protected ParamMap(Map<String, Object> map) {
        this.map = map;
    }

    /**
     * Stores value under key in the shared map and returns this map for chaining.
     */
    public ParamMap set(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * @throws ParamException when key holds no value
     */
    public Object get(String key) throws ParamException {
        Object value = map.get(key);
        if (value == null) {
            throw new ParamException(key + " is not set");
        }
        return value;
    }

    public boolean getBoolean(String key) throws ParamException {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    /**
     * A text value is parsed, so a non-numeric one throws NumberFormatException.
     */
    public int getInt(String key) throws ParamException {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    public long getLong(String key) throws ParamException {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }
}
