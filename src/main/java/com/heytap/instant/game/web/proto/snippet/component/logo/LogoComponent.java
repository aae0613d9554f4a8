/*
 * Binds the logo component to LogoCompProps and LogoCompStyles through typed setters and casting
 * getters. It sets no version in a constructor, so it keeps whatever version Component starts
 * with.
 */
package com.heytap.instant.game.web.proto.snippet.component.logo;

import com.heytap.instant.game.web.proto.snippet.component.Component;

public class LogoComponent extends Component {

    @Override
    public LogoCompProps getProps() {
        return (LogoCompProps) props;
    }

    public void setProps(LogoCompProps props) {
        this.props = props;
    }

    public void setStyles(LogoCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public LogoCompStyles getStyles() {
        return (LogoCompStyles) styles;
    }
}
