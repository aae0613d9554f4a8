/*
 * Keeps two SQLite databases behind one lock. One holds each saved event row; the other holds
 * count rows per label, whose sum is the number of events still waiting. saveEvent adds an event
 * and a count of one. queryEvents removes the oldest rows of a label and returns them, and the
 * caller then passes how many it took to updateCount so the sum follows the event table. Every
 * public method is synchronized on the single instance, so these steps never interleave.
 */
package app.instant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件数据库: the stored events of the statistics uploader and how many of each label wait.
 */
public class EventDbManager {
    /**
     * volatile so that the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile EventDbManager instance;
    private final EventDbHelper eventDb;
    private final EventCountDbHelper countDb;

    private EventDbManager(Context context) {
        eventDb = new EventDbHelper(context, "statistic_event.db", null, 1);
        countDb = new EventCountDbHelper(context, "statistic_event_count.db", null, 1);
    }

    public static EventDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDbManager.class) {
                if (instance == null) {
                    // Keeps the application context, so the databases don't hold on to whichever
                    // Activity or Service asked first. Later calls ignore their context argument.
                    instance = new EventDbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Stores the event and counts it under its label.
     */
    public synchronized void saveEvent(StatisticsEventBean bean) {
        ContentValues values = new ContentValues();
        values.put("ssid", bean.getSsid());
        values.put("bssid", bean.getBssid());
        values.put("lat", bean.getLat());
        values.put("lng", bean.getLng());
        values.put("lbs", bean.getLbs());
        values.put("chan", bean.getChan());
        values.put("schan", bean.getSchan());
        values.put("ctype", bean.getCtype());
        values.put("cver", bean.getCver());
        values.put("appver", bean.getAppver());
        values.put("sysid", bean.getSysid());
        values.put("eventid", bean.getEventid());
        values.put("clttime", bean.getClttime());
        values.put("uid", bean.getUid());
        values.put("ssoid", bean.getSsoid());
        values.put("detail", bean.getDetail());
        values.put("region", bean.getRegion());
        values.put("countrycode", bean.getCountryCode());
        values.put("label", bean.getLabel());
        eventDb.getWritableDatabase().insert("t_statistic_event", null, values);
        // Each save adds its own count row of 1, so a label saved three times has three rows that
        // sum to 3.
        addCount(bean.getEventid(), bean.getLabel(), 1);
    }

    /**
     * How many events of label wait for upload.
     */
    public synchronized int getCount(String label) {
        // An aggregate query always yields one row, so moveToFirst succeeds even for a label with
        // no count rows.
        try (Cursor cursor = countDb.getReadableDatabase().rawQuery(
                "select sum(count) from t_statistic_event_count where label = ?", new String[]{label})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Takes out the oldest events of label, at most limit of them: they leave the database.
     */
    public synchronized List<StatisticsEventBean> queryEvents(String label, String limit) {
        List<StatisticsEventBean> events = new ArrayList<>();
        SQLiteDatabase db = eventDb.getWritableDatabase();
        // Ordered by id ascending, so the earliest inserts come first. limit is the SQL LIMIT
        // text, such as "50"; null takes every row of the label.
        try (Cursor cursor = db.query("t_statistic_event", null, "label = ?", new String[]{label},
                null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                StatisticsEventBean bean = new StatisticsEventBean();
                // Columns are looked up by name, so a missing column throws instead of reading the
                // wrong one.
                bean.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                bean.setSsid(cursor.getString(cursor.getColumnIndexOrThrow("ssid")));
                bean.setBssid(cursor.getString(cursor.getColumnIndexOrThrow("bssid")));
                bean.setLat(cursor.getString(cursor.getColumnIndexOrThrow("lat")));
                bean.setLng(cursor.getString(cursor.getColumnIndexOrThrow("lng")));
                bean.setLbs(cursor.getString(cursor.getColumnIndexOrThrow("lbs")));
                bean.setChan(cursor.getString(cursor.getColumnIndexOrThrow("chan")));
                bean.setSchan(cursor.getString(cursor.getColumnIndexOrThrow("schan")));
                bean.setCtype(cursor.getString(cursor.getColumnIndexOrThrow("ctype")));
                bean.setCver(cursor.getString(cursor.getColumnIndexOrThrow("cver")));
                bean.setAppver(cursor.getString(cursor.getColumnIndexOrThrow("appver")));
                bean.setSysid(cursor.getString(cursor.getColumnIndexOrThrow("sysid")));
                bean.setEventid(cursor.getString(cursor.getColumnIndexOrThrow("eventid")));
                bean.setClttime(cursor.getLong(cursor.getColumnIndexOrThrow("clttime")));
                bean.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
                bean.setSsoid(cursor.getString(cursor.getColumnIndexOrThrow("ssoid")));
                bean.setDetail(cursor.getString(cursor.getColumnIndexOrThrow("detail")));
                bean.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
                bean.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("countrycode")));
                bean.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("label")));
                events.add(bean);
            }
        }
        // Deletes happen only after every bean is read and the cursor is closed, one delete per
        // id. The events thus leave the table before the caller uploads them.
        for (StatisticsEventBean bean : events) {
            db.delete("t_statistic_event", "id = ?", new String[]{String.valueOf(bean.id)});
        }
        return events;
    }

    /**
     * Counts off count events of label that were taken out for upload.
     */
    public synchronized void updateCount(String label, int count) {
        // getCount re-enters the same monitor. Example: three count rows of 1 and a count of 2
        // give left = 1; all three rows are deleted and one row of 1 with no event id replaces
        // them. A count at or above the sum leaves the label with no rows.
        int left = getCount(label) - count;
        countDb.getWritableDatabase().delete("t_statistic_event_count", "label = ?", new String[]{label});
        if (left > 0) {
            addCount(null, label, left);
        }
    }

    /**
     * Inserts a new row rather than updating one, which is why getCount sums rows instead of
     * reading a single value.
     */
    private void addCount(String eventId, String label, int count) {
        ContentValues values = new ContentValues();
        values.put("eventid", eventId);
        values.put("count", count);
        values.put("label", label);
        countDb.getWritableDatabase().insert("t_statistic_event_count", null, values);
    }
}
