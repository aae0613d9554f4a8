package app.instant;

/**
 * Addresses of a game's cloud storage for its user, on the jits gateway.
 */
public class CloudStorageUrls {
    public static String getUserCloudStorageUrl() {
        return ApiUrls.HOST + "/jits/cloudStorage/get";
    }

    public static String setUserCloudStorageUrl() {
        return ApiUrls.HOST + "/jits/cloudStorage/set";
    }

    public static String removeUserCloudStorageUrl() {
        return ApiUrls.HOST + "/jits/cloudStorage/remove";
    }
}
