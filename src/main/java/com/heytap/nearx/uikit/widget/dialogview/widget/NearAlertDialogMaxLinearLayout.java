/*
 * A LinearLayout that limits its own measured size to an optional maximum width and height read
 * from layout attributes. It reports every size change to one registered listener. It measures
 * normally first and measures again at an exact size only when a limit is exceeded.
 */
package com.heytap.nearx.uikit.widget.dialogview.widget;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NearAlertDialogMaxLinearLayout extends LinearLayout {

    /**
     * Pixel limits; 0 means no limit on that axis.
     */
    private int maxWidth;
    private int maxHeight;

    private OnSizeChangeListener sizeChangeListener;

    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h, int preW, int preH);
    }

    public NearAlertDialogMaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NearAlertDialogMaxLinearLayout);
        maxWidth = a.getDimensionPixelSize(ResourceIds.Styleable.NearAlertDialogMaxLinearLayout_nxMaxWidth, 0);
        maxHeight = a.getDimensionPixelSize(ResourceIds.Styleable.NearAlertDialogMaxLinearLayout_nxMaxHeight, 0);
        a.recycle();

    }

    /**
     * An axis that exceeds its limit is measured again at exactly the limit. For example, maxWidth
     * 600 with a first pass of 720 gives a second pass at EXACTLY 600, while a first pass of 500
     * keeps 500. When neither axis exceeds its limit, the first pass stands and no second measure
     * runs. If only one axis is over, the other keeps its original spec in the second pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measureWidth = getMeasuredWidth();
        final int measureHeight = getMeasuredHeight();
        boolean needMeasure = false;

        if (maxWidth != 0 && measureWidth > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            needMeasure = true;
        }

        if (maxHeight != 0 && measureHeight > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            needMeasure = true;
        }

        if (needMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * The listener, if one is set, gets the new size followed by the previous one, after the
     * superclass has recorded the change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null)
            sizeChangeListener.onSizeChange(w,h,oldw,oldh);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Takes effect on the next measure pass; no layout is requested here.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }


    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }
}
