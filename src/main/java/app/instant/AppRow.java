package app.instant;

/**
 * One row of the per-user app table (see AppRowStore): play count and time, the permission
 * answers (0 undecided, 1 allowed, 2 denied) and free extend/reserve text. A null field is left
 * out of queries and writes.
 */
public class AppRow {
    public String userId;
    public String appId;
    public Boolean removed;
    public Integer played;
    /**
     * Seconds since the epoch.
     */
    public Long playAtTime;
    public Integer authLocation;
    public Integer authUserInfo;
    public Integer authRecord;
    public Integer authCamera;
    public Integer authWritePhotosAlbum;
    public String extend;
    public String reserve;
    /**
     * Bookkeeping of a row made locally; the table has no columns for it.
     */
    public int version;
    public boolean synced;
    public long updateTime;
    /**
     * The voice chat's microphone answer (1 allowed), kept on the cached row; no column either.
     */
    public int permissionStatus;
}
