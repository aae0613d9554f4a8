package app.instant;

/**
 * Helper to get string content from package
 */
public interface StringResolver {
    /**
     * Returns the string value of the resource with the specified id for a package
     */
    String resolve(int id, String packageName, String defValue);
}
