/*
 * Token-and-package request to the hasAuth path; the null name and ID are sent as empty strings.
 */
package app.instant;

public class RealNameHasAuthRequest extends RealNameRequest{
    public RealNameHasAuthRequest(String tn, String callerPkg) {
        super(tn, null, null, callerPkg);
    }

    @Override
    public String getUrl() {
        return RealNameManager.getInstance().getConfig().getAppId() + "/aegis/realName/hasAuth";
    }
}
