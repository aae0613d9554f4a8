/*
 * A snippet's body: the list of its components in order, filled by protostuff deserialization.
 */
package com.heytap.instant.game.web.proto.snippet;

import com.heytap.instant.game.web.proto.snippet.component.Component;

import io.protostuff.Tag;

import java.util.List;

public class Body {
    @Tag(1)
    private List<Component> components;

    public List<Component> getComponents() {
        return components;
    }
}
