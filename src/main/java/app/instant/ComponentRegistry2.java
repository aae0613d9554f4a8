/*
 * At construction, collects the canonical class names of the text, image and divider snippet
 * components into a list owned by each instance, in that order.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.component.divide.DividerComponent;
import com.heytap.instant.game.web.proto.snippet.component.image.ImageComponent;
import com.heytap.instant.game.web.proto.snippet.component.text.TextComponent;

import java.util.ArrayList;

public class ComponentRegistry2 {
    private ArrayList<String> componentNames;

    public ComponentRegistry2() {
        super();
        this.componentNames = new ArrayList<>();
        this.componentNames.add(TextComponent.class.getCanonicalName());
        this.componentNames.add(ImageComponent.class.getCanonicalName());
        this.componentNames.add(DividerComponent.class.getCanonicalName());
    }
}
