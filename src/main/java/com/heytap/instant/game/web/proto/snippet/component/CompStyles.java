/*
 * Base styles that the component style classes extend: background colour and image, gravity, and
 * margin, padding and corner arrays.
 */
package com.heytap.instant.game.web.proto.snippet.component;

import io.protostuff.Tag;

public class CompStyles {
    @Tag(1)
    private String bgColor;

    @Tag(2)
    private String bgUrl;

    @Tag(3)
    private String gravity;

    /**
     * 左上右下，dp
     */
    @Tag(4)
    private int[] margin;

    /**
     * 左上右下，dp
     */
    @Tag(5)
    private int[] padding;

    /**
     * 圆角，dp
     */
    @Tag(6)
    private int[] connerRadius;

    public String getBgColor() {
        return bgColor;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getGravity() {
        return gravity;
    }

    /**
     * Returns the stored array itself; for example {8, 4, 8, 0} means 8dp left, 4dp top, 8dp right
     * and 0 bottom, and nothing checks the array length.
     */
    public int[] getMargin() {
        return margin;
    }

    public int[] getPadding() {
        return padding;
    }

    public int[] getConnerRadius() {
        return connerRadius;
    }
}
