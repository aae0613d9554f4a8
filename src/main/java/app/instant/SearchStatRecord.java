/*
 * Reads search statistics from a parameter map: the keyword "kw", the package "pkg" and the flag
 * "ad". Each getter turns a ParamException into a default, "" for the strings and false for the
 * flag, so a partly filled map reads without errors.
 */
package app.instant;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

public class SearchStatRecord extends ParamMap {
    private String sflTag = "sfl";
    private String shiTag = "shi";
    private String sfrTag = "sfr";
    private String sfiTag = "sfi";


    protected SearchStatRecord(Map<String, Object> map) {
        super(map);
    }

    public static SearchStatRecord create(Map<String, Object> map) {
        return new SearchStatRecord(map);
    }

    public String getKeyword() {
        try {
            return (String) get("kw");
        } catch (ParamException e) {
            return "";
        }
    }

    public String getPkg() {
        try {
            return (String) get("pkg");
        } catch (ParamException e) {
            return "";
        }
    }

    public boolean isAd() {
        try {
            return getBoolean("ad");
        } catch (ParamException e) {
            return false;
        }
    }
}
