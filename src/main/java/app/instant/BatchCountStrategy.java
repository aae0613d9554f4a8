package app.instant;

/**
 * 累积上报: the stored events of the label are due once there are uploadAmount of them.
 */
public class BatchCountStrategy implements CountStrategy {
    private final StatConfig config;

    public BatchCountStrategy(StatConfig config) {
        this.config = config;
    }

    @Override
    public UploadCount getUploadCount(String label) {
        int stored = EventDbManager.getInstance(config.getContext()).getCount(label);
        return new UploadCount(stored >= config.getUploadAmount() ? stored : 0, config.getUploadSize());
    }
}
