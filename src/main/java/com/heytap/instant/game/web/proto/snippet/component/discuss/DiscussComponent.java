/*
 * Comment component that narrows Component's props and styles to DiscussCompProps and
 * DiscussCompStyles through casts on the base fields.
 */
package com.heytap.instant.game.web.proto.snippet.component.discuss;

import com.heytap.instant.game.web.proto.snippet.component.Component;

public class DiscussComponent extends Component {

    @Override
    public DiscussCompProps getProps() {
        return (DiscussCompProps)props;
    }

    /**
     * Overloads the Object setter, which stays callable; getProps casts whichever was stored.
     */
    public void setProps(DiscussCompProps props) {
        this.props = props;
    }

    public void setStyles(DiscussCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public DiscussCompStyles getStyles() {
        return (DiscussCompStyles)styles;
    }
}
