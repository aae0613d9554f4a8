/*
 * Supplies the grid arithmetic for the percent-width views: the number of columns for the current
 * screen width, and the pixel width that a given number of those columns spans.
 */
package com.heytap.nearx.uikit.widget.grid;

import app.generated.res.R;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设置占比
 * 支持以百分比控制宽度功能
 */

public class PercentGridHelper {


    public static float computeWidth(float parentWidth, int childColumns, int screenColumns,
                              int gapType, Context context) {
        // Counts outside 1..screenColumns fall back to the full parent width.
        if (childColumns <= 0 || childColumns > screenColumns) {

            return parentWidth;
        }

        // gapType 2 uses the _h side-gap dimension and every other value uses _w. Only types 1 and
        // 2 add the side gaps back.
        boolean hasStart = gapType == 1 || gapType == 2;
        int minGapWidth = gapType == 2 ? context.getResources().getDimensionPixelOffset(R.dimen.nx_grid_start_gap_width_h) : context.getResources().getDimensionPixelOffset(R.dimen.nx_grid_start_gap_width_w);
        int allMinGapWidth = 2 * minGapWidth;
        int minColumnGapWidth = context.getResources().getDimensionPixelOffset(R.dimen.nx_grid_column_gap_width);
        // The space left after two side gaps and screenColumns - 1 column gaps is split into equal
        // columns, and childColumns of them are taken together with the gaps between them. For
        // example, width 1000, side gap 20, column gap 10, 4 columns, 2 child columns and gapType
        // 0 give (1000 - 40 - 30) / 4 * 2 + 10 = 475.
        return (parentWidth - allMinGapWidth - (minColumnGapWidth * (screenColumns - 1))) /
                screenColumns * childColumns
                + minColumnGapWidth * Math.max(childColumns - 1, 0)
                + (hasStart ? allMinGapWidth : 0);

    }

    public static int getScreenColumns(Context context) {
        Configuration config = context.getResources().getConfiguration();
        int screenWidth = config.screenWidthDp;
        int columns = 0;
        // Below 600dp gives 4 columns, 600 to 839dp gives 8, and 840dp and above gives 12.
        if (screenWidth < 600) {
            columns = 4;
        } else if (screenWidth < 840) {
            columns = 8;
        } else if (screenWidth >= 840) {
            columns = 12;
        } else {
            columns = 4;
        }

        return columns;
    }
}
