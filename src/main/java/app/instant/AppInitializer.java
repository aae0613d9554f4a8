/*
 * Declares a static init(Context) entry point alongside a volatile initialized flag.
 */
package app.instant;

import android.content.Context;

public class AppInitializer {

    private static volatile boolean initialized;

    public static void init(Context context) {
    }
}
