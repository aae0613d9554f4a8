/*
 * Mutable holder grouping a width, a height and a float scale.
 */
package com.synerel;

public class SizeHolder {
    public int width;
    public int height;
    public float scale;
}
