/*
 * Narrows Bottom's props and styles one step further, to ItemBottomProps and ItemBottomStyles, by
 * casting the inherited protected fields.
 */
package com.heytap.instant.game.web.proto.snippet.component.bottom.item;

import com.heytap.instant.game.web.proto.snippet.component.bottom.Bottom;

/**
 * <p>Description  : ItemBottom.</p>
 *
 */
public class ItemBottom extends Bottom {


    @Override
    public ItemBottomProps getProps() {
        // A BottomProps stored through Bottom.setProps that is not an ItemBottomProps makes this
        // cast throw ClassCastException.
        return (ItemBottomProps)props;
    }

    public void setProps(ItemBottomProps props) {
        this.props = props;
    }

    public void setStyles(ItemBottomStyles styles) {
        this.styles = styles;
    }

    @Override
    public ItemBottomStyles getStyles() {
        return (ItemBottomStyles)styles;
    }

}
