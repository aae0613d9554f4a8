package app.instant;

/**
 * Turns a link as the callers hold it into one java.net.URL accepts.
 */
public class UrlResolver {

    /**
     * Trims the link and gives one without a scheme "http://", e.g. "a.com/x" becomes
     * "http://a.com/x".
     */
    public static String resolve(String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }
}
