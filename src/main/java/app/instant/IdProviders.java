package app.instant;

/**
 * The device ids the log client sends with an upload.
 */
public class IdProviders {
    public interface ImeiProvider {
        String getImei();
    }

    public interface OpenIdProvider {
        String getGuid();

        String getOuid();

        String getDuid();
    }
}
