package app.instant;

/**
 * Whether the player allowed the running game to record. The SDK registers a Listener that
 * prompts the player; allowing in that prompt sets the flag.
 */
public class RecordPermissionManager {
    private static final RecordPermissionManager INSTANCE = new RecordPermissionManager();

    private volatile boolean allowed;

    public static RecordPermissionManager getInstance() {
        return INSTANCE;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * Called when the game asks for the record permission.
     */
    public interface Listener {
        void onRequest();
    }
}
