package app.instant;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.Map;

public class CursorFactory {
    /**
     * A one-row cursor with a column per key, for answers of content providers.
     */
    public static Cursor createCursor(Map<String, Object> values) {
        String[] columns = values.keySet().toArray(new String[0]);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = values.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }
}
