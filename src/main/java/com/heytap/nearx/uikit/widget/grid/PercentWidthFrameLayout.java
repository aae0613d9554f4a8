/*
 * Limits content to a share of the window's grid columns in one of two ways. In indent mode 1 the
 * frame's own width spec is forced to the computed width. Otherwise every child is given equal
 * start and end padding, so its content is centred. The attributes read at construction pick the
 * column resource, gap type and mode, and say whether to cap the width at the parent's spec.
 * setPercentIndentEnabled toggles the behaviour and requests a new layout.
 */
package com.heytap.nearx.uikit.widget.grid;

import app.generated.res.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * 设置占比
 * 支持以百分比控制宽度功能
 */

public class PercentWidthFrameLayout extends FrameLayout {

    public int columnsResId;
    private int paddingStart;
    private int paddingEnd;
    //分隔空白的类型
    private int gapType;

    public int indentMode = 0;//indentMode 0 使用padding填充， 1 改变自身大小

    private boolean percentEnabled = true;
    private boolean limitToSize = false;

    public PercentWidthFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PercentWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes (attrs);

    }

    private void loadAttributes(AttributeSet attrs) {
        if (getContext() != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PercentWidthFrameLayout);
            columnsResId = a.getResourceId(R.styleable.PercentWidthFrameLayout_nxPercentWidth, 0);
            // The default gap type here is 0, unlike 1 in the list views. By default, therefore,
            // computeWidth leaves out the side gaps.
            gapType = a.getInteger(R.styleable.PercentWidthFrameLayout_nxPercentWidthGapType, 0);
            percentEnabled = a.getBoolean (R.styleable.PercentWidthFrameLayout_nxPercentWidthEnabled, true);
            indentMode = a.getInt (R.styleable.PercentWidthFrameLayout_nxPercentWidthIndentMode, 0);
            limitToSize = a.getBoolean (R.styleable.PercentWidthFrameLayout_nxPercentWidthLimitToSize, false);

            // This is the frame's own padding. Mode 0 copies it onto children when no narrowing
            // applies.
            paddingStart = getPaddingStart();
            paddingEnd = getPaddingEnd();

            a.recycle();
        }
    }

    public void setPercentIndentEnabled(boolean enabled) {
        percentEnabled = enabled;

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // When disabled, nothing is reset, so children keep whatever padding an earlier pass gave
        // them.
        if (percentEnabled) {
            Rect outRect = new Rect();
            getWindowVisibleDisplayFrame(outRect);

            int columns = 0;
            if (columnsResId > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    columns = getResources().getInteger(columnsResId);
                } else {
                    TypedValue typedValue = new TypedValue();
                    getResources().getValue(columnsResId, typedValue, true);
                    columns = (int) typedValue.getFloat();

                }

            }


            // A parent offering more width than the window frame skips narrowing. A column count
            // above the screen's columns makes computeWidth return the full width, which gives
            // zero surplus.
            if (columns > 0 && outRect.width() > 0
                    && MeasureSpec.getSize(widthMeasureSpec) <= outRect.width()) {

                if (indentMode == 1) {
                    // The full window width is always used as the parent width, whatever size the
                    // spec offers.
                    int width = (int) PercentGridHelper.computeWidth(outRect.width(), columns, PercentGridHelper.getScreenColumns(getContext()), gapType, getContext());

                    if (limitToSize) {
                        int specMode = MeasureSpec.getMode(widthMeasureSpec);
                        int specSize = MeasureSpec.getSize(widthMeasureSpec);
                        // With limitToSize set, an EXACTLY or AT_MOST spec caps the width, so 475
                        // against a 400px spec becomes 400. UNSPECIFIED or zero sizes leave it
                        // uncapped.
                        if (specSize > 0 && (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST)) {
                            width = Math.min(width, specSize);

                        }
                    }
                    // The result is forced to EXACTLY, so the frame takes exactly this width
                    // whatever the parent allowed.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                } else {
                    //计算占比宽度后，每侧剩余的空间
                    final int surplusSpace = (outRect.width()
                            - (int) PercentGridHelper.computeWidth(
                            outRect.width(), columns, PercentGridHelper.getScreenColumns(getContext()), gapType, getContext())) / 2;
                    // Each child's start and end padding is overwritten, while its top and bottom
                    // padding are kept.
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setPadding(surplusSpace, getChildAt(i).getPaddingTop(), surplusSpace, getChildAt(i).getPaddingBottom());

                    }
                }

            } else {
                // Only mode 0 restores padding. In mode 1 the spec passes through unchanged, so
                // the frame measures normally.
                if (indentMode == 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setPadding(paddingStart, getChildAt(i).getPaddingTop(), paddingEnd, getChildAt(i).getPaddingBottom());
                    }
                }
            }

        }


        // Children are padded before this call, so they are measured with the new padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
