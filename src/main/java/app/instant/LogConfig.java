/*
 * Mutable settings holder filled by LogSession.Builder and read by LogSession.init: base path, app
 * id, sub-directory, product, file count and size limits, and retention days. It also holds the
 * device-id and device-info providers and the RequestFactory the logging code uses for network
 * calls. Defaults are empty strings, a file count of one, a file size of one and seven days of
 * retention.
 */
package app.instant;

public class LogConfig {

    public interface IdProvider {
        String getDeviceId();
    }

    public interface DeviceInfoProvider {
        String getImei();

        String getOaid();

        String getAndroidId();
    }

    /**
     * This default provider returns empty strings for every identifier, so getDeviceInfoProvider
     * is non-null until a caller sets null.
     */
    private DeviceInfoProvider deviceInfo = new DeviceInfoProvider() {
        @Override
        public final String getImei() {
            return "";
        }

        @Override
        public final String getOaid() {
            return "";
        }

        @Override
        public final String getAndroidId() {
            return "";
        }
    };
    /**
     * Null until setIdProvider is called; unlike deviceInfo there is no default.
     */
    private IdProvider idProvider;

    public IdProvider getIdProvider() {
        return idProvider;
    }

    public void setIdProvider(IdProvider idProvider) {
        this.idProvider = idProvider;
    }

    public DeviceInfoProvider getDeviceInfoProvider() {
        return deviceInfo;
    }

    public void setDeviceInfoProvider(DeviceInfoProvider deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    /**
     * All strings start empty rather than null, and stay so unless a setter is given null.
     */
    private String version = "";
    private String appId = "";
    private String basePath = "";
    private String product = "";
    private String subDir = "";

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSubDir() {
        return subDir;
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }

    private int maxFileCount = 1;
    /**
     * The unit is not fixed here; LogSession passes the value unchanged to
     * SessionTracker.setMaxFileSize.
     */
    private int maxFileSize = 1;
    private int retentionDays = 7;

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    public void setRetentionDays(int retentionDays) {
        this.retentionDays = retentionDays;
    }


    /**
     * Null until set; LogFacade installs a new one each time it builds a session.
     */
    private RequestFactory requestFactory;

    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    public void setRequestFactory(RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

}
