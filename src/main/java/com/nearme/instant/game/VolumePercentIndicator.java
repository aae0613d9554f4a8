/*
 * Horizontal row of dot images that shows a volume level: setDotsNum rebuilds the row with the
 * given number of dots, and setPercent switches the leading dots to the on drawable and the rest
 * to off.
 */
package com.nearme.instant.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class VolumePercentIndicator extends LinearLayout {

    private LayoutInflater inflater;
    
    private int dotCount;

    public VolumePercentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }
    
    private ImageView createDotView() {
        ImageView view = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Both side margins come from the same dimension resource, looked up by name through
        // ResourceManager.
        layoutParams.leftMargin = getResources().getDimensionPixelSize(
                ResourceManager.getInstance().getDimenId("runtime_video_adjust_item_margin"));
        layoutParams.rightMargin = getResources().getDimensionPixelSize(
                ResourceManager.getInstance().getDimenId("runtime_video_adjust_item_margin"));

        view.setLayoutParams(layoutParams);
        view.setImageResource(ResourceManager.getInstance().getDrawableId("runtime_volume_item_bg"));
        return view;
    }

    public void setDotsNum(int dotsNum) {
        // Old dots are removed first so repeated calls replace the row; a zero or negative count
        // leaves it empty.
        this.removeAllViews();
        dotCount = dotsNum;
        for(int i = 0; i < dotCount; i++) {
            addView(createDotView());
        }
    }

    public void setPercent(float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 1) {
            percent = 1;
        }
        // Truncates toward zero: with 10 dots, 0.37 gives 3 on and 7 off, anything below 0.1
        // lights none, and 1 lights all.
        int dotNum = (int) (percent * dotCount);
        // Loops over the actual children, so before setDotsNum adds any dots nothing changes.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i < dotNum) {
                ((ImageView) getChildAt(i)).setImageResource(ResourceManager.getInstance()
                        .getDrawableId("runtime_volume_item_on"));
            } else {
                ((ImageView) getChildAt(i)).setImageResource(ResourceManager.getInstance()
                        .getDrawableId("runtime_volume_item_off"));
            }
        }
    }

}
