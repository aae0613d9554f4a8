/*
 * Binds the plain text component to TextCompProps and TextCompStyles, the same pair
 * GameIntroComponent uses, and sets version 1 in its constructor.
 */
package com.heytap.instant.game.web.proto.snippet.component.text;

import com.heytap.instant.game.web.proto.snippet.component.Component;

public class TextComponent extends Component {

    public TextComponent() {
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
