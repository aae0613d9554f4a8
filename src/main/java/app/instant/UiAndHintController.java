/*
 * Draws a box and a floating hint for a NearEditText. The edit text forwards layout, draw and
 * state-change calls here. Layout sizes the box below the room the collapsed hint needs. draw
 * strokes the box in a width and colour picked from the error, enabled and focus state. onDraw
 * paints the hint at a size, baseline and colour blended by collapseFraction. State changes move
 * that fraction toward 1 (focused or has text) or 0, either with a 200 ms animation or at once.
 */
package app.instant;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.widget.edittext.NearEditText;

/**
 * Draws an edit text's box, whose stroke follows the focus, enabled and error states, and its
 * floating hint: the hint sits in the text line while the field is empty and unfocused, and
 * moves above the box (animated or at once) otherwise.
 */
public class UiAndHintController {

    /** No box is drawn. */
    private static final int BOX_BACKGROUND_NONE = 0;

    /**
     * The view this controller draws for; every setter invalidates it so the change shows on the
     * next frame.
     */
    private final NearEditText editText;
    private final ErrorStateHelper errorStateHelper = new ErrorStateHelper();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect backgroundRect = new Rect();
    private CharSequence topHint;
    private boolean hintEnabled;
    private boolean hintAnimationEnabled = true;
    private boolean jumpStateChanged;
    /**
     * 1 means a box is drawn; only BOX_BACKGROUND_NONE (0) turns it off.
     */
    private int boxBackgroundMode = 1;
    private int focusedStrokeColor;
    private int defaultStrokeColor;
    private int disabledStrokeColor;
    /**
     * Opaque red in ARGB until setErrorColor is called.
     */
    private int errorColor = 0xffff0000;
    private int focusStrokeWidth;
    private int unFocusStrokeWidth;
    private ColorStateList collapsedHintColor;
    private ColorStateList expandedHintColor;
    /** 0 while the hint sits in the text line, 1 once it sits above the box. */
    private float collapseFraction;
    /**
     * The last animation started; it is cancelled before a new one begins.
     */
    private ValueAnimator animator;

    public UiAndHintController(NearEditText editText, AttributeSet attrs, int defStyleAttr, boolean hintEnabled,
                               int defaultColor) {
        this.editText = editText;
        this.defaultStrokeColor = defaultColor;
        this.focusedStrokeColor = editText.getCurrentTextColor();
        this.disabledStrokeColor = defaultColor;
        float density = editText.getResources().getDisplayMetrics().density;
        // At density 3 this gives 3 px unfocused and 6 px focused; at density 0.75, the minimums
        // of 1 and 2 px apply.
        unFocusStrokeWidth = Math.max(1, (int) density);
        focusStrokeWidth = Math.max(2, (int) (2 * density));
        collapsedHintColor = editText.getHintTextColors();
        expandedHintColor = editText.getHintTextColors();
        hintPaint.setTextSize(editText.getTextSize());
        strokePaint.setStyle(Paint.Style.STROKE);
        setHintEnabled(hintEnabled);
        // Starts at the right end without animating, so a field that already has text shows its
        // hint above the box.
        collapseFraction = shouldCollapse() ? 1f : 0f;
    }

    public CharSequence getHint() {
        return topHint;
    }

    public CharSequence getTopHint() {
        return topHint;
    }

    public void setTopHint(CharSequence hint) {
        topHint = hint;
        editText.invalidate();
    }

    /**
     * While on, the hint is drawn here and the edit text's own hint is cleared.
     */
    public void setHintEnabled(boolean enabled) {
        // Acts only on a change. Enabling moves the view's own hint into topHint when none is set,
        // then clears the view's hint so it is not drawn twice.
        if (enabled && !hintEnabled) {
            if (TextUtils.isEmpty(topHint)) {
                topHint = editText.getHint();
            }
            editText.setHint(null);
        } else if (!enabled && hintEnabled) {
            // Disabling hands the hint back to the edit text.
            editText.setHint(topHint);
        }
        hintEnabled = enabled;
        editText.invalidate();
    }

    public void setHintAnimationEnabled(boolean enabled) {
        hintAnimationEnabled = enabled;
    }

    /**
     * Marks that the hint's place changed outside the usual focus and text changes, so it moves at
     * the next state change.
     */
    public void setJumpStateChanged(boolean changed) {
        jumpStateChanged = changed;
        if (changed) {
            // The flag makes updateCollapse run even when the target equals the current fraction;
            // updateCollapse then clears it.
            updateCollapse();
        }
    }

    /**
     * True when the single line text does not fit and ends in an ellipsis.
     */
    public boolean isEllipsized() {
        return editText.getLayout() != null && editText.getLayout().getEllipsisCount(0) > 0;
    }

    public void setBoxBackgroundMode(int boxBackgroundMode) {
        this.boxBackgroundMode = boxBackgroundMode;
        editText.invalidate();
    }

    public void setFocusedStrokeColor(int color) {
        focusedStrokeColor = color;
        editText.invalidate();
    }

    public void setDefaultStrokeColor(int color) {
        defaultStrokeColor = color;
        editText.invalidate();
    }

    public void setDisabledStrokeColor(int color) {
        disabledStrokeColor = color;
        editText.invalidate();
    }

    public void setErrorColor(int color) {
        errorColor = color;
        editText.invalidate();
    }

    public void setCollapsedHintColor(ColorStateList color) {
        collapsedHintColor = color;
        editText.invalidate();
    }

    public void setExpandedHintColor(ColorStateList color) {
        expandedHintColor = color;
        editText.invalidate();
    }

    public void setFocusStrokeWidth(int width) {
        focusStrokeWidth = width;
        editText.invalidate();
    }

    public void setUnFocusStrokeWidth(int width) {
        unFocusStrokeWidth = width;
        editText.invalidate();
    }

    /**
     * The stroke colour of the box for the current state.
     */
    public int getBoxStrokeColor() {
        // Error wins over disabled, and disabled wins over focus.
        if (errorStateHelper.error) {
            return errorColor;
        }
        if (!editText.isEnabled()) {
            return disabledStrokeColor;
        }
        return editText.isFocused() ? focusedStrokeColor : defaultStrokeColor;
    }

    /**
     * The room above the box that the collapsed hint takes.
     */
    public int getLabelMarginTop() {
        if (!hintEnabled || TextUtils.isEmpty(topHint)) {
            return 0;
        }
        // With text size 40, this is 30 plus the descent of hintPaint at the size it was last
        // given.
        return (int) (collapsedTextSize() + hintPaint.descent());
    }

    public Rect getBackgroundRect() {
        return backgroundRect;
    }

    public ErrorStateHelper getErrorStateHelper() {
        return errorStateHelper;
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // View-local coordinates: the box starts below the hint's room and fills the rest of the
        // view.
        backgroundRect.set(0, getLabelMarginTop(), right - left, bottom - top);
    }

    /**
     * Draws the box beneath the text.
     */
    public void draw(Canvas canvas) {
        if (boxBackgroundMode == BOX_BACKGROUND_NONE) {
            return;
        }
        // Half the stroke is inset on each side, so the whole stroke stays inside the rect. Adding
        // the scroll offsets keeps the box in place while the text scrolls.
        int width = editText.isFocused() ? focusStrokeWidth : unFocusStrokeWidth;
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(getBoxStrokeColor());
        float inset = width / 2f;
        canvas.drawRect(editText.getScrollX() + backgroundRect.left + inset,
                editText.getScrollY() + backgroundRect.top + inset,
                editText.getScrollX() + backgroundRect.right - inset,
                editText.getScrollY() + backgroundRect.bottom - inset, strokePaint);
    }

    /**
     * Draws the hint over the text, between its place in the text line and above the box.
     */
    public void onDraw(Canvas canvas) {
        if (!hintEnabled || TextUtils.isEmpty(topHint)) {
            return;
        }
        int[] state = editText.getDrawableState();
        int collapsedColor = collapsedHintColor == null ? editText.getCurrentHintTextColor()
                : collapsedHintColor.getColorForState(state, collapsedHintColor.getDefaultColor());
        int expandedColor = expandedHintColor == null ? editText.getCurrentHintTextColor()
                : expandedHintColor.getColorForState(state, expandedHintColor.getDefaultColor());
        // Once the hint has moved at all, an error shows in the error colour. Otherwise the colour
        // switches from expanded to collapsed at the halfway point.
        hintPaint.setColor(errorStateHelper.error && collapseFraction > 0 ? errorColor
                : collapseFraction >= 0.5f ? collapsedColor : expandedColor);
        float expandedSize = editText.getTextSize();
        // Text size 40 at fraction 0.5 gives 40 + (30 - 40) * 0.5 = 35.
        hintPaint.setTextSize(expandedSize + (collapsedTextSize() - expandedSize) * collapseFraction);
        float expandedBaseline = editText.getBaseline();
        float collapsedBaseline = collapsedTextSize();
        // Moves linearly from the text baseline to a baseline equal to the collapsed size, which
        // puts the collapsed hint at the top of the view.
        float baseline = expandedBaseline + (collapsedBaseline - expandedBaseline) * collapseFraction;
        // Cut to the width between the compound paddings, and ended with an ellipsis when it does
        // not fit.
        CharSequence hint = TextUtils.ellipsize(topHint, new android.text.TextPaint(hintPaint),
                editText.getWidth() - editText.getCompoundPaddingLeft() - editText.getCompoundPaddingRight(),
                TextUtils.TruncateAt.END);
        canvas.drawText(hint, 0, hint.length(), editText.getScrollX() + editText.getCompoundPaddingLeft(),
                editText.getScrollY() + baseline, hintPaint);
    }

    /**
     * Hands the state change to the text view, then moves the hint and redraws the box.
     */
    public void drawableStateChanged() {
        // The text view's own handling runs first; after that, the hint target is worked out from
        // the current focus and text.
        editText.superDrawableStateChanged();
        updateCollapse();
        editText.invalidate();
    }

    private float collapsedTextSize() {
        return editText.getTextSize() * 0.75f;
    }

    private boolean shouldCollapse() {
        // The hint sits above the box while the field is focused or has any text.
        return editText.isFocused() || editText.length() > 0;
    }

    private void updateCollapse() {
        float target = shouldCollapse() ? 1f : 0f;
        // Nothing is done when the hint is already at its target, unless a jump was asked for.
        if (target == collapseFraction && !jumpStateChanged) {
            return;
        }
        jumpStateChanged = false;
        if (animator != null) {
            // A cancelled animation leaves collapseFraction where it stopped, so the new animation
            // starts from there and a reversal does not snap.
            animator.cancel();
        }
        if (!hintAnimationEnabled) {
            collapseFraction = target;
            editText.invalidate();
            return;
        }
        // Animates from the current fraction to the target over 200 ms, redrawing on each frame.
        animator = ValueAnimator.ofFloat(collapseFraction, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            collapseFraction = (float) animation.getAnimatedValue();
            editText.invalidate();
        });
        animator.start();
    }

    /**
     * Holds the error state and tells the listener of its changes.
     */
    public class ErrorStateHelper {
        private boolean error;
        private NearEditText.ErrorStateListener listener;

        public void setErrorState(boolean error) {
            // Setting the same value does nothing, so the listener only hears real changes.
            if (this.error == error) {
                return;
            }
            this.error = error;
            editText.invalidate();
            if (listener != null) {
                listener.onErrorStateChanged(error);
            }
        }

        public void setErrorStateListener(NearEditText.ErrorStateListener listener) {
            this.listener = listener;
        }
    }
}
