/*
 * Persists two sets of strings per game id as JSON array strings in the "gsp_fv_cg" shared
 * preferences file, under the key prefix followed by 0 and by 1. The constructor loads both sets
 * once. After that, the public methods query and change only the second set, and each change that
 * alters it rewrites that set's preference entry.
 */
package app.instant;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;

public class FloatingFrameNewsStore {

    private String tag = "FloatingFrameGameNewsStore";
    private String keyPrefix;
    private int firstKeyIndex = 0;
    private int secondKeyIndex = 1;
    private Set<String> firstSet;
    private Set<String> secondSet;

    public static FloatingFrameNewsStore instance;

    /**
     * Creates one shared instance on first use. The gameId of the first call fixes the key prefix,
     * and later calls return that instance whatever id they pass.
     */
    public static FloatingFrameNewsStore getInstance(String gameId) {
        if (instance == null) {
            instance = new FloatingFrameNewsStore(gameId);
        }
        return instance;
    }

    private FloatingFrameNewsStore(String gameId) {
        this.keyPrefix = "fv_k_tab_dr_2_" + gameId + "_";
        firstSet = new HashSet<>();
        secondSet = new HashSet<>();
        loadSet(keyPrefix + firstKeyIndex, firstSet);
        loadSet(keyPrefix + secondKeyIndex, secondSet);
    }

    /**
     * An empty list counts as contained. Otherwise a stored set with no entries answers false, and
     * any other set answers true only if it holds every list element.
     */
    public boolean isSecondSetContaining(List<String> compareList) {
        if (compareList.size() == 0) {
            return true;
        }
        if (secondSet.size() == 0) {
            return false;
        }
        return secondSet.containsAll(compareList);
    }

    /**
     * Writes to preferences only when addAll reports a change, so adding ids that are already
     * stored costs no write.
     */
    public void addToSecondSet(List<String> compareList) {
        boolean flag = secondSet.addAll(compareList);
        if (flag) {
            saveSet(keyPrefix + secondKeyIndex, secondSet);
        }
    }

    /**
     * Drops stored entries that are absent from the list. An empty list clears the set, which is
     * then saved as an empty array.
     */
    public void retainInSecondSet(List<String> compareList) {
        boolean flag = secondSet.retainAll(compareList);
        if (flag) {
            saveSet(keyPrefix + secondKeyIndex, secondSet);
        }
    }

    /**
     * Empty strings in the array are skipped. On malformed JSON the error is logged, and entries
     * added before the failure stay in the set.
     */
    private void loadSet(String key, Set<String> set) {
        String value = SharedPreferencesUtil.getString(AppContextHolder.getAppContext(), "gsp_fv_cg", key, "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(value);
            int arraySize = array.length();
            if (arraySize > 0) {
                for (int i = 0; i < arraySize; i++) {
                    String string = array.getString(i);
                    if (!TextUtils.isEmpty(string)) {
                        set.add(string);
                    }
                }
            }
        } catch (Exception e) {
            QGLog.logError(tag, "requestLocal; parse error , do not worry");
        }
    }

    private void saveSet(String key, Set<String> set) {
        // An empty set is written too, so emptied entries are not reloaded.
        JSONArray array = new JSONArray();
        HashSet<String> arraySet = new HashSet<>(set);
        for (String content : arraySet) {
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            array.put(content);
        }
        SharedPreferencesUtil.edit2(AppContextHolder.getAppContext(), "gsp_fv_cg").putString(key, array.toString()).apply();
    }
}
