/*
 * Declares the image snippet component. It ties the shared props and styles slots of Component to
 * ImageCompProps and ImageCompStyles through typed setters and casting getters, and marks itself
 * as version 1 when built.
 */
package com.heytap.instant.game.web.proto.snippet.component.image;

import com.heytap.instant.game.web.proto.snippet.component.Component;

public class ImageComponent extends Component {

    public ImageComponent() {
        setVersion(1);
    }

    @Override
    public ImageCompProps getProps() {
        return (ImageCompProps) props;
    }

    public void setProps(ImageCompProps props) {
        this.props = props;
    }

    public void setStyles(ImageCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public ImageCompStyles getStyles() {
        return (ImageCompStyles) styles;
    }
}
