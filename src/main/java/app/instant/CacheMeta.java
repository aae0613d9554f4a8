/*
 * Plain holder for a label and an integer version, with getters and setters and no other behavior.
 */
package app.instant;

public class CacheMeta {
    private String label;
    private int version;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
