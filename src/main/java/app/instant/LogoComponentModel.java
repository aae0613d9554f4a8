/*
 * Logo snippet model wrapping a LogoComponent with a nullable Boolean visibility, null until set.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.component.logo.LogoComponent;

public class LogoComponentModel extends SnippetComponent {
    private Boolean visible;

    public LogoComponentModel(LogoComponent component) {
        super(component);
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

}
