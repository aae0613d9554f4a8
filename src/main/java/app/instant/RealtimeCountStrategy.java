package app.instant;

/**
 * 实时上报: every stored event of the label is due at once.
 */
public class RealtimeCountStrategy implements CountStrategy {
    private final StatConfig config;

    public RealtimeCountStrategy(StatConfig config) {
        this.config = config;
    }

    @Override
    public UploadCount getUploadCount(String label) {
        int stored = EventDbManager.getInstance(config.getContext()).getCount(label);
        return new UploadCount(stored, config.getUploadSize());
    }
}
