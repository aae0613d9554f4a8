package app.instant;

import android.content.Intent;

/**
 * Tells how a game was launched, for the quit guide's reports.
 */
public class DetailRouter {

    private static final DetailRouter INSTANCE = new DetailRouter();

    public static DetailRouter getInstance() {
        return INSTANCE;
    }

    /**
     * The launch type (EXTRA_LAUNCH_TYPE, such as "sdk") the launch intent carries; "" without an
     * intent or a type.
     */
    public String resolveLaunchType(Intent launchIntent) {
        String launchType = launchIntent == null ? null : launchIntent.getStringExtra("EXTRA_LAUNCH_TYPE");
        return launchType == null ? "" : launchType;
    }
}
