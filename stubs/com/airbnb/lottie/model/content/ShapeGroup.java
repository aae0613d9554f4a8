package com.airbnb.lottie.model.content;

import java.util.List;

/**
 * Stand-in for Lottie's ShapeGroup: a named group of shape parts. The one-letter methods are the
 * names its callers use.
 */
public class ShapeGroup {
    private final String name;
    private final List<ContentModel> items;
    private final boolean hidden;

    public ShapeGroup(String name, List<ContentModel> items, boolean hidden) {
        this.name = name;
        this.items = items;
        this.hidden = hidden;
    }

    /** The group's name. */
    public String a() {
        return name;
    }

    /** The group's parts, in the file's order. */
    public List<ContentModel> b() {
        return items;
    }

    /** Whether the group is hidden. */
    public boolean c() {
        return hidden;
    }
}
