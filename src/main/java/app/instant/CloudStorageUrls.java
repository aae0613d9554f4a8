package app.instant;

/**
 * Addresses of a game's cloud storage for its user, on the jits gateway.
 */
public class CloudStorageUrls {
    public static String getUserCloudStorageUrl() {
        return ApiUrls.host() + "/jits/cloudStorage/get";
    }

    public static String setUserCloudStorageUrl() {
        return ApiUrls.host() + "/jits/cloudStorage/set";
    }

    public static String removeUserCloudStorageUrl() {
        return ApiUrls.host() + "/jits/cloudStorage/remove";
    }
}
