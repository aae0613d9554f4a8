package app.instant;

/**
 * Where the trace log gets the device's ids it tells the trace server.
 */
public class TraceIds {

    public interface ImeiSource {
        String getImei();
    }

    public interface IdSource {
        String getOuid();

        String getDuid();

        String getGuid();
    }
}
