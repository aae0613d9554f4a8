/*
 * Keeps three persisted sets of exposure tickets (arrived, will-dead and exposed) in one shared
 * instance, loads them from shared preferences in the constructor and writes a set back after
 * changing it. The arrived and will-dead sets are keyed by package and user, while the exposure
 * set is keyed by package only, so every user of a package shares it. Callers merge incoming
 * tickets, ask whether tickets were already seen or exposed, mark tickets exposed, and refresh
 * stored dead times and exposure types through updateStored, which can move tickets from arrived
 * to will-dead. Expiry is judged by comparing getDeadTime with the current clock.
 */
package com.nearme.play.sdk.model;

import app.instant.Logger2;

import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class CouponStore {
    public static CouponStore instance;
    private String logTag = "CouponTicketStore";
    /**
     * Prefix for the per-user keys; with package "a" and user "u" the arrived key becomes
     * "fv_k_cis_a_u_0".
     */
    private String fullKeyPrefix;
    /**
     * Prefix without the user id, used only for the exposure key, e.g. "fv_k_cis_a_2".
     */
    private String keyPrefix;
    /**
     * Suffixes appended to the prefixes to form the three preference keys; they must stay distinct
     * or two sets would overwrite each other in the same preference file.
     */
    private int arrivedKey = 0;
    private int willDeadKey = 1;
    private int exposureKey = 2;
    private int maxItems = 1000;

    private Set<ExposureTicket> arrivedSet;
    private Set<ExposureTicket> willDeadSet;
    private Set<ExposureTicket> exposureSet;

    /**
     * Nothing in this class sets it, so the debug log lines stay off.
     */
    private static boolean debugLog = false;

    private CouponStore(String pkgName, String userId) {
        this.fullKeyPrefix = "fv_k_cis_" + pkgName + "_" + userId + "_";
        this.keyPrefix = "fv_k_cis_" + pkgName + "_";
        arrivedSet = new HashSet<>();
        willDeadSet = new HashSet<>();
        exposureSet = new HashSet<>();
        // Preferences are read only here; afterwards the in-memory sets are what queries use, and
        // preferences are only written.
        loadFromPrefs(fullKeyPrefix + arrivedKey, arrivedSet);
        loadFromPrefs(fullKeyPrefix + willDeadKey, willDeadSet);
        loadFromPrefs(keyPrefix + exposureKey, exposureSet);
    }

    /**
     * Creates the store on the first call only; later calls return that first instance whatever
     * pkgName and userId they pass, so the first caller fixes the keys.
     */
    public static CouponStore getInstance(String pkgName, String userId) {
        if (instance == null) {
            instance = new CouponStore(pkgName, userId);
        }
        return instance;
    }

    /**
     * True only when the input and the arrived set are both non-empty and every input ticket is in
     * the arrived set; an empty list gives false rather than the true that containsAll would give.
     */
    public boolean containsArrived(List<ExposureTicket> tickets) {
        if (tickets.size() == 0) {
            return false;
        }
        if (arrivedSet.size() == 0) {
            return false;
        }
        return arrivedSet.containsAll(tickets);
    }

    /**
     * Same rule as containsArrived, applied to the will-dead set.
     */
    public boolean containsWillDead(List<ExposureTicket> tickets) {
        if (tickets.size() == 0) {
            return false;
        }
        if (willDeadSet.size() == 0) {
            return false;
        }
        return willDeadSet.containsAll(tickets);
    }

    /**
     * With a non-empty list, adds the tickets and saves the arrived set when at least one is not
     * already present, returning true in that case. With an empty list it changes nothing and
     * instead reports whether any stored arrived ticket is both not yet exposed and not past its
     * dead time.
     */
    public boolean mergeArrived(List<ExposureTicket> news) {
        int newSize = news.size();

        if (newSize == 0) {
            // local
            Set<ExposureTicket> localCopy = new HashSet<>(arrivedSet);
            Set<ExposureTicket> removeList = new HashSet<>();
            localCopy.removeAll(exposureSet);
            if (localCopy.size() <= 0) {
                return false;
            }
            long now = System.currentTimeMillis();
            for (ExposureTicket et : localCopy) {
                // Strictly greater, so a ticket whose dead time equals now still counts as live
                // here, while removeExpiredExposure drops it.
                if (now > et.getDeadTime()) {
                    removeList.add(et);
                }
            }
            localCopy.removeAll(removeList);
            if (debugLog) Logger2.logDebug(logTag, "has local: " + Arrays.toString(localCopy.toArray()));
            boolean has = localCopy.size() > 0;
            localCopy.clear();
            removeList.clear();
            return has;
        }

        if (debugLog) Logger2.logDebug(logTag, "has new arrived: " + Arrays.toString(arrivedSet.toArray()));

        // An empty store means every incoming ticket is new, so the containsAll check is not
        // needed.
        if (arrivedSet.size() == 0) {
            arrivedSet.addAll(news);
            saveToPrefs(fullKeyPrefix + arrivedKey, arrivedSet);
            return true;
        }

        // Example: stored {A, B} and news [B, C] give existed false, so C is added, the set is
        // saved and true is returned; news [A] returns false with no write.
        boolean existed = arrivedSet.containsAll(news);
        if (!existed) {
            arrivedSet.addAll(news);
            saveToPrefs(fullKeyPrefix + arrivedKey, arrivedSet);
        }
        return !existed;
    }

    /**
     * Mirrors mergeArrived for the will-dead set and its key; the empty-list case likewise ignores
     * exposed and expired tickets and modifies nothing.
     */
    public boolean mergeWillDead(List<ExposureTicket> news) {
        int newSize = news.size();

        if (newSize == 0) {
            // local
            Set<ExposureTicket> localCopy = new HashSet<>(willDeadSet);
            Set<ExposureTicket> removeList = new HashSet<>();
            localCopy.removeAll(exposureSet);
            if (localCopy.size() <= 0) {
                return false;
            }
            long now = System.currentTimeMillis();
            for (ExposureTicket et : localCopy) {
                if (now > et.getDeadTime()) {
                    removeList.add(et);
                }
            }
            localCopy.removeAll(removeList);
            if (debugLog) Logger2.logDebug(logTag, "has local: " + Arrays.toString(localCopy.toArray()));
            boolean has = localCopy.size() > 0;
            localCopy.clear();
            removeList.clear();
            return has;
        }

        if (debugLog) Logger2.logDebug(logTag, "has will dead: " + Arrays.toString(willDeadSet.toArray()));

        if (willDeadSet.size() == 0) {
            willDeadSet.addAll(news);
            saveToPrefs(fullKeyPrefix + willDeadKey, willDeadSet);
            return true;
        }

        boolean existed = willDeadSet.containsAll(news);
        if (!existed) {
            willDeadSet.addAll(news);
            saveToPrefs(fullKeyPrefix + willDeadKey, willDeadSet);
        }
        return !existed;
    }

    /**
     * With tickets, true only if every one is in the exposure set. With an empty list, true only
     * when both the will-dead and arrived sets are fully exposed, which also holds when both are
     * empty.
     */
    public boolean isExposed(List<ExposureTicket> tickets) {
        if (debugLog) Logger2.logDebug(logTag, "has exposure: " + Arrays.toString(exposureSet.toArray()));
        if (tickets.size() == 0) {
            if (debugLog) Logger2.logDebug(logTag, "has will dead: " + Arrays.toString(willDeadSet.toArray()));
            if (exposureSet.containsAll(willDeadSet)) {
                if (debugLog) Logger2.logDebug(logTag, "has new arrived: " + Arrays.toString(arrivedSet.toArray()));
                if (exposureSet.containsAll(arrivedSet)) {
                    return true;
                }
            }
            return false;
        }

        if (debugLog) Logger2.logDebug(logTag, "new input: " + Arrays.toString(tickets.toArray()));
        return exposureSet.containsAll(tickets);
    }

    public void addExposure(List<ExposureTicket> tickets) {
        if (exposureSet == null) {
            exposureSet = new HashSet<>();
        }

        // addAll reports whether the set grew, so re-adding tickets that are already exposed
        // causes no preferences write.
        boolean changed = exposureSet.addAll(tickets);

        if (debugLog) Logger2.logDebug(logTag, "set exposure: " + Arrays.toString(exposureSet.toArray()));
        if (changed) {
            saveToPrefs(keyPrefix + exposureKey, exposureSet);
        }
    }

    /**
     * Removes arrived tickets whose id matches any given ticket, whatever their other fields, and
     * saves only if something was removed.
     */
    public void removeArrived(List<ExposureTicket> tickets) {
        // Matches are gathered first and removed afterwards, since removing from a HashSet while
        // iterating it throws ConcurrentModificationException.
        List<ExposureTicket> list = new ArrayList<>();
        for (ExposureTicket et : arrivedSet) {
            for (ExposureTicket et2 : tickets) {
                if (et.getId() == et2.getId()) {
                    list.add(et);
                }
            }
        }

        boolean removed = arrivedSet.removeAll(list);
        if (removed) {
            saveToPrefs(fullKeyPrefix + arrivedKey, arrivedSet);
            list.clear();
        }
    }

    /**
     * Same id-based removal as removeArrived, applied to the package-wide exposure set and its
     * key.
     */
    public void removeExposure(List<ExposureTicket> tickets) {
        List<ExposureTicket> list = new ArrayList<>();
        for (ExposureTicket et : exposureSet) {
            for (ExposureTicket et2 : tickets) {
                if (et.getId() == et2.getId()) {
                    list.add(et);
                }
            }
        }

        boolean removed = exposureSet.removeAll(list);
        if (removed) {
            saveToPrefs(keyPrefix + exposureKey, exposureSet);
            list.clear();
        }
    }

    /**
     * Drops exposed tickets whose dead time is at or before now; with now 1000, dead times 999 and
     * 1000 are removed and 1001 stays.
     */
    public void removeExpiredExposure() {
        Set<ExposureTicket> copy = new HashSet<>(exposureSet);
        if (copy.size() == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        Set<ExposureTicket> remove = new HashSet<>();
        for (ExposureTicket et : copy) {
            if (et.getDeadTime() <= now) {
                remove.add(et);
            }
        }

        if (remove.size() != 0) {
            boolean removed = exposureSet.removeAll(remove);
            if (removed) {
                saveToPrefs(keyPrefix + exposureKey, exposureSet);
            }
        }

        copy.clear();
        remove.clear();
    }

    /**
     * Syncs stored tickets with incoming copies matched by id, in three passes. In arrived, a
     * match takes the incoming dead time, and if the incoming exposure type is higher the type is
     * raised and the ticket moves to will-dead. In will-dead, a match only takes the new dead
     * time. In exposure, a match takes the dead time and any higher exposure type. Each set is
     * saved only when its pass changed it.
     */
    public void updateStored(List<ExposureTicket> tickets) {
        List<ExposureTicket> list = new ArrayList<>();
        boolean changed = false;
        for (ExposureTicket et : arrivedSet) {
            for (ExposureTicket et2 : tickets) {
                if (et.getId() == et2.getId()) {
                    if (et.getDeadTime() != et2.getDeadTime()) {
                        changed = true;
                        et.setDeadTime(et2.getDeadTime());
                    }
                    // Exposure type only rises; a lower incoming type is ignored.
                    if (et.getExposureType() < et2.getExposureType()) {
                        changed = true;
                        et.setExposureType(et2.getExposureType());
                        list.add(et);
                    }
                }
            }
        }

        // Example: arrived ticket id 7 with type 0 and dead time 100, incoming id 7 with type 1
        // and dead time 200: the stored ticket gets 200 and type 1, leaves arrived and joins
        // will-dead, and both sets are saved.
        if (changed) {
            if (list.size() != 0) {
                arrivedSet.removeAll(list);
            }
            saveToPrefs(fullKeyPrefix + arrivedKey, arrivedSet);

            // changed now comes to mean only that will-dead gained tickets, so a dead-time-only
            // update in arrived does not by itself force a will-dead write.
            if (list.size() != 0) {
                willDeadSet.addAll(list);
                changed = true;
            } else {
                changed = false;
            }
        }

        list.clear();
        // Tickets just moved from arrived already carry the new dead time, so they do not set
        // changed again here.
        for (ExposureTicket et : willDeadSet) {
            for (ExposureTicket et2 : tickets) {
                if (et.getId() == et2.getId() && et.getDeadTime() != et2.getDeadTime()) {
                    changed = true;
                    et.setDeadTime(et2.getDeadTime());
                }
            }
        }

        if (changed) {
            saveToPrefs(fullKeyPrefix + willDeadKey, willDeadSet);
        }

        boolean changedExposure = false;
        for (ExposureTicket et : exposureSet) {
            for (ExposureTicket et2 : tickets) {
                if (et.getId() != et2.getId()) {
                    continue;
                }
                if (et.getDeadTime() != et2.getDeadTime()) {
                    changedExposure = true;
                    et.setDeadTime(et2.getDeadTime());
                }
                if (et.getExposureType() < et2.getExposureType()) {
                    changedExposure = true;
                    et.setExposureType(et2.getExposureType());
                }
            }
        }

        if (changedExposure) {
            saveToPrefs(keyPrefix + exposureKey, exposureSet);
        }
    }

    private void loadFromPrefs(String key, Set<ExposureTicket> store) {
        // All three sets share the preference file "gsp_fv_cg" and differ only by key; a missing
        // or empty value leaves the set unchanged.
        String json = SharedPreferencesUtil.getString2(AppContextHolder.getAppContext(), "gsp_fv_cg", key, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(json);
            int count = array.length();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    String rawData = array.getString(i);
                    if (!TextUtils.isEmpty(rawData)) {
                        // Each array element is one ticket's own JSON string; elements that are
                        // empty, or for which fromJson returns null, are skipped.
                        ExposureTicket exposureTicket = ExposureTicket.fromJson(rawData);
                        if (exposureTicket != null) {
                            store.add(exposureTicket);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A bad element stops parsing there but keeps the tickets already added, so a corrupt
            // value gives a partial or empty set instead of a crash.
            Logger2.logError(logTag, "requestLocal; parse error , do not worry");
        }
    }

    private void saveToPrefs(String key, Set<ExposureTicket> store) {
        // An empty set is written as the empty string, which loadFromPrefs reads back as no
        // tickets.
        if (store.size() > 0) {
            JSONArray array = new JSONArray();
            Set<ExposureTicket> rawDataCopy = new HashSet<>(store);
            for (ExposureTicket et : rawDataCopy) {
                array.put(et.toJson());
            }
            // apply() queues the write asynchronously, so disk can lag the in-memory set briefly.
            SharedPreferencesUtil.edit2(AppContextHolder.getAppContext(), "gsp_fv_cg").putString(key, array.toString()).apply();
            rawDataCopy.clear();
        } else {
            SharedPreferencesUtil.edit2(AppContextHolder.getAppContext(), "gsp_fv_cg").putString(key, "").apply();
        }
    }
}
