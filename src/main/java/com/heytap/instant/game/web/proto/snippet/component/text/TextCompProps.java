/*
 * Holds the text component's text string, serialized by protostuff under tag 101, and it may be
 * null.
 */
package com.heytap.instant.game.web.proto.snippet.component.text;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;

public class TextCompProps extends CompProps {
    @Tag(101)
    private String text;

    public String getText() {
        return text;
    }
}
