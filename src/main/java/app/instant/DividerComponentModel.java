/*
 * Divider snippet model that wraps a DividerComponent and carries a color and a height as ints,
 * both zero until set.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.component.divide.DividerComponent;

public class DividerComponentModel extends SnippetComponent {
    private int color;
    private int height;

    public DividerComponentModel(DividerComponent component) {
        super(component);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
