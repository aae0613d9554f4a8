/*
 * Converts dp to whole pixels using screen density; dp2px and dpToPx return exactly what dip2px
 * does.
 */
package com.nearme.play.sdk.common;

import android.content.Context;

/**
 * dp 与 px 的换算，四舍五入到整数像素。
 */
public class DisplayUtil2 {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds: 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
