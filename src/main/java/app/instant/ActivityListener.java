/*
 * Receives foreground and background notifications, each carrying the activity's Context.
 */
package app.instant;

import android.content.Context;

public interface ActivityListener {
    void onForeground(Context context);

    void onBackground(Context context);
}
