/*
 * Binds the information component to InformationCompProps and to the text style type
 * TextCompStyles, setting version 1 when created.
 */
package com.heytap.instant.game.web.proto.snippet.component.info;

import com.heytap.instant.game.web.proto.snippet.component.Component;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompStyles;

/**
 * 信息 component
 */
public class InformationComponent extends Component {
    
    public InformationComponent() {
        setVersion(1);
    }

    /**
     * Casts the shared props slot, so a value of another props type stored there makes this throw
     * ClassCastException.
     */
    @Override
    public InformationCompProps getProps() {
        return (InformationCompProps) props;
    }

    public void setProps(InformationCompProps props) {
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
