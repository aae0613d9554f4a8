/*
 * Gives the game intro component the same TextCompProps and TextCompStyles pair as TextComponent,
 * so the two differ only in their class type; it starts at version 1.
 */
package com.heytap.instant.game.web.proto.snippet.component.text;

import com.heytap.instant.game.web.proto.snippet.component.Component;

/**
 * 游戏简介 component
 */
public class GameIntroComponent extends Component {

    public GameIntroComponent() {
        setVersion(1);
    }

    @Override
    public TextCompProps getProps() {
        return (TextCompProps) props;
    }

    public void setProps(TextCompProps props) {
        this.props = props;
    }

    public void setStyles(TextCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public TextCompStyles getStyles() {
        return (TextCompStyles) styles;
    }
}
