package app.instant;

/**
 * 定量上报: uploadAmount events of the label are due each time there are that many stored.
 */
public class FixedCountStrategy implements CountStrategy {
    private final StatConfig config;

    public FixedCountStrategy(StatConfig config) {
        this.config = config;
    }

    @Override
    public UploadCount getUploadCount(String label) {
        int stored = EventDbManager.getInstance(config.getContext()).getCount(label);
        int amount = config.getUploadAmount();
        return new UploadCount(stored >= amount ? amount : 0, config.getUploadSize());
    }
}
