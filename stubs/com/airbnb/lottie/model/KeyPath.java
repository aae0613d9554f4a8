package com.airbnb.lottie.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Lottie's KeyPath: the names from the animation's root down to the parts it
 * means. A name "*" stands for any one part and "**" for any number of parts. Once resolved it
 * also holds the element it reached. The one-letter methods are the names its callers use.
 */
public class KeyPath {
    private static final String ANY = "*";
    private static final String GLOBSTAR = "**";
    /** A layer's contents group, which key paths pass through without naming it. */
    private static final String CONTAINER = "__container";

    private final List<String> keys;
    private KeyPathElement resolvedElement;

    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }

    private KeyPath(List<String> keys) {
        this.keys = keys;
    }

    /** A copy with one more name at the end. */
    public KeyPath addKey(String key) {
        List<String> longer = new ArrayList<>(keys);
        longer.add(key);
        return new KeyPath(longer);
    }

    /** A copy that holds the element this key path reached. */
    public KeyPath resolve(KeyPathElement element) {
        KeyPath resolved = new KeyPath(keys);
        resolved.resolvedElement = element;
        return resolved;
    }

    public KeyPathElement getResolvedElement() {
        return resolvedElement;
    }

    /** Whether the part named key, at depth, matches this key path. */
    public boolean a(String key, int depth) {
        if (CONTAINER.equals(key)) {
            return true;
        }
        if (depth >= keys.size()) {
            return false;
        }
        String name = keys.get(depth);
        return name.equals(key) || name.equals(ANY) || name.equals(GLOBSTAR);
    }

    /** How many names of this key path the part named key, at depth, uses up. */
    public int b(String key, int depth) {
        if (CONTAINER.equals(key)) {
            return 0;
        }
        if (!keys.get(depth).equals(GLOBSTAR)) {
            return 1;
        }
        // A globstar stays in use unless the part matches the name after it.
        if (depth < keys.size() - 1 && keys.get(depth + 1).equals(key)) {
            return 2;
        }
        return 0;
    }

    /** Whether the part named key, at depth, is one this key path ends at. */
    public boolean c(String key, int depth) {
        if (depth >= keys.size()) {
            return false;
        }
        boolean isLast = depth == keys.size() - 1;
        String name = keys.get(depth);
        if (!name.equals(GLOBSTAR)) {
            boolean matches = name.equals(key) || name.equals(ANY);
            return (isLast || (depth == keys.size() - 2 && keys.get(keys.size() - 1).equals(GLOBSTAR))) && matches;
        }
        if (isLast) {
            return true;
        }
        // "**" followed by the last name: the part must be that name.
        return depth + 1 == keys.size() - 1 && keys.get(depth + 1).equals(key);
    }

    /** Whether the parts below the part named key, at depth, can still match this key path. */
    public boolean d(String key, int depth) {
        if (CONTAINER.equals(key)) {
            return true;
        }
        return depth < keys.size() - 1 || keys.get(depth).equals(GLOBSTAR);
    }
}
