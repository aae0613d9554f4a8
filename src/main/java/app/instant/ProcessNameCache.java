package app.instant;

/**
 * The name of this process, looked up once by the log session.
 */
public class ProcessNameCache {
    public static String processName;
}
