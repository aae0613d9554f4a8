/*
 * Binds the sliding media component to VisibleSlidingCompProps, which holds the media list and
 * direction, and to TextCompStyles, and marks it as version 1.
 */
package com.heytap.instant.game.web.proto.snippet.component.slidings;

import com.heytap.instant.game.web.proto.snippet.component.Component;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompStyles;

/**
 * 媒体视图滑动 Component
 */
public class VisibleMediaSlidingComponent extends Component {

    public VisibleMediaSlidingComponent() {
        setVersion(1);
    }

    @Override
    public VisibleSlidingCompProps getProps() {
        return (VisibleSlidingCompProps) props;
    }

    public void setProps(VisibleSlidingCompProps props) {
        this.props = props;
    }

    public void setStyles(TextCompStyles styles) {
        this.styles = styles;
    }

    /**
     * Returns null while no styles are set, since casting null succeeds.
     */
    @Override
    public TextCompStyles getStyles() {
        return (TextCompStyles) styles;
    }
}
