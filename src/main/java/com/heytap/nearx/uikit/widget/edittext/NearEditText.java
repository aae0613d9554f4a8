/*
 * An edit text that passes its hint, box, drawing and error state to a UiAndHintController, and
 * its cursor and enabled state to an EditTextHelper. At most one extra feature helper is chosen
 * from layout attributes: a word limit, a quick delete icon or an operate button. The constructor
 * reads the style, builds the helpers and applies the cursor drawable, and most later setters
 * forward to a helper and do nothing when that helper was not built. Touch, key, hover and
 * drawable-state events go to the active helper first, and the public super* methods give helpers
 * the parent behavior without re-entering these overrides. setRightButton and
 * setQuickDeleteDrawable can add the delete or operate helper after construction and turn the
 * other one off.
 */
package com.heytap.nearx.uikit.widget.edittext;

import app.instant.ResourceIds;
import app.instant.QuickDeleteController;
import app.instant.MaxWordsHelper;
import app.instant.OperateButtonController;
import app.instant.UiAndHintController;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.heytap.nearx.uikit.internal.widget.EditTextHelper;
import com.heytap.nearx.uikit.internal.widget.VersionedFactory;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.utils.ResourceUtils;
import com.heytap.nearx.uikit.utils.ViewUtils;

/**
 * used to imitate  the logic view of the editText manager with the android native provided
 */
public class NearEditText extends AppCompatEditText {

    /**
     * Null unless the delete attribute was set without a word limit, or the helper is added later
     * by setQuickDeleteDrawable or setRightButton(1).
     */
    private QuickDeleteController quickDeleteController;

    /**
     * Assigned in initAttributes during construction; several methods below call it without a null
     * check.
     */
    private UiAndHintController uiAndHintController;

    /**
     * Final and assigned only after the superclass constructor returns, so any override that the
     * superclass constructor triggers sees null here.
     */
    private final EditTextHelper stateHelper;

    private OperateButtonController operateButtonController;

    private MaxWordsHelper maxWordsHelper;

    /**
     * When false, both startActionMode overrides return null and no selection or context action
     * mode appears.
     */
    private boolean actionModeEnabled = true;

    /**
     * Returned by getNearEditTextNoEllipsisText in place of the real text while the hint
     * controller reports ellipsis.
     */
    private String noEllipsisText = "";

    private Drawable quickDeleteDrawable;
    private Drawable deletePressedDrawable;

    /**
     * Set only from the nxDeleteEnabled attribute; it gates the delete drawable getters, not
     * whether a delete helper exists.
     */
    private boolean deleteEnabled;
    private Drawable defaultDeleteDrawable;

    private boolean deletableDependOnFocus = false;
    /**
     * The style used to build the view: the layout's style attribute when present, else
     * defStyleAttr.
     */
    private int refreshStyle;
    private boolean detachable = false;

    public NearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.nxEditTextStyle);
    }

    public NearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getStyleAttribute returns 0 when the tag has no style attribute, which triggers the
        // fallback below.
        if (attrs != null) {
            refreshStyle = attrs.getStyleAttribute();
        }
        if (refreshStyle == 0) {
            refreshStyle = defStyleAttr;
        }

        // Must exist before initAttributes, which calls getDefaultColor on it.
        stateHelper = (EditTextHelper) VersionedFactory.createCursorHelper();
        initAttributes(context, attrs, defStyleAttr);
    }

    public void setActionModeEnable(Boolean bool) {
        this.actionModeEnabled = bool;
    }

    /**
     * Also returns null when getText() is null, so no action mode starts without an editable
     * buffer.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (actionModeEnabled && this.getText() != null) {
            return super.startActionMode(callback);
        } else {
            return null;
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (actionModeEnabled && this.getText() != null) {
            return super.startActionMode(callback, type);
        } else {
            return null;
        }
    }


    /**
     * Every nxEditText attribute is read and the array recycled before any helper is built.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        ViewUtils.setFlag(this, false);

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.nxEditText, 0, 0);

        //浮动文字
        boolean hintEnabled = ta.getBoolean(ResourceIds.Styleable.nxEditText_nxNewAnimateHintEnabled, true);
        //最大字数
        int maxWords = ta.getInteger(ResourceIds.Styleable.nxEditText_nxMaxWords,
                -1); // -1 means there is no word limit attribute
        int rectColor = ta.getColor(ResourceIds.Styleable.nxEditText_nxMaxWordsRectColor,
                Color.parseColor("#4b000000"));

        String operateText = ta.getString(ResourceIds.Styleable.nxEditText_nxOperateText);
        int operateTextColor = ta.getColor(ResourceIds.Styleable.nxEditText_nxOperateTextColor, Color.WHITE);
        // The default operate text size is 14 sp converted to pixels, for example 42 px at a
        // scaled density of 3.
        int operateTextSize = ta.getDimensionPixelSize(ResourceIds.Styleable.nxEditText_nxOperateTextSize,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                                getResources().getDisplayMetrics()));
        // Without the attribute, the background falls back to the theme's nxColorTextPrimary, or 0
        // when the theme lacks it.
        int operateBackgroundColor = ta
                .getColor(ResourceIds.Styleable.nxEditText_nxOperateBackgroundColor,
                        ResourceUtils.getAttrColor(context, ResourceIds.Attr.nxColorTextPrimary, 0));
        //右边的操作按钮
        boolean operateButtonEnabled = ta
                .getBoolean(ResourceIds.Styleable.nxEditText_nxOperateButtonEnabled, false);
        boolean operateButtonState = ta.getBoolean(ResourceIds.Styleable.nxEditText_nxOperateButtonState,
                false);
        deleteEnabled = ta.getBoolean(ResourceIds.Styleable.nxEditText_nxDeleteEnabled, false);

        // Normal and pressed delete drawables, plus nxDeleteDrawable, which the getters return
        // when no normal drawable was set.
        quickDeleteDrawable = DrawableUtils.getDrawable(context, ta, ResourceIds.Styleable.nxEditText_nxDeleteNormalDrawable);

        deletePressedDrawable = DrawableUtils.getDrawable(context, ta, ResourceIds.Styleable.nxEditText_nxDeletePressedDrawable);
        defaultDeleteDrawable = DrawableUtils.getDrawable(context, ta, ResourceIds.Styleable.nxEditText_nxDeleteDrawable);
        ta.recycle();


        // Always built, with the animated hint on unless the attribute turns it off.
        uiAndHintController = new UiAndHintController(
                this,
                attrs,
                defStyleAttr,
                hintEnabled,
                stateHelper.getDefaultColor(getContext()));

        // Only one feature helper is built, in this order: a positive word limit wins, then
        // delete, then the operate button. For example, maxWords 20 with nxDeleteEnabled true
        // builds only the word-limit helper, so the delete setters below do nothing. A missing
        // attribute (-1) or 0 skips the limit.
        if (maxWords > 0) {
            maxWordsHelper = new MaxWordsHelper(this, attrs, maxWords, rectColor);
        } else if (deleteEnabled) {
            quickDeleteController = new QuickDeleteController(this, deleteEnabled);
        } else if (operateButtonEnabled) {
            // Right Button.
            operateButtonController = new OperateButtonController(this,
                    attrs, operateButtonEnabled);
            if (operateText != null) {
                operateButtonController.setOperateText(operateText);
            }
            operateButtonController.setTextColor(operateTextColor);
            operateButtonController.setButtonState(operateButtonState);
            operateButtonController.setTextSize(operateTextSize);
            operateButtonController.setBackgroundColor(operateBackgroundColor);
        }

        // Cursor attributes are read with no default style, and the cursor drawable is applied
        // only after they are loaded.
        stateHelper.initFromAttributes(this, attrs, 0);
        stateHelper.applyCursorDrawable();
    }


    /**
     * A delete helper created here turns off an existing operate button so touches go to delete.
     * An existing delete helper gets the new drawable and is made fast-deletable again.
     */
    public void setQuickDeleteDrawable(Drawable quickDeleteDrawable) {
        this.quickDeleteDrawable = quickDeleteDrawable;
        if (quickDeleteController == null) {
            quickDeleteController = new QuickDeleteController(this, true);
            quickDeleteController.setQuickDeleteDrawable(quickDeleteDrawable);
            if (operateButtonController != null) {
                operateButtonController.setEnabled(false);
            }
        } else {
            quickDeleteController.setQuickDeleteDrawable(quickDeleteDrawable);
            quickDeleteController.setFastDeletable(true);
        }
    }

    /**
     * Expects the delete helper to exist. The drawable is read back from the helper, and both
     * branches go through the overridden setCompoundDrawables, which hands the drawables to that
     * helper.
     */
    public void setDeleteDrawableVisible(boolean show) {
        quickDeleteDrawable = quickDeleteController.getQuickDeleteDrawable();
        if (show) {
            quickDeleteController.setDeleteDrawableVisible(true);
            setCompoundDrawables(null, null, quickDeleteDrawable, null);
        } else {
            quickDeleteController.setDeleteDrawableVisible(false);
            setCompoundDrawables(null, null, null, null);
        }
    }

    public void setQuickDeleteDrawable(int resId) {
        setQuickDeleteDrawable(DrawableUtils.getDrawable(getContext(),
                resId));
    }


    /**
     * While the delete attribute is enabled, returns the normal delete drawable, or the
     * nxDeleteDrawable default when that is null; otherwise null. getDeleteNormalDrawable below
     * gives the same result.
     */
    @Deprecated
    public Drawable getQuickDeleteDrawable() {
        if (deleteEnabled) {
            return quickDeleteDrawable == null ? defaultDeleteDrawable : quickDeleteDrawable;
        } else {
            return null;
        }
    }

    /**
     * The delete helper is told of the focus change after the superclass has updated focus state.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (quickDeleteController != null) {
            quickDeleteController.onFocusChanged(focused);
        }
    }


    /**
     * get delete icon while status is normal
     */

    public Drawable getDeleteNormalDrawable() {
        if (deleteEnabled) {
            return quickDeleteDrawable == null ? defaultDeleteDrawable : quickDeleteDrawable;
        } else {
            return null;
        }
    }

    /**
     * get delete icon while status is pressed
     */
    public Drawable getDeletePressedDrawable() {
        return deleteEnabled ? deletePressedDrawable : null;
    }


    /**
     * Type 1 adds a delete helper and turns off any operate button. Type 2 adds an operate button
     * built without attributes and turns off fast delete. A helper that already exists is left as
     * is, and any other type changes nothing.
     */
    public void setRightButton(int type) {
        if (type == 1 && quickDeleteController == null) {
            quickDeleteController = new QuickDeleteController(this, true);
            if (operateButtonController != null) {
                operateButtonController.setEnabled(false);
            }
        }

        if (type == 2 && operateButtonController == null) {
            operateButtonController = new OperateButtonController(this, null,
                    true);
            if (quickDeleteController != null) {
                quickDeleteController.setFastDeletable(false);
            }
        }
    }

    public void setFastDeletable(boolean fastDeletable) {
        if (quickDeleteController != null) {
            quickDeleteController.setFastDeletable(fastDeletable);
        }
    }

    /**
     * 监听删除的监听
     */
    public void setOnTextDeletedListener(QuickDeleteListener onTextDeletedListener) {
        if (quickDeleteController != null) {
            quickDeleteController.setOnTextDeletedListener(onTextDeletedListener);
        }
    }

    /**
     * 沉浸监听删除的监听
     */
    public void setTextDeletedListener(TextDeletedListener listener) {
        if (quickDeleteController != null) {
            quickDeleteController.setTextDeletedListener(listener);
        }
    }

    /**
     * textView 面积不够时显示这个方法传入的文案
     */
    public void setNearEditTextNoEllipsisText(String noEllipsisText) {
        this.noEllipsisText = noEllipsisText;
    }

    /**
     * 获取textView 面积不够时显示的文案，如果文本没被截断的话拿的是原本的文本，如果文本被截断了的话拿的是，setNearEditTextNoEllipsisText 传进来的值
     */
    public String getNearEditTextNoEllipsisText() {
        // When the text is not ellipsized, String.valueOf turns a null text into the string
        // "null".
        if (uiAndHintController != null) {
            if (uiAndHintController.isEllipsized()) {
                return noEllipsisText;
            }
        }
        return String.valueOf(getText());
    }

    public void setOperateButtonText(String operateText) {
        if (operateButtonController != null) {
            operateButtonController.setOperateText(operateText);
        }
    }

    public void setOperateButtonTextColor(int textColor) {
        if (operateButtonController != null) {
            operateButtonController.setTextColor(textColor);
        }
    }

    public void setOperateButtonTextSize(int textSize) {
        if (operateButtonController != null) {
            operateButtonController.setTextSize(textSize);
        }
    }

    public void setOperateButtonBackgroundColor(int bgColor) {
        if (operateButtonController != null) {
            operateButtonController.setBackgroundColor(bgColor);
        }
    }

    public void setOperateButtonClickListener(View.OnClickListener listener) {
        if (operateButtonController != null) {
            operateButtonController.setOnClickListener(listener);
        }
    }

    /**
     * Touches go first to a fast-deletable delete helper, then to an enabled operate button, then
     * to the default handling. Whichever helper is chosen decides the return value alone.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (quickDeleteController != null && quickDeleteController.isFastDeletable()) {
            return quickDeleteController.onTouchEvent(event);
        } else if (operateButtonController != null &&
                operateButtonController.isEnabled()) {
            return operateButtonController.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Lets helpers run the default TextView touch handling without passing through the override
     * above.
     */
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The parent implementation is not called, so compound drawables reach the view only through
     * the delete helper; without one, the call has no effect.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (quickDeleteController != null) {
            quickDeleteController.setCompoundDrawables(left, top, right, bottom);
        }
    }

    /**
     * When a delete helper exists, its result is final; superOnKeyDown gives it the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (quickDeleteController != null) {
            return quickDeleteController.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Places the cursor after the last character each time text is set; for example, setting "abc"
     * leaves the selection at 3.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        Selection.setSelection(this.getText(), length());
    }

    @Override
    public void dispatchStartTemporaryDetach() {
        super.dispatchStartTemporaryDetach();
        if (detachable) {
            onStartTemporaryDetach();
        }
    }

    /**
     * Hover events go entirely to the delete helper when it exists; superDispatchHoverEvent is its
     * route to the default dispatch.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (quickDeleteController != null) {
            return quickDeleteController.dispatchHoverEvent(event);
        } else {
            return super.dispatchHoverEvent(event);
        }
    }

    public boolean superDispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }

    /**
     * 修改浮标文字状态发生改变的接口
     */
    public void setJumpStateChanged(boolean changed) {
        if (uiAndHintController != null) {
            uiAndHintController.setJumpStateChanged(changed);
        }
        return;
    }

    /**
     * 获取 描边颜色
     */
    public int getBoxStrokeColor() {
        if (uiAndHintController != null) {
            return uiAndHintController.getBoxStrokeColor();
        } else {
            return 0;
        }
    }

    /**
     * 获取 UI 控制工具类
     */
    public UiAndHintController getUiAndHintUtil() {
        return uiAndHintController;
    }

    /**
     * 设置 背景
     */
    public void setBoxBackgroundMode(int boxBackgroundMode) {
        if (uiAndHintController != null) {
            uiAndHintController.setBoxBackgroundMode(boxBackgroundMode);
        }
        return;
    }


    /**
     * 设置 描边颜色
     */
    public void setFocusedStrokeColor(int coloInt) {
        if (uiAndHintController != null) {
            uiAndHintController.setFocusedStrokeColor(coloInt);
        }
        return;
    }

    /**
     * 设置 描边颜色
     */
    public void setDefaultStrokeColor(int colorInt) {
        if (uiAndHintController != null) {
            uiAndHintController.setDefaultStrokeColor(colorInt);
        }
    }

    /**
     * 设置 描边颜色
     */
    public void setDisabledStrokeColor(int colorInt) {
        if (uiAndHintController != null) {
            uiAndHintController.setDisabledStrokeColor(colorInt);
        }
    }

    /**
     * 设置 错误颜色
     */
    public void setEditTextErrorColor(int errorColorInt) {
        if (uiAndHintController != null) {
            uiAndHintController.setErrorColor(errorColorInt);
        }

    }

    /**
     * 设置 浮标文字颜色
     */
    public void setCollapsedHintColor(ColorStateList color) {
        if (uiAndHintController != null) {
            uiAndHintController.setCollapsedHintColor(color);
        }
    }

    /**
     * 设置 浮标文字颜色
     */
    public void setExpandedHintColor(ColorStateList color) {
        if (uiAndHintController != null) {
            uiAndHintController.setExpandedHintColor(color);
        }
    }

    /**
     * 设置 浮标文字
     */
    public void setTopHint(CharSequence hint) {
        if (uiAndHintController != null) {
            uiAndHintController.setTopHint(hint);
        }
    }

    /**
     * 获取 浮标文字
     */
    public CharSequence getTopHint() {
        if (uiAndHintController != null) {
            return uiAndHintController.getTopHint();
        } else {
            return null;
        }
    }

    /**
     * 设置 是否启用浮标文字
     */
    public void setHintEnabled(boolean enabled) {
        // Updates both the hint controller and the cursor helper so they agree on whether the hint
        // is enabled.
        if (uiAndHintController != null) {
            uiAndHintController.setHintEnabled(enabled);
        }
        stateHelper.setHintEnabled(enabled);
    }

    /**
     * 获取 浮标文字与背景框的间距
     */
    public int getLabelMarginTop() {
        if (uiAndHintController != null) {
            return uiAndHintController.getLabelMarginTop();
        } else {
            return 0;
        }
    }

    /**
     * 获取 背景框的矩形坐标值
     */
    public Rect getBackgroundRect() {
        if (uiAndHintController != null) {
            return uiAndHintController.getBackgroundRect();
        } else {
            return null;
        }
    }

    public void setmHintAnimationEnabled(boolean enabled) {
        if (uiAndHintController != null) {
            uiAndHintController.setHintAnimationEnabled(enabled);
        }
    }

    /**
     * The hint controller and the word-limit helper paint before super.draw, so the text and the
     * rest of the view are drawn over them.
     */
    @Override
    public void draw(Canvas canvas) {
        if (uiAndHintController != null) {
            uiAndHintController.draw(canvas);
        }
        if (maxWordsHelper != null) {
            maxWordsHelper.draw(canvas);
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No null check here; the hint controller is assigned during construction.
        uiAndHintController.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (uiAndHintController != null) {
            uiAndHintController.onLayout(changed, left,
                    top, right, bottom);
        }
    }

    public void setDeletableDependOnFocus(boolean delete) {
        deletableDependOnFocus = delete;
    }

    /**
     * The superclass version runs only through superDrawableStateChanged. A state change that
     * arrives before the hint controller exists does nothing.
     */
    @Override
    protected void drawableStateChanged() {
        if (uiAndHintController != null) {
            uiAndHintController.drawableStateChanged();
        }
    }

    public void superDrawableStateChanged() {
        super.drawableStateChanged();
    }

    /**
     * 获取最大字符值
     *
     * @return the max words value
     */
    public int getMaxWords() {
        // Integer.MAX_VALUE means no limit when no word-limit helper was built.
        if (maxWordsHelper != null) {
            return maxWordsHelper.getMaxWords();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void setTextCursorDrawable(int resId) {
        super.setTextCursorDrawable(resId);
    }

    /**
     * This method and setErrorStateListener reach the error helper through the hint controller
     * without null checks, so both need a fully constructed view.
     */
    public void setErrorState(boolean isError) {
        uiAndHintController.getErrorStateHelper().setErrorState(isError);
    }

    public void setErrorStateListener(ErrorStateListener listener) {
        uiAndHintController.getErrorStateHelper().setErrorStateListener(listener);
    }

    /**
     * If setEnabled were called during the superclass constructor, stateHelper would still be
     * null, and the check skips it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (stateHelper != null) {
            stateHelper.setEnabled(enabled);
        }
    }

    /**
     * Gets the style attribute of this view.
     *
     * @return the style attribute set by {@link AttributeSet#getStyleAttribute()}, or the default
     * style attribute when none was set.
     */
    public int getRefreshStyle() {

        return refreshStyle;
    }

    /**
     * Set the delete icon while status is normal
     *
     * @param deleteIconNormal icon of normal status
     */
    public void setEditTextDeleteIconNormal(Drawable deleteIconNormal) {
        if (quickDeleteController != null) {
            quickDeleteController.setDeleteIconNormal(deleteIconNormal);
        }
    }

    /**
     * Set the delete icon while status is pressed
     *
     * @param deleteIconPressed icon of pressed status
     */
    public void setEditTextDeleteIconPressed(Drawable deleteIconPressed) {
        if (quickDeleteController != null) {
            quickDeleteController.setDeleteIconPressed(deleteIconPressed);
        }
    }

    /**
     * Set the width of box when the state of editText is unFocused
     *
     * @param unFocusStrokeWidth the width of box
     */
    public void setUnFocusStrokeWidth(int unFocusStrokeWidth) {
        // Like setFocusStrokeWidth, this calls the hint controller directly without a null check.
        uiAndHintController.setUnFocusStrokeWidth(unFocusStrokeWidth);

    }

    /**
     * Set the width of box when the state of editText is focused
     *
     * @param focusStrokeWidth the width of box
     */
    public void setFocusStrokeWidth(int focusStrokeWidth) {
        uiAndHintController.setFocusStrokeWidth(focusStrokeWidth);
    }


    public interface QuickDeleteListener {
        boolean onQuickDelete();
    }

    public interface TextDeletedListener {
        boolean onTextDeleted();
    }

    public interface ErrorStateListener {
        void onErrorStateChanged(boolean state);

        void onEditStateChanged(boolean state);
    }

}
