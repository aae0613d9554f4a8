/*
 * Real-name request that carries a name and ID number and is posted to the authentication path
 * under the configured app id.
 */
package app.instant;

public class RealNameAuthRequest extends RealNameRequest{

    public RealNameAuthRequest(String tn, String name, String idNum, String callerPkg) {
        super(tn, name, idNum, callerPkg);
    }

    @Override
    public String getUrl() {
        return RealNameManager.getInstance().getConfig().getAppId() + "/aegis/realName/authentication";
    }
}
