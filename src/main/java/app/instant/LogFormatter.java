/*
 * Builds log lines from an optional bracketed prefix, the bracketed tag and the message: prefix
 * "123", tag "net" and message "hi" give "[123][net] ==> hi"; an empty prefix is left out.
 */
package app.instant;

import android.text.TextUtils;

class LogFormatter {
    private static String prefix = "";

    public static String format(String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(LogFormatter.prefix) ? "" : "[" + LogFormatter.prefix + "]");
        sb.append("[").append(tag).append("]");
        sb.append(" ==> ").append(msg);
        return sb.toString();
    }

    public static void setPrefix(String prefix) {
        LogFormatter.prefix = prefix;
    }
}
