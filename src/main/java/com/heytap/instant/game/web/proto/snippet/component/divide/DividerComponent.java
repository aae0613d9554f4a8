/*
 * Divider component whose props and styles are narrowed to DividerCompProps and DividerCompStyles
 * through casts on the base fields.
 */
package com.heytap.instant.game.web.proto.snippet.component.divide;

import com.heytap.instant.game.web.proto.snippet.component.Component;

/**
 * <p>Description  : DividerComponent.</p>
 *
 */
public class DividerComponent extends Component {

    /**
     * Every divider starts at version 1 instead of the base int default 0; a later setVersion can
     * still change it.
     */
    public DividerComponent() {
        setVersion(1);
    }

    @Override
    public DividerCompProps getProps() {
        return (DividerCompProps)props;
    }

    public void setProps(DividerCompProps props) {
        this.props = props;
    }

    public void setStyles(DividerCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public DividerCompStyles getStyles() {
        return (DividerCompStyles)styles;
    }
}
