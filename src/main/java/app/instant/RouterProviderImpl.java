/*
 * Constructing one runs SdkInit.init() and then sets the initialized flag to true.
 */
package app.instant;

public class RouterProviderImpl {
    private static String tag = "NearmeRouterProviderImpl";
    private boolean initialized = false;
    private String providerId = "";

    public RouterProviderImpl() {
        SdkInit.init();
        initialized = true;
    }
}
