/*
 * Null-safe emptiness check for lists: a null list counts as empty.
 */
package com.platform.usercenter.tools.datastructure;

import java.util.List;

/**
 * List checks.
 */
public final class Lists {

    private Lists() {
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
