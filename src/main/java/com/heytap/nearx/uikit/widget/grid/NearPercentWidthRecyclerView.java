/*
 * Centres a RecyclerView on a share of the window's grid columns by replacing its start and end
 * padding on each measure. The constructor reads the column-count resource and gap type, then
 * records the inflated padding. onMeasure either pads the list down to the width PercentGridHelper
 * computes, or puts the recorded padding back. setPercentIndentEnabled switches the narrowing off
 * and on at runtime.
 */
package com.heytap.nearx.uikit.widget.grid;

import app.generated.res.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.heytap.nearx.uikit.widget.NearRecyclerView;

/**
 * 设置占比列表
 * 支持以百分比控制宽度功能
 */

public class NearPercentWidthRecyclerView extends NearRecyclerView {

    public int columnsResId;
    private int paddingStart;
    private int paddingEnd;
    //分隔空白的类型

    private int gapType;

    private boolean percentEnabled = true;

    /**
     * requestLayout makes onMeasure run again, so the new setting takes effect on the next pass.
     */
    public void setPercentIndentEnabled(boolean enabled) {
        percentEnabled = enabled;

        requestLayout();
    }


    public NearPercentWidthRecyclerView(Context context,
                                        AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public NearPercentWidthRecyclerView(Context context,
                                        AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        // This is read after the attributes are loaded. It is the padding restored whenever no
        // narrowing applies.
        paddingStart = getPaddingStart();
        paddingEnd = getPaddingEnd();

        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

    }

    private void loadAttributes(AttributeSet attrs) {
        if (getContext() != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NearPercentWidthRecyclerView);
            columnsResId = a.getResourceId(R.styleable.NearPercentWidthRecyclerView_nxPercentWidthRecyclerViewColumn, 0);
            gapType = a.getInteger(R.styleable.NearPercentWidthRecyclerView_nxPercentWidthRecyclerViewGapType, 1);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // When disabled, the recorded padding is put back, so turning narrowing off undoes any
        // earlier indent.
        if (percentEnabled) {
            Rect outRect = new Rect();
            getWindowVisibleDisplayFrame(outRect);

            int columns = 0;
            if (columnsResId > 0) {
                // Before Q the resource is resolved and read as a float and truncated, so 8.0
                // becomes 8 columns.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    columns = getResources().getInteger(columnsResId);
                } else {
                    TypedValue typedValue = new TypedValue();
                    getResources().getValue(columnsResId, typedValue, true);
                    columns = (int) typedValue.getFloat();

                }

            }


            int screenColumns = PercentGridHelper.getScreenColumns(getContext());

            // A count of zero, an empty window frame, or a count not below the screen's columns
            // (for example 4 of 4) falls through to the recorded padding.
            if (columns > 0 && outRect.width() > 0 && columns < screenColumns) {
                //计算占比宽度后，每侧剩余的空间
                final int surplusSpace = (outRect.width()
                        - (int) PercentGridHelper.computeWidth(
                        outRect.width(), columns, screenColumns, gapType, getContext())) / 2;
                // The window width minus the computed width is split in half, so the content is
                // centred, for example (1000 - 475) / 2 = 262px per side.
                setPadding(surplusSpace, getPaddingTop(), surplusSpace, getPaddingBottom());

            } else {
                setPadding(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
            }
        } else {
            setPadding(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
        }


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
