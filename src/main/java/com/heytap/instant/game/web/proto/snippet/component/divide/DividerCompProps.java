/*
 * Divider component properties: width, height and colour.
 */
package com.heytap.instant.game.web.proto.snippet.component.divide;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;

public class DividerCompProps extends CompProps {
    /**
     * Primitive ints, so they read 0 when the server leaves them out.
     */
    @Tag(101)
    private int width;

    @Tag(102)
    private int height;

    /**
     * Colour stays a string; nothing here parses it.
     */
    @Tag(103)
    private String color;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getColor() {
        return color;
    }
}
