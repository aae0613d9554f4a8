package app.instant;

public class SdkInit {

    private static String sdkVersion = "YOUR_APP_ID";
    private static String sdkKey = "YOUR_APP_KEY";
    private static boolean initialized = false;

    /**
     * Only the first call reaches OapsRouter.init; later calls do nothing.
     */
    public static void init() {
        if (!initialized) {
            initialized = true;

            OapsRouter.init(sdkVersion, sdkKey);
        }
    }
}
