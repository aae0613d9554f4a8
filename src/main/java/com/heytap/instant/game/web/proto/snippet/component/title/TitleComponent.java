/*
 * Binds the title component to TitleCompProps and TitleCompStyles with typed setters and casting
 * getters. The getters throw ClassCastException if the shared slots hold other types.
 */
package com.heytap.instant.game.web.proto.snippet.component.title;

import com.heytap.instant.game.web.proto.snippet.component.Component;

public class TitleComponent extends Component {

    @Override
    public TitleCompProps getProps() {
        return (TitleCompProps) props;
    }

    public void setProps(TitleCompProps props) {
        this.props = props;
    }

    public void setStyles(TitleCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public TitleCompStyles getStyles() {
        return (TitleCompStyles) styles;
    }
}
