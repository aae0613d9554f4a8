/*
 * Divides two longs exactly through BigDecimal and returns the rounded quotient as a float.
 */
package app.instant;

import java.math.BigDecimal;

public class DecimalUtils {


    public static float divideToFloat(long v1, long v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "scale cannot < 0");
        }

        BigDecimal b1 = new BigDecimal(Long.toString(v1));
        BigDecimal b2 = new BigDecimal(Long.toString(v2));
        // Ties round down, so 1/8 at scale 2 yields 0.12.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_DOWN).floatValue();
    }
}
