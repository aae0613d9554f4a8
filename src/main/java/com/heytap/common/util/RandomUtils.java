package com.heytap.common.util;

import java.util.List;
import java.util.Random;

/**
 * Random picks of the network stack.
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * Any one item of the list, or null for an empty list.
     */
    public static <T> T randomItem(List<T> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(RANDOM.nextInt(items.size()));
    }
}
