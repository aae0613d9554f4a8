/*
 * A touch target that SlideTabLayout places over itself. It measures 24 by 90 dp and passes every
 * touch to its tab's onTouchEvent. On first attach it excludes a band from system gestures so that
 * edge swipes reach it.
 */
package app.instant;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import com.nearme.play.sdk.common.DisplayUtil2;

public class SlideButton extends View {


    private SlideTabLayout layout;
    private boolean attached;

    public SlideButton(Context context, SlideTabLayout layout) {
        super(context);
        this.layout = layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = DisplayUtil2.dip2px(getContext(), 24);
        int height = DisplayUtil2.dip2px(getContext(), 90);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layout == null) {
            return;
        }
        // The exclusion is set on the first attach only; later attachments keep the earlier rect.
        if (attached) {
            return;
        }
        attached = true;
        // Posted so the button has been laid out and getBottom minus getTop is its real height.
        post(new Runnable() {
            @Override
            public void run() {
                Log.d("SlideButton", "onAttachedToWindow; setSystemGestureExclusionRect, height=" + (getBottom() - getTop() + 60));
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (m != null) {
                    m.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    // 设置手势的排除区域, 宽度为屏幕宽度, 高度为按钮高度加60px
                    int height = getBottom() - getTop() + 60;
                    Rect mGestureRect = new Rect(0, 0, width, height);
                    List<Rect> rects = new ArrayList<>();
                    rects.add(mGestureRect);
                    ViewCompat.setSystemGestureExclusionRects(SlideButton.this, rects);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layout == null) {
            return false;
        }
        return layout.onTouchEvent(event);
    }
}
