/*
 * Extends the AppCompat alert-dialog builder so that the base setters also record what the dialog
 * will hold (title, message, items, adapter, custom view). create() uses those flags to add a
 * default content layout and a list adapter built from plain items, lets the base builder build
 * the dialog, then styles its window either as a normal dialog or, when showWithView() got an
 * anchor view, as a popup placed by DialogWindowUtils. After showing, applyWindowLayout() adjusts
 * the inflated views, and a nested touch listener passes touches outside the panel to the dialog.
 */
package app.instant;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.heytap.nearx.uikit.widget.dialogview.widget.NearAlertDialogMaxLinearLayout;

public class DialogBuilder2 extends AlertDialog.Builder {
    /**
     * Window animation used when the style gives no DialogBuilder_windowAnimation value.
     */
    private static final int defaultAnimStyle = R.style.DialogWindowAnimation;
    /**
     * Theme attribute looked up first by readStyleAttributes(); defStyleRes, set in the static
     * block, is the fallback style when the theme does not set it.
     */
    private static final int defStyleAttr = R.attr.dialogBuilderStyle;
    private static final int defStyleRes;
    /**
     * Window gravity for the non-anchored case, read from the style with 17 (Gravity.CENTER) as
     * the default.
     */
    private int gravity;
    private int windowAnimStyle;
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasAdapter = false;
    private boolean hasCustomView = false;
    /**
     * Copied into the window's LayoutParams.type only when it is greater than zero; zero leaves
     * the type the dialog already has.
     */
    private int windowType = 0;
    /**
     * Anchor view from the last showWithView() call; non-null switches applyWindowStyle() to popup
     * mode. It is not the dialog content, which setView() tracks through hasCustomView.
     */
    private View customView = null;
    /**
     * Dialog built by the last create(); applyWindowLayout() does nothing while this is still
     * null.
     */
    private AlertDialog alertDialog;
    /**
     * Pixel limit for the panel width; 0 or less means applyMaxWidth() leaves the panel alone.
     */
    private int maxWidth;
    /**
     * Layout resource from the style, used as the content view only when the caller never called
     * setView(); 0 means none.
     */
    private int itemLayoutId;
    public int[] checkedItems;
    private CharSequence[] items;
    private CharSequence[] itemLabels;
    /**
     * When true and both the message and the list are shown, the message scroll view and the list
     * panel split the height equally.
     */
    private boolean equalWeight;
    private DialogInterface.OnClickListener itemListener;

    /**
     * Each base setter here forwards to a named method of this class, which records a flag before
     * calling the base version; the declared return type stays AlertDialog.Builder, but the object
     * returned is this builder.
     */
    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return this.setAdapterItems(adapter, listener);
    }

    @Override
    public AlertDialog.Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        return this.setItemsRes(itemsId, listener);
    }

    @Override
    public AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        return this.setItemsArray(items, listener);
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        return this.setMessageRes(messageId);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return this.setMessageText(message);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        return this.setNegativeButtonRes(textRes, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return this.setNegativeButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int textRes, DialogInterface.OnClickListener listener) {
        return this.setNeutralButtonRes(textRes, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return this.setNeutralButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return this.setPositiveButtonRes(textId, listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return this.setPositiveButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        return this.setSingleChoiceAdapter(adapter, checkedItem, listener);
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        return this.setTitleRes(titleId);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return this.setTitleText(title);
    }

    /**
     * The theme wrapper makes obtainStyledAttributes() in readStyleAttributes() resolve the
     * DialogBuilder attributes against the given theme.
     */
    public DialogBuilder2(Context context, int theme) {
        super(new ContextThemeWrapper(context, theme));
        this.readStyleAttributes();
    }

    public DialogBuilder2(Context context) {
        this(context, R.style.DialogBuilderTheme);
        this.readStyleAttributes();
    }

    private void readStyleAttributes() {
        // Resolves values from the theme attribute first, then from defStyleRes; no AttributeSet
        // is passed, so nothing comes from XML attributes.
        TypedArray array = this.getContext().obtainStyledAttributes(null, R.styleable.DialogBuilder, defStyleAttr, defStyleRes);
        this.gravity = array.getInt(R.styleable.DialogBuilder_gravity, 17);
        this.windowAnimStyle = array.getResourceId(R.styleable.DialogBuilder_windowAnimation, defaultAnimStyle);
        this.maxWidth = array.getDimensionPixelOffset(R.styleable.DialogBuilder_maxWidth, 0);
        this.itemLayoutId = array.getResourceId(R.styleable.DialogBuilder_contentLayout, 0);
        this.equalWeight = array.getBoolean(R.styleable.DialogBuilder_listEqualWeight, false);
        // The TypedArray must be recycled once all values are read; reading after this line is not
        // allowed.
        array.recycle();
    }

    /**
     * Order matters: the content layout and adapter have to reach the base builder before
     * super.create() builds the dialog, and the window exists only after it, so styling comes
     * last.
     */
    @Override
    public AlertDialog create() {
        this.applyCustomViewLayout();
        this.applyListItems();
        this.alertDialog = super.create();
        Window window = this.alertDialog.getWindow();
        this.applyWindowStyle(window);
        return this.alertDialog;
    }

    private void applyCustomViewLayout() {
        // A view supplied through setView() always wins over the layout from the style.
        if (!this.hasCustomView && 0 != this.itemLayoutId) {
            this.setView(this.itemLayoutId);
        }

    }

    /**
     * Wraps plain items into an ItemListAdapter together with the title and message flags and
     * checkedItems; a caller-supplied adapter skips this. Since setAdapterItems() then sets
     * hasAdapter to true, a second create() keeps that adapter instead of building a new one. A
     * null or empty items array adds no adapter.
     */
    protected void applyListItems() {
        if (!this.hasAdapter) {
            boolean hasItems = this.items != null && this.items.length > 0;
            if (hasItems) {
                ListAdapter adapter = new ItemListAdapter(this.getContext(), this.hasTitle, this.hasMessage, this.items, this.itemLabels, this.checkedItems);
                this.setAdapterItems(adapter, this.itemListener);
            }

        }
    }

    private void applyWindowStyle(Window window) {
        final Window win = window;
        // customView keeps its value between calls, so a create() after showWithView(view) still
        // builds the popup form.
        if (this.customView != null) {
            // Anchored popup: stays hidden until it has been positioned next to the view.
            DialogWindowUtils.setupDialogWindow(win, this.customView);
            window.getDecorView().setVisibility(View.INVISIBLE);
        } else {
            win.setGravity(this.gravity);
            win.setWindowAnimations(this.windowAnimStyle);
        }

        // Installed in both modes so that touches outside the panel reach the dialog as outside
        // touches.
        win.getDecorView().setOnTouchListener(new OutsideTouchListener(this.alertDialog));
        WindowManager.LayoutParams attributes = win.getAttributes();
        if (this.windowType > 0) {
            attributes.type = this.windowType;
        }
        // A popup sizes itself to its content; a normal dialog spans the full width, with
        // applyMaxWidth() able to narrow the panel later.
        attributes.width = this.customView != null ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(attributes);
    }

    @Override
    public AlertDialog show() {
        return this.showWithView((View) null);
    }

    /**
     * customView must be set before super.show(), because the base show() calls create(), which
     * reads it in applyWindowStyle(). A null view gives the normal dialog. The layout step runs
     * after showing, when the dialog views exist.
     */
    public AlertDialog showWithView(View view) {
        this.customView = view;
        AlertDialog dialog = super.show();
        this.applyWindowLayout();
        return dialog;
    }

    /**
     * Public so callers can run it again; it only works after the dialog has been created and
     * shown, since it finds views by id in the window.
     */
    public void applyWindowLayout() {
        if (this.alertDialog == null) {
            return;
        }
        this.setCustomViewVisible(this.alertDialog.getWindow());
        this.adjustListView(this.alertDialog.getWindow());
        this.applyMaxWidth(this.alertDialog.getWindow());
    }

    private void setCustomViewVisible(Window window) {
        // Makes both custom containers visible whenever setView() was used; either id may be
        // missing from the layout, hence the null checks.
        if (this.hasCustomView) {
            ViewGroup group = (ViewGroup) window.findViewById(R.id.customPanel);
            if (group != null) {
                group.setVisibility(View.VISIBLE);
            }

            group = (ViewGroup) window.findViewById(R.id.customContent);
            if (group != null) {
                group.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Clears scroll indicators on the list and on the message scroll view (the method exists from
     * API 23 on), attaches the list view to listPanel when a message is also shown, and with
     * equalWeight gives both areas weight 1.
     */
    private void adjustListView(Window window) {
        ViewGroup listPanel = (ViewGroup) window.findViewById(R.id.listPanel);
        View listView = this.alertDialog != null ? this.alertDialog.getListView() : null;
        if (listView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listView.setScrollIndicators(0);
        }

        // The list goes into listPanel only when a message exists and both views were found; the
        // weighting below depends on this same condition.
        boolean viewAdded = this.hasMessage && null != listPanel && null != listView;
        if (viewAdded) {
            listPanel.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ViewGroup container;
        if ((container = (ViewGroup) window.findViewById(R.id.scrollView)) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container.setScrollIndicators(0);
            }

            if (this.equalWeight && viewAdded) {
                this.setViewWeight(container, 1);
                this.setViewWeight(listPanel, 1);
            }
        }

    }

    /**
     * Only a positive maxWidth is applied, and only when parentPanel is a
     * NearAlertDialogMaxLinearLayout; other panel types are left unchanged.
     */
    private void applyMaxWidth(final Window window) {
        if (this.maxWidth > 0) {
            View view = window.findViewById(R.id.parentPanel);
            if (view instanceof NearAlertDialogMaxLinearLayout) {
                NearAlertDialogMaxLinearLayout panel = (NearAlertDialogMaxLinearLayout)view;
                panel.setMaxWidth(this.maxWidth);
            }
        }

    }

    /**
     * Height 0 with a weight lets the parent LinearLayout share its height by weight; a null view,
     * or one whose parent is not a LinearLayout, is skipped.
     */
    private void setViewWeight(final View view, final int weight) {
        if (view == null) {
            return;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        params.height = 0;
        ((LinearLayout.LayoutParams)params).weight = (float) weight;
        view.setLayoutParams(params);
    }

    public DialogBuilder2 setTitleText(CharSequence title) {
        // A null or empty title counts as no title, and ItemListAdapter receives this flag in
        // applyListItems().
        this.hasTitle = !TextUtils.isEmpty(title);
        super.setTitle(title);
        return this;
    }

    public DialogBuilder2 setTitleRes(int titleRes) {
        // The string is resolved only to test for emptiness; the base builder receives the
        // resource id.
        this.hasTitle = !TextUtils.isEmpty(this.getContext().getString(titleRes));
        super.setTitle(titleRes);
        return this;
    }

    public DialogBuilder2 setMessageText(CharSequence message) {
        this.hasMessage = !TextUtils.isEmpty(message);
        super.setMessage(message);
        return this;
    }

    public DialogBuilder2 setMessageRes(int messageRes) {
        // Resolves the string so hasMessage reflects its actual text, which decides whether
        // adjustListView() moves the list into listPanel.
        this.hasMessage = !TextUtils.isEmpty(this.getContext().getString(messageRes));
        super.setMessage(messageRes);
        return this;
    }

    @Override
    public AlertDialog.Builder setView(int layoutResId) {
        this.hasCustomView = true;
        return super.setView(layoutResId);
    }

    @Override
    public AlertDialog.Builder setView(View view) {
        this.hasCustomView = true;
        return super.setView(view);
    }

    public DialogBuilder2 setItemsRes(int itemsRes, DialogInterface.OnClickListener listener) {
        // The text is kept here too, so applyListItems() can build its own adapter from the same
        // items at create() time.
        this.items = this.getContext().getResources().getTextArray(itemsRes);
        this.itemListener = listener;
        super.setItems(itemsRes, listener);
        return this;
    }

    public DialogBuilder2 setItemsArray(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        super.setItems(items, listener);
        return this;
    }

    public DialogBuilder2 setAdapterItems(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // A null adapter clears the flag, so items set through setItems() are wrapped again by
        // applyListItems().
        this.hasAdapter = adapter != null ? true : false;
        super.setAdapter(adapter, listener);
        return this;
    }

    public DialogBuilder2 setSingleChoiceAdapter(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        this.hasAdapter = adapter != null ? true : false;
        super.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    /**
     * The button wrappers only return this builder typed as DialogBuilder2 for chaining; they
     * record no state.
     */
    public DialogBuilder2 setPositiveButtonRes(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    public DialogBuilder2 setPositiveButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    public DialogBuilder2 setNegativeButtonRes(int textRes, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textRes, listener);
        return this;
    }

    public DialogBuilder2 setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    public DialogBuilder2 setNeutralButtonRes(int textRes, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textRes, listener);
        return this;
    }

    public DialogBuilder2 setNeutralButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }

    static {
        defStyleRes = R.style.DialogBuilderDefaultStyle;
    }

    /**
     * Touches inside the panel's padded area pass through to normal view handling; touches
     * elsewhere are copied and given to Dialog.onTouchEvent() as outside touches.
     */
    static class OutsideTouchListener implements View.OnTouchListener {
        private final int touchSlop;
        private final Dialog dialog;

        public OutsideTouchListener(Dialog dialog) {
            this.dialog = dialog;
            // The scaled window touch slop, used below to put the synthetic down event just past
            // the edge.
            this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            View panel = view.findViewById(R.id.parentPanel);
            if (panel == null) {
                // Without a parentPanel there is no inside area, so the event is given to the
                // dialog unchanged.
                return this.dialog.onTouchEvent(event);
            }

            // Panel bounds from getLeft/getTop/getRight/getBottom shrunk by the padding; a panel
            // spanning 40..1040 with 24 px side padding gives 64..1016, so touches on the padding
            // count as outside.
            RectF content = new RectF((float)(panel.getLeft() + panel.getPaddingLeft()), (float)(panel.getTop() + panel.getPaddingTop()), (float)(panel.getRight() - panel.getPaddingRight()), (float)(panel.getBottom() - panel.getPaddingBottom()));
            boolean inside = content.contains(event.getX(), event.getY());
            if (inside) {
                // Returning false lets the touched views handle the event as usual.
                return false;
            } else {
                // The copy is changed, not the original event, which the caller still owns.
                MotionEvent outsideEvent = MotionEvent.obtain(event);
                // Action 1 is ACTION_UP and is rewritten to 4, ACTION_OUTSIDE; other actions keep
                // their value until the API check below.
                if (event.getAction() == 1) {
                    outsideEvent.setAction(4);
                }

                boolean result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    // Report a down event beyond the window edge so the dialog treats it as an outside touch.
                    outsideEvent.setAction(0);
                    // With a slop of 16 px the event lands at (-17, -17), one pixel beyond the
                    // slop margin.
                    int offset = -this.touchSlop - 1;
                    outsideEvent.setLocation((float)offset, (float)offset);
                }

                view.performClick();
                result = this.dialog.onTouchEvent(outsideEvent);

                // Events from MotionEvent.obtain() must be recycled after use.
                outsideEvent.recycle();
                return result;
            }
        }

    }
}
