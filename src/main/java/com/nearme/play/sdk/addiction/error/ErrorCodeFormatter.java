/*
 * Builds the text shown to users for an error: a newline, then a parenthesised label holding the
 * code's display code followed by the current time as yyMMddHHmm in the device's default time
 * zone.
 */
package com.nearme.play.sdk.addiction.error;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorCodeFormatter {

    public ErrorCodeFormatter() {
    }

    public static String format2(AntiAdditionErrorCode errorType) {
        return withErrorPrefix(errorType.getShowCode() + currentTimestamp());
    }

    private static String withErrorPrefix(String code) {
        return "\n(错误代码：" + code + ")";
    }

    private static String currentTimestamp() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
        return dateFormat.format(new Date());
    }

}
