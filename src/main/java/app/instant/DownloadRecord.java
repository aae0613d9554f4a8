/*
 * Adds download fields to the StatRecord parameter map under short keys and reads one of them
 * back. The setters return the same record so calls can be chained.
 */
package app.instant;

import com.fenrenia.oaps.ParamException;

import java.util.Map;

public class DownloadRecord extends StatRecord {

    protected DownloadRecord(Map<String, Object> map) {
        super(map);
    }

    public static DownloadRecord create(Map<String, Object> map){
        return new DownloadRecord(map);
    }

    public DownloadRecord setDmc(int mc) {
        // The cast relies on set returning this record. The int is boxed before it is stored.
        return (DownloadRecord) set("dmc", Integer.valueOf(mc));
    }

    public DownloadRecord setDtp(int type) {
        return (DownloadRecord) set("dtp", Integer.valueOf(type));
    }

    public int getDtp() {
        try {
            return getInt("dtp");
        } catch (ParamException e) {
            // A missing or unreadable "dtp" value yields -1 rather than an exception.
            return -1;
        }
    }

    public DownloadRecord setDsp(String dsp) {
        return (DownloadRecord) set("dsp", dsp);
    }

    public DownloadRecord setDada(boolean isDownloadByAppDownloadAssistant) {
        // The flag is stored as 1 or 0, not as a boolean.
        return (DownloadRecord) set("dada", isDownloadByAppDownloadAssistant ? 1 : 0);
    }
}
