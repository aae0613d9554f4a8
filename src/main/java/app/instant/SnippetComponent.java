/*
 * Base snippet model that wraps a component of type T and holds its layout attributes: key,
 * weights, scales, type, margin, padding, width and content mode. The array setters store the
 * caller's array itself and the getters return it, so later edits to that array show through. Key,
 * scales, component and content mode have no getter here.
 */
package app.instant;

public class SnippetComponent<T> {
    private T component;
    private String key;
    private float[] weights;
    private float[] scales;
    private int type;
    private int[] margin;
    private int[] padding;
    private int width;

    public SnippetComponent(T component) {
        super();
        this.component = component;
    }

    public void setMargin(int[] margin) {
        this.margin = margin;
    }

    public void setPadding(int[] padding) {
        this.padding = padding;
    }

    public void setScales(float[] scales) {
        this.scales = scales;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int[] getMargin() {
        return this.margin;
    }

    public int[] getPadding() {
        return this.padding;
    }

    public int getType() {
        return this.type;
    }

    public int getWidth() {
        return this.width;
    }

    public float[] getWeights() {
        return this.weights;
    }

    public void setWeights(float[] weights) {
        this.weights = weights;
    }

    private int contentMode;

    public void setContentMode(int contentMode) {
        this.contentMode = contentMode;
    }
}
