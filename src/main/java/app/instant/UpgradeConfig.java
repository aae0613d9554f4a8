package app.instant;

/**
 * Settings of the app's self-upgrade.
 */
public class UpgradeConfig {
    /** Log tag of the upgrade flow. */
    public static final String UPGRADE = "upgrade";
    /** Turns on the upgrade flow's detailed logs and stat dumps. */
    public static boolean debug = false;
    /** Package being upgraded; set when a check starts. */
    public static String packageName;
}
