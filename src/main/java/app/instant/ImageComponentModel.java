/*
 * Image snippet model wrapping an ImageComponent with a URL, a width held in width2, and a height.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.component.image.ImageComponent;

public class ImageComponentModel extends SnippetComponent {
    private String url;
    /**
     * Separate from the inherited width; setting one does not change the other.
     */
    private int width2;
    private int height;

    public ImageComponentModel(ImageComponent component) {
        super(component);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth2() {
        return width2;
    }

    public void setWidth2(int width2) {
        this.width2 = width2;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
