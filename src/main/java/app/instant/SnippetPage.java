/*
 * Page model holding a Snippet, its component list and a layout type; the type is -1 until set,
 * and the list is null until set and kept by reference.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.Snippet;

import java.util.List;

public class SnippetPage {
    private Snippet snippet;
    private List<SnippetComponent> components;
    private int layoutType = -1;

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public List<SnippetComponent> getComponents() {
        return this.components;
    }

    public void setComponents(List<SnippetComponent> components) {
        this.components = components;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
