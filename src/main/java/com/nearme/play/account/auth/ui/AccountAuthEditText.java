/*
 * Input field that draws its own bottom line and shows a clear icon on the right only while it has
 * focus and holds text. initAttributes reads the XML attributes once: the icon and its bounds, the
 * cursor drawable and the line height. onTextChanged and onFocusChanged both go through
 * updateClearDrawable, which swaps the right compound drawable, picks the line color and requests
 * a redraw. onTouchEvent clears the text when a finger lifts over the icon, and onDraw paints the
 * line in the last chosen color.
 */
package com.nearme.play.account.auth.ui;

import shared.core.common.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class AccountAuthEditText extends EditText {

   private Drawable clearDrawable;

   private float boundsLeft;

   private float boundsTop;

   private float boundsRight;

   private float boundsBottom;

   private int lineHeight;

   private int lineColor;

   private int unfocusedLineColor;

   private int focusedLineColor;

   private Paint strokePaint;

   private int clearDrawableRes;

   private int cursorDrawableRes;

   public AccountAuthEditText(Context context, AttributeSet attrs) {

      super(context, attrs);

      initAttributes(context, attrs);

   }

   /**
    * 初始化属性
    *
    * @param context 上下文
    * @param attrs 属性依赖
    */
   private void initAttributes(final Context context, final AttributeSet attrs) {

      // Every attribute is read from this array before it is recycled at the end of the method.
      final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ATTRS);
      clearDrawableRes = typedArray.getResourceId(R.styleable.ATTRS_CLEAR_DRAWABLE, R.drawable.CLEAR_ICON_DEFAULT);
      clearDrawable = getResources().getDrawable(clearDrawableRes);

      // 获取Drawable设置其绘制范围
      boundsLeft = typedArray.getDimension(R.styleable.ATTRS_BOUNDS_LEFT, 0);
      boundsTop = typedArray.getDimension(R.styleable.ATTRS_BOUNDS_TOP, 0);
      boundsRight = typedArray.getDimension(R.styleable.ATTRS_BOUNDS_RIGHT, 8 * 6);
      boundsBottom = typedArray.getDimension(R.styleable.ATTRS_BOUNDS_BOTTOM, 8 * 6);
      // setCompoundDrawables draws a drawable at the bounds it already holds, so they are fixed
      // here once. getDimension returns pixels, so the defaults give a box from (0,0) to (48,48)
      // px.
      clearDrawable.setBounds((int) boundsLeft, (int) boundsTop, (int) boundsRight, (int) boundsBottom);

      cursorDrawableRes = typedArray.getResourceId(R.styleable.ATTRS_CURSOR_DRAWABLE, R.drawable.CURSOR_DEFAULT);
      // From API 29 the cursor drawable can be set publicly. Older releases need TextView's
      // private field to be set by reflection.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         setTextCursorDrawable(cursorDrawableRes);
      } else {
         try {
            final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(AccountAuthEditText.this, cursorDrawableRes); // 设置光标
         } catch (Exception e) {
            // If reflection fails, only a log line is written and the platform's default cursor
            // stays.
            Log.e("AccountAuthEditText", "set the cursor res failed" + "; message=　" + "反射获取指定字段失败");
         }
      }
      strokePaint = new Paint();
      strokePaint.setStrokeWidth(2.0f);
      // The line is drawn this many pixels above the bottom edge; the default is 1.
      lineHeight = typedArray.getInteger(R.styleable.ATTRS_LINE_HEIGHT, 1);

      // setBackground exists only from API 16. Clearing it removes the stock EditText background,
      // so the line drawn in onDraw is the only underline.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         setBackground(null);
      }
      typedArray.recycle();
   }

   /**
    * 显示/隐藏 清除按钮
    *
    * @param s 输入字符串
    * @param start 开始位置
    * @param before 之前字符串的长度
    * @param count 字符串的长度
    */
   @Override
   protected void onTextChanged(CharSequence s, int start, int before, int count) {

      super.onTextChanged(s, start, before, count);
      // The icon needs both focus and non-empty text; focus alone decides the line color.
      updateClearDrawable(hasFocus() && s.length() > 0, hasFocus());
   }

   /**
    * 编辑框失焦时获取焦点时触发
    *
    * @param focused 编辑框是否获取焦点
    * @param direction 编辑框焦点变化的方向
    * @param previouslyFocusedRect 编辑框之前获取焦点的位置
    */
   @Override
   protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

      super.onFocusChanged(focused, direction, previouslyFocusedRect);
      // No text is passed here, so length() supplies the current text length.
      updateClearDrawable(focused && length() > 0, focused);
   }

   /**
    * 处理用户点击事件
    *
    * @param event 点击事件
    * @return 是否捕获事件
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {

      try {
         // 抬起时判断是否点击清除按钮
         if (event.getAction() == (MotionEvent.ACTION_UP)) {
            // Slot 2 is the right compound drawable. It is non-null only while updateClearDrawable
            // has made the icon visible. The hit band is the icon's width just inside the right
            // padding, for example x from 532 to 580 for width 600, padding 20 and a 48 px icon.
            // The setText("") call then fires onTextChanged, which hides the icon again.
            if (clearDrawable != null && getCompoundDrawables()[2] != null) {
               if (event.getX() <= (getWidth() - getPaddingRight())
                 && (event.getX() >= (getWidth()
                 - getPaddingRight()
                 - clearDrawable.getBounds().width()))) {
                  //调用setText清除按钮消失
                  setText("");
               }
            }
         }
         // The event still reaches the superclass, so cursor placement and focus work as usual
         // after a clear.
         return super.onTouchEvent(event);
      } catch (IllegalArgumentException e) {
         // Only IllegalArgumentException is caught; the event is then reported as not handled.
         e.printStackTrace();
         return false;
      }
   }

   private void updateClearDrawable(boolean isVisible, boolean isFocused) {

      // The bounds set in initAttributes are used, so the icon keeps its configured size.
      setCompoundDrawables(
        null,
        null,
        isVisible ? clearDrawable : null,
        null
      );
      lineColor = isFocused ? focusedLineColor : unfocusedLineColor;
      // invalidate makes onDraw repaint the line in the new color.
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      strokePaint.setColor(lineColor);
      // The end x adds getScrollX so the line still reaches the right edge after the text scrolls
      // sideways.
      canvas.drawLine(
        0,
        getMeasuredHeight() - lineHeight,
        getScrollX() + getMeasuredWidth(),
        getMeasuredHeight() - lineHeight,
        strokePaint
      );
   }

}
