package com.heytap.nearx.protobuff.wire.internal;

/**
 * Helpers for generated message code.
 */
public final class Internal {
    private Internal() {
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * The error for a build() that lacks required fields; args are value, name pairs and the
     * names of the null values are listed.
     */
    public static IllegalStateException missingRequiredFields(Object... args) {
        StringBuilder sb = new StringBuilder();
        String plural = "";
        for (int i = 0; i < args.length; i += 2) {
            if (args[i] == null) {
                if (sb.length() > 0) {
                    plural = "s";
                }
                sb.append("\n  ").append(args[i + 1]);
            }
        }
        return new IllegalStateException("Required field" + plural + " not set:" + sb);
    }
}
