/*
 * Title snippet model wrapping a TitleComponent with a title, a subtitle and an int level, each
 * with a getter and setter, plus a number kept as a String with only a setter.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.component.title.TitleComponent;

public class TitleComponentModel extends SnippetComponent {
    private String title;
    private String subtitle;
    private int level;

    public TitleComponentModel(TitleComponent component) {
        super(component);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private String num;

    public void setNum(String num) {
        this.num = num;
    }
}
