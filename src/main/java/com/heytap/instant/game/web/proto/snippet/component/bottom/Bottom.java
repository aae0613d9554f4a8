/*
 * Bottom component that narrows props and styles to BottomProps and BottomStyles through casts on
 * the inherited fields.
 */
package com.heytap.instant.game.web.proto.snippet.component.bottom;

import com.heytap.instant.game.web.proto.snippet.component.Component;

/**
 * <p>Description  : Bottom.</p>
 *
 */
public class Bottom extends Component {

    @Override
    public BottomProps getProps() {
        return (BottomProps)props;
    }

    /**
     * This overloads rather than overrides Component.setProps(Object), so the untyped setter stays
     * callable.
     */
    public void setProps(BottomProps props) {
        this.props = props;
    }

    public void setStyles(BottomStyles styles) {
        this.styles = styles;
    }

    @Override
    public BottomStyles getStyles() {
        return (BottomStyles)styles;
    }
}
