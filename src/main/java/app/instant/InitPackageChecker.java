/*
 * A DefaultPackageChecker that calls SdkInit.init() each time one is constructed.
 */
package app.instant;

public class InitPackageChecker extends DefaultPackageChecker {

    public InitPackageChecker() {
        SdkInit.init();
    }

}
