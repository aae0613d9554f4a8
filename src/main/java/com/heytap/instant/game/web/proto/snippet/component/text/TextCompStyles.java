/*
 * Holds the text component's styles under protostuff tags 101 to 107, and they can only be read
 * through getters. The bold, size, border width and spacing fields are primitives, so a style that
 * is absent from the message reads as false, 0 or 0.0 rather than null. Only textAlignment and
 * borderColor can come back null.
 */
package com.heytap.instant.game.web.proto.snippet.component.text;

import com.heytap.instant.game.web.proto.snippet.component.CompStyles;

import io.protostuff.Tag;

public class TextCompStyles extends CompStyles {
    @Tag(101)
    private boolean bold;

    /**
     * center、viewEnd，其余为 viewStart
     */
    @Tag(102)
    private String textAlignment;

    @Tag(103)
    private int textSize;

    @Tag(104)
    private String borderColor;

    @Tag(105)
    private int borderSize;

    @Tag(106)
    private float letterSpacing;

    @Tag(107)
    private float lineSpacing;

    public boolean isBold() {
        return bold;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }
}
