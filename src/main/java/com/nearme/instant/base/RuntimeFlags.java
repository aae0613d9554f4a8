/*
 * Holds a constant default of zero and a static, mutable boolean flag that starts out false.
 */
package com.nearme.instant.base;

public class RuntimeFlags {
    public static final int defaultFlags = 0;
    public static boolean flagEnabled = false;
}
