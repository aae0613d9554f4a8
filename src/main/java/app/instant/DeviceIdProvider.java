package app.instant;

/**
 * deviceId（如 openId）提供接口，返回当前有效的 deviceId。
 */
public interface DeviceIdProvider {
    /**
     * UpgradeManager2 passes this to UpgradeChecker as openIdProvider.
     */
    String getDeviceId();
}
