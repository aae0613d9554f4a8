/*
 * Shows a list of strings one at a time and slides each out vertically as the next slides in,
 * looping without end. setTextContent stores the list and starts one ValueAnimator running from 0
 * to 1. Each frame stores the fraction, and onDraw turns it into a vertical offset for the current
 * or the next string. When a run ends, the end listener advances currentIndex, tells the listener
 * and restarts the animator after startDelay. onMeasure sizes the view to one line of text and,
 * when an ellipsize mode is set, shortens the strings once. A click reports the current index, and
 * detaching cancels the loop.
 */
package com.nearme.play.commonui.component;

import app.instant.BattleRes;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能是上下无缝滚动的控件。
 */
public class VerticalSwitchTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * This is the view's own paint, set to center alignment, so every x passed to drawText is the
     * text's center.
     */
    private Paint paint;
    /**
     * 上下滚动时文字动画的时长
     */
    private int duration = 500;
    /**
     * 上下滚动的文字内容（当文字长度超出控件宽度时，会自动加上省略号）
     */
    private List<String> textList;
    /**
     * 存储原始文字内容进行省略号显示转换后的文字内容
     */
    private List<String> ellipsizedTexts;
    /**
     * 当前轮播的文字索引
     */
    private int currentIndex = 0;
    /**
     * 当前轮播的文字内容
     */
    private String currentText;
    /**
     * 下一轮播文字索引的文字内容
     */
    private String nextText;
    /**
     * 文字绘制的基线位置
     */
    private float baseline;
    /**
     * 共多少轮播文字
     */
    private int textCount;
    /**
     * 文字滚动动画的进度
     */
    private float animatedFraction = 0f;
    private Context context;
    /**
     * One animator is reused for every cycle; only its start delay is reset.
     */
    private ValueAnimator animator;
    /**
     * Set by the cancel callback and consumed by the end callback that follows it.
     */
    private boolean cancelled;
    private int viewWidth = 0;
    private int viewHeight = 0;

    private String ellipsis; // 省略号字符串
    /**
     * 停顿（轮播两条文字的时间间隔，当为0时不停顿）
     */
    private int startDelay = 2000;
    /**
     * 文字滚动方向（0表示从下往上，1表示从上往下）
     */
    private int direction = 0;
    /**
     * 文字对齐方式（0表示居中对齐，1表示左对齐，2表示右对齐）
     */
    private int alignMode = 0;
    /**
     * 滚动偏移量
     */
    private int scrollOffset = 0;
    /**
     * Both x values are text centers, as required by the paint's center alignment.
     */
    private float nextTextX;
    private float currentTextX;
    /**
     * Measured once at setup with the paint's text size at that time.
     */
    private float ellipsisWidth = 0f;
    /**
     * The paddings are cached in onMeasure and read by ellipsizeTexts and onDraw.
     */
    private int paddingLeft = 0;
    private int paddingBottom = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    /**
     * Read once at construction; null means onMeasure never shortens the strings.
     */
    private TextUtils.TruncateAt ellipsizeMode;

    public VerticalSwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSwitchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, BattleRes.styleable.ATTRS);
        // These values are read before setupAnimator because it builds duration and startDelay
        // into the animator. The finally block recycles the array even if a read throws.
        try {
            duration = typedArray.getInt(BattleRes.styleable.DURATION, 500);
            startDelay = typedArray.getInt(BattleRes.styleable.START_DELAY, 2000);
            direction = typedArray.getInt(BattleRes.styleable.DIRECTION, 0);
            alignMode = typedArray.getInt(BattleRes.styleable.ALIGN_MODE, 0);
        } finally {
            typedArray.recycle();
        }
        setupAnimator();
    }

    private void setupAnimator() {
        setOnClickListener(this);
        paint = getPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        ellipsis = getContext().getString(BattleRes.BattleStringRes.ELLIPSIS);
        ellipsisWidth = paint.measureText(ellipsis);
        ellipsizeMode = getEllipsize();
        // The value runs from 0 to 1 over duration milliseconds and becomes animatedFraction for
        // onDraw.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animatedFraction = (float) valueAnimator.getAnimatedValue();
                // The frame at exactly 1 requests no redraw.
                if (animatedFraction < 1) {
                    invalidate();
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator anim) {

            }

            @Override
            public void onAnimationEnd(Animator anim) {
                // A cancel ends the animator too; that end starts no next cycle.
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                // The index wraps around the list: with textCount 3, index 2 becomes 0.
                currentIndex = ++currentIndex % textCount;
                if (listener != null) {
                    listener.onIndexChanged(currentIndex);
                }
                currentText = textList.get(currentIndex);
                // With a single string, next and current are the same entry.
                nextText = textList.get((currentIndex + 1) % textCount);
                animator.setStartDelay(startDelay);
                // Restarting from the end callback is what forms the loop; it ends only through
                // cancel.
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator anim) {
                // The end callback that follows checks this flag and skips the next cycle.
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator anim) {

            }
        });
    }

    /**
     * 设置滚动文字的内容
     *
     * @param textList 要滚动的文字内容
     */
    public void setTextContent(List<String> textList) {
        // A null or empty list keeps the old list and textCount and does not start the animator.
        if (textList == null || textList.size() == 0) {
            return;
        }
        // The caller's list is stored as given. Ellipsizing later points this field at a new list
        // rather than editing the old one.
        this.textList = textList;
        this.textCount = this.textList.size();
        // Starting an animator that is already running restarts it from the beginning.
        animator.start();
    }

    /**
     * 对文本内容进行省略显示转换
     */
    private void ellipsizeTexts() {
        // Only the first call does any work. Later calls, even after a new list or width, keep
        // that first result.
        if (ellipsizedTexts != null) {
            return;
        }
        ellipsizedTexts = new ArrayList<String>();
        if (textList != null && textList.size() != 0) {
            for (String text : textList) {
                int availableTextWidth = viewWidth - paddingLeft - paddingRight;
                float maxElipisisTextWidth = availableTextWidth - ellipsisWidth;
                if (availableTextWidth <= 0) {
                    ellipsizedTexts.add("");
                    continue;
                }
                // The check is strictly less than, so a text exactly as wide as the space is still
                // shortened.
                if (paint.measureText(text, 0, text.length()) < availableTextWidth) {
                    // 可见区域能够显示下全部文本内容
                    ellipsizedTexts.add(text);
                    continue;
                }
                // If the ellipsis alone does not fit beside any text, the entry becomes just the
                // ellipsis.
                if (maxElipisisTextWidth <= 0) {
                    ellipsizedTexts.add(ellipsis);
                    continue;
                }
                float measuredTextWidth = 0f;
                float[] widths = new float[text.length()];
                paint.getTextWidths(text, 0, text.length(), widths);
                if (ellipsizeMode == TextUtils.TruncateAt.END) {
                    for (int i = 0; i < widths.length; i++) {
                        measuredTextWidth = measuredTextWidth + widths[i];
                        if (measuredTextWidth > maxElipisisTextWidth) {
                            // Characters are added from the left until the sum passes the budget,
                            // then that character and the rest are dropped. With 10 px characters,
                            // 55 px of space and a 15 px ellipsis, the budget is 40, so an
                            // 8-character text keeps 4 characters.
                            ellipsizedTexts.add(text.substring(0, i) + ellipsis);
                            break;
                        }
                    }
                } else if (ellipsizeMode == TextUtils.TruncateAt.START) {
                    for (int i = widths.length - 1; i >= 0; i--) {
                        measuredTextWidth = measuredTextWidth + widths[i];
                        if (measuredTextWidth > maxElipisisTextWidth) {
                            // Same as the end mode but counted from the right, so the tail of the
                            // text is kept.
                            ellipsizedTexts.add(ellipsis + text.substring(i + 1, widths.length));
                            break;
                        }
                    }
                } else if (ellipsizeMode == TextUtils.TruncateAt.MIDDLE) {
                    for (int f = 0, b = widths.length - 1; f < b; f++, b--) {
                        measuredTextWidth = measuredTextWidth + widths[f] + widths[b];
                        if (measuredTextWidth > maxElipisisTextWidth) {
                            // Pairs are taken from both ends. When a pair overflows, the left
                            // character is kept if the total without the right one stays under
                            // budget. With 10 px characters and a 40 px budget, an 8-character
                            // text overflows at the third pair with 60 px. 50 px is still over
                            // budget, so the result is 2 characters, the ellipsis, then 2
                            // characters.
                            if (measuredTextWidth - widths[b] < maxElipisisTextWidth) {
                                ellipsizedTexts.add(text.substring(0, f + 1) + ellipsis + text.substring(b + 1, widths.length));
                            } else {
                                ellipsizedTexts.add(text.substring(0, f) + ellipsis + text.substring(b + 1, widths.length));
                            }
                            break;
                        }
                    }
                    // With no overflow among the pairs, the middle character of an odd-length
                    // text overflows and only it gives way to the ellipsis.
                    if (measuredTextWidth <= maxElipisisTextWidth) {
                        ellipsizedTexts.add(text.substring(0, widths.length / 2) + ellipsis + text.substring(widths.length / 2 + 1));
                    }
                } else {
                    // Marquee is not ellipsized; the text is kept whole.
                    ellipsizedTexts.add(text);
                }
            }
        }
        // From here on, the current and next strings come from the shortened list.
        textList = ellipsizedTexts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken from the spec size whatever the spec mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        Rect rect = new Rect();
        // Returning before setMeasuredDimension keeps the size the superclass measured.
        if (textCount <= 0) {
            return;
        }
        String sampleText = textList.get(0);
        // The height comes from the glyph bounds of the first string alone.
        paint.getTextBounds(sampleText, 0, sampleText.length(), rect);
        int height = rect.height();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
        // Runs after the paddings are cached, because ellipsizeTexts reads them.
        if (ellipsizeMode != null) {
            ellipsizeTexts();
        }
        // Each measure pass sets the current and next strings to the first and second entries.
        currentText = textList.get(0);
        if (textCount > 1) {
            nextText = textList.get(1);
        } else {
            nextText = textList.get(0);
        }
        viewHeight = height + paddingBottom + paddingTop;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // fontMetrics.top is negative, so textHeight spans the whole font box, and the baseline
        // centers that box. With a view height of 40, top -28 and bottom 8, textHeight is 36 and
        // the baseline is 40 - 2 - 8 = 30.
        baseline = viewHeight - (viewHeight - textHeight) / 2 - fontMetrics.bottom;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textCount <= 0) {
            return;
        }
        switch (alignMode) {
            case 0:
                // This centers the text in the padded area. For width 300 with 10 px paddings, the
                // center is 280 / 2 + 10 = 150.
                nextTextX = currentTextX = (viewWidth - paddingLeft - paddingRight) / 2 + paddingLeft;
                break;
            case 1:
                // Left alignment puts the center half a text width right of the left padding.
                nextTextX = paddingLeft + paint.measureText(nextText) / 2;
                currentTextX = paddingLeft + paint.measureText(currentText) / 2;
                break;
            case 2:
                nextTextX = viewWidth - paddingRight - paint.measureText(nextText) / 2;
                currentTextX = viewWidth - paddingRight - paint.measureText(currentText) / 2;
                break;
            default:
                break;
        }
        // The offset falls from baseline to -baseline as the fraction goes from 0 to 1, and only
        // one string is drawn per frame. With a baseline of 30, fraction 0.25 gives an offset of
        // 15.
        scrollOffset = Math.round(2 * baseline * (0.5f - animatedFraction));
        if (direction == 0) {
            // 从下往上滚动
            if (scrollOffset > 0) {
                // Upward: the current string rises from the baseline to 0. After that, the next
                // string rises from 2 × baseline to the baseline.
                canvas.drawText(currentText, currentTextX, scrollOffset, paint);
            } else {
                canvas.drawText(nextText, nextTextX, 2 * baseline + scrollOffset, paint);
            }
        } else {
            // 从上往下滚动
            if (scrollOffset > 0) {
                // Downward: the current string sinks from the baseline to 2 × baseline. After
                // that, the next string drops from 0 to the baseline.
                canvas.drawText(currentText, currentTextX, 2 * baseline - scrollOffset, paint);
            } else {
                canvas.drawText(nextText, nextTextX, -scrollOffset, paint);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing is reported before a list is set or when no listener is attached.
        if (textCount > currentIndex && listener != null) {
            listener.onItemClick(currentIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;
        if (animator != null) {
            // Cancelling fires the cancel callback, which sets the flag, so the end callback does
            // not start another cycle.
            animator.cancel();
        }
    }

    /**
     * Null turns off both callbacks; the index callback fires after each completed slide.
     */
    public OnSwitchListener listener;

    /**
     * 点击对应的文字回调接口
     */
    public interface OnSwitchListener {
        /**
         * 滚动到第index个文字回调
         * @param index 当前滚动到的文字索引
         */
        void onIndexChanged(int index);

        /**
         * 文字点击回调
         * @param index 当前点击的文字索引
         */
        void onItemClick(int index);
    }

    /**
     * 设置点击对应的文字回调接口
     * @param switchListener 回调接口
     */
    public void setCbInterface(OnSwitchListener switchListener) {
        this.listener = switchListener;
    }
}
