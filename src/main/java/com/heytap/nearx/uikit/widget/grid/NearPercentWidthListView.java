/*
 * Narrows a list to a share of the window's grid columns by padding it equally on both sides
 * before each measure. The constructor reads a column-count resource and a gap type, and records
 * the inflated padding. onMeasure turns the column count into a centred width through
 * PercentGridHelper and pads the rest away, or restores the recorded padding.
 */
package com.heytap.nearx.uikit.widget.grid;

import app.generated.res.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.heytap.nearx.uikit.widget.list.BaseListView;

/**
 * 设置占比列表
 * 支持以百分比控制宽度功能
 */

public class NearPercentWidthListView extends BaseListView {

    private int columnsResId;
    private int paddingStart;
    private int paddingEnd;
    //分隔空白的类型
    private int gapType;


    public NearPercentWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (getContext() != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NearPercentWidthListView);
            columnsResId = a.getResourceId(R.styleable.NearPercentWidthListView_nxPercentWidthListViewColumn, 0);
            gapType = a.getInteger(R.styleable.NearPercentWidthListView_nxPercentWidthListViewGapType, 1);
            a.recycle();

        }
        // These values are recorded once, so onMeasure can restore the inflated padding after
        // overwriting it.
        paddingStart = getPaddingStart();
        paddingEnd = getPaddingEnd();


        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect outRect = new Rect();
        getWindowVisibleDisplayFrame(outRect);

        int columns = 0;
        if (columnsResId > 0) {
            // From Q on, the resource is read as an integer. Before Q it is resolved and read as a
            // float, then truncated, so 6.0 gives 6.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                columns = getResources().getInteger(columnsResId);
            } else {
                TypedValue typedValue = new TypedValue();
                getResources().getValue(columnsResId, typedValue, true);
                columns = (int) typedValue.getFloat();

            }

        }


        int screenColumns = PercentGridHelper.getScreenColumns(getContext());

        // The width comes from the visible window frame, not from the measure spec. A count at or
        // above the screen's columns keeps the full width.
        if (columns > 0 && outRect.width() > 0 && columns < screenColumns) {
            //计算占比宽度后，每侧剩余的空间
            final int surplusSpace = (outRect.width()
                    - (int) PercentGridHelper.computeWidth(
                    outRect.width(), columns, screenColumns, gapType, getContext())) / 2;
            // For a 1000px window where computeWidth gives 475, each side gets (1000 - 475) / 2 =
            // 262px.
            setPadding(surplusSpace, getPaddingTop(), surplusSpace, getPaddingBottom());

        } else {
            setPadding(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
        }


        // The padding is set first, so the list measures its content inside the narrowed area.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
