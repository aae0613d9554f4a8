package app.instant;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.heytap.nearx.uikit.widget.edittext.NearEditText;

/**
 * A text button drawn at the end of an edit text; a tap on it calls the click listener while the
 * button state is on.
 */
public class OperateButtonController {

    private final NearEditText editText;
    private final ButtonDrawable button = new ButtonDrawable();
    private boolean enabled;
    private boolean buttonState;
    private String operateText = "";
    private View.OnClickListener onClickListener;

    public OperateButtonController(NearEditText editText, AttributeSet attrs, boolean enabled) {
        this.editText = editText;
        this.enabled = enabled;
        button.textPaint.setTextSize(editText.getTextSize());
        updateButton();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateButton();
    }

    public void setOperateText(String operateText) {
        this.operateText = operateText;
        updateButton();
    }

    public void setTextColor(int color) {
        button.textPaint.setColor(color);
        updateButton();
    }

    public void setTextSize(int size) {
        button.textPaint.setTextSize(size);
        updateButton();
    }

    public void setBackgroundColor(int color) {
        button.backgroundPaint.setColor(color);
        updateButton();
    }

    /**
     * On makes the button clickable and fully opaque; off greys it out.
     */
    public void setButtonState(boolean buttonState) {
        this.buttonState = buttonState;
        updateButton();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean onButton = isOnEndDrawable(editText, event, button.getBounds().width());
        if (!enabled || !onButton) {
            return editText.superOnTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && buttonState && onClickListener != null) {
            onClickListener.onClick(editText);
        }
        return true;
    }

    /**
     * Whether the touch falls on a drawable of that width at the edit text's end, which is on the
     * left in a right-to-left layout.
     */
    static boolean isOnEndDrawable(NearEditText editText, MotionEvent event, int width) {
        return editText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? event.getX() <= editText.getPaddingLeft() + width
                : event.getX() >= editText.getWidth() - editText.getPaddingRight() - width;
    }

    private void updateButton() {
        int padding = (int) (button.textPaint.getTextSize() / 2);
        int width = (int) button.textPaint.measureText(operateText) + 2 * padding;
        int height = (int) (button.textPaint.descent() - button.textPaint.ascent()) + padding;
        button.setBounds(0, 0, width, height);
        button.setAlpha(buttonState ? 255 : 128);
        editText.setCompoundDrawablesRelative(null, null, enabled ? button : null, null);
    }

    private class ButtonDrawable extends Drawable {
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ButtonDrawable() {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF rect = new RectF(getBounds());
            float radius = rect.height() / 2;
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(operateText, rect.centerX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            textPaint.setAlpha(alpha);
            backgroundPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
            backgroundPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }
    }
}
