/*
 * Builds a standalone vertical tab: a FrameLayout in the given background color with rounded right
 * corners, holding a centered label, and forwards clicks to a MoreClickListener. The label color
 * comes from ClickUtil.getContrastColor applied to the background. The view is complete once the
 * constructor returns, and getView hands it out.
 */
package com.ixtavio.mobad.gamedrawer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavio.mobad.cmn.func.util.ClickUtil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.ixtavio.cmn.an.syssvc.win.WinMgrTool.dip2px;

public class MoreGamesButton {

    /**
     * May be null, in which case clicks are ignored.
     */
    private MoreClickListener listener;
    private FrameLayout container;
    private TextView label;

    public MoreGamesButton(Context context, int backgroundColor, MoreClickListener listener) {
        this.listener = listener;

        init(context, backgroundColor);
    }

    /**
     * Takes eight radii, an x and y pair per corner clockwise from top-left, and returns a new
     * drawable on each call.
     */
    public static GradientDrawable createBackground(int color, float[] outerRadii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE); // 矩形形状
        drawable.setCornerRadii(outerRadii); // 设置外半径数组，每两个值为一组
        drawable.setColor(color); // 设置背景颜色
        return drawable;
    }

    private void init(Context context, int backgroundColor) {

        container = new FrameLayout(context);

        // 设置圆角背景
        float[] outerRadii = new float[]{
                0, 0, // 左上角 x, y
                dip2px(context, 14), dip2px(context, 14), // 右上角 x, y
                dip2px(context, 14), dip2px(context, 14), // 右下角 x, y
                0, 0 // 左下角 x, y
        };
        container.setBackground(createBackground(backgroundColor, outerRadii));
        // The whole tab is the click target, not just the label.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick();
                }
            }
        });
        // 添加文字标签
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // 动态计算文字颜色.
        label.setTextColor(ClickUtil.getContrastColor(backgroundColor));

        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setText("更多好玩");
        // A width of one em makes the label's text wrap into a vertical column about one character
        // wide.
        label.setEms(1);

        // Full height with centered gravity keeps the narrow label in the middle of the tab.
        FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        labelLayoutParams.gravity = Gravity.CENTER;
        container.addView(label, labelLayoutParams);
    }

    public View getView() {
        return container;
    }

    public interface MoreClickListener {
        void onButtonClick();
    }
}
