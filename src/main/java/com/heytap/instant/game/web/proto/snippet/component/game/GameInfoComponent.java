/*
 * Game info component whose props are GameInfoCompProps and whose styles reuse TextCompStyles from
 * the text component, both narrowed by casts on the base fields.
 */
package com.heytap.instant.game.web.proto.snippet.component.game;

import com.heytap.instant.game.web.proto.snippet.component.Component;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompStyles;

public class GameInfoComponent extends Component {

    /**
     * The version starts at 1 on construction instead of the base default 0.
     */
    public GameInfoComponent() {
        setVersion(1);
    }

    @Override
    public GameInfoCompProps getProps() {
        return (GameInfoCompProps)props;
    }

    public void setProps(GameInfoCompProps props) {
        this.props = props;
    }

    /**
     * This overload only takes TextCompStyles, but the inherited Object setter can still store
     * another type, which getStyles would then fail to cast.
     */
    public void setStyles(TextCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public TextCompStyles getStyles() {
        return (TextCompStyles)styles;
    }
}
