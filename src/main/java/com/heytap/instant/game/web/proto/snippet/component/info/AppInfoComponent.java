/*
 * Binds the details component to AppInfoCompProps for its props while reusing TextCompStyles for
 * styling, and sets version 1 on construction.
 */
package com.heytap.instant.game.web.proto.snippet.component.info;

import com.heytap.instant.game.web.proto.snippet.component.Component;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompStyles;

/**
 * 详细信息 component
 */
public class AppInfoComponent extends Component {

    public AppInfoComponent() {
        setVersion(1);
    }

    @Override
    public AppInfoCompProps getProps() {
        return (AppInfoCompProps) props;
    }

    public void setProps(AppInfoCompProps props) {
        this.props = props;
    }

    public void setStyles(TextCompStyles styles) {
        this.styles = styles;
    }

    /**
     * The cast throws ClassCastException if the styles slot holds any other style type.
     */
    @Override
    public TextCompStyles getStyles() {
        return (TextCompStyles) styles;
    }
}
