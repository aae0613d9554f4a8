/*
 * A NestedScrollView whose height is limited to a maximum read from its maxHeight attribute or set
 * in code. A value of 0 or less leaves measuring unchanged.
 */
package com.heytap.nearx.uikit.widget.dialogview.widget;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class NearMaxHeightNestedScrollView extends NestedScrollView {
    private int maxHeight;

    public NearMaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearMaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NearMaxHeightNestedScrollView);
        maxHeight = a.getDimensionPixelOffset(ResourceIds.Styleable.NearMaxHeightNestedScrollView_maxHeight, 0);
        a.recycle();
    }

    /**
     * The height spec becomes AT_MOST the smaller of the limit and the parent's size, or the limit
     * alone when the parent's mode is UNSPECIFIED and its size carries no meaning. With a 400 px
     * limit, EXACTLY 600 becomes AT_MOST 400 and AT_MOST 300 stays AT_MOST 300, so an exact parent
     * size no longer forces the view to fill it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (maxHeight > 0) {
            heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? maxHeight : Math.min(maxHeight, height), MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Requests layout so the new limit is applied on the next measure.
     */
    public void setMaxHeight(int maxHeight){
        this.maxHeight=maxHeight;
        requestLayout();
    }
}
