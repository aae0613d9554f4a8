package com.airbnb.lottie.model.content;

/** Stand-in for Lottie's MergePaths: joins the shapes before it into one by its mode. */
public class MergePaths {
    public enum Mode {
        MERGE, ADD, SUBTRACT, INTERSECT, EXCLUDE_INTERSECTIONS
    }

    private final String name;
    private final Mode mode;
    private final boolean hidden;

    public MergePaths(String name, Mode mode, boolean hidden) {
        this.name = name;
        this.mode = mode;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isHidden() {
        return hidden;
    }
}
