package app.instant;

/**
 * 检查队列消息: type 2 checks by the configured upload type, 4 checks at once, 3 carries the
 * events read for label to the upload queue.
 */
public class CheckMessage {

    private final int type;
    private final String label;
    private final Object data;

    public CheckMessage(int type, String label, Object data) {
        this.type = type;
        this.label = label;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public Object getData() {
        return data;
    }
}
