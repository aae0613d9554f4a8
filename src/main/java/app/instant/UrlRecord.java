/*
 * Reads the "u" entry as a URL, returning "" when the entry is missing or unreadable.
 */
package app.instant;

import android.net.Uri;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

public class UrlRecord extends ParamMap {

    protected UrlRecord(Map<String, Object> map) {
        super(map);
    }

    public static UrlRecord create(Map<String, Object> map) {
        return new UrlRecord(map);
    }

    public String getUrl() {
        try {
            String url = (String) get("u");
            // encoded values carry no scheme separator and are decoded here
            return !url.contains("://") ? Uri.decode(url) : url;
        } catch (ParamException e) {
            return "";
        }
    }
}
