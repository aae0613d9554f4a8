package com.heytap.nearx.uikit.widget.poplist;

import app.instant.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.heytap.nearx.uikit.utils.ScreenUtils;
import com.heytap.nearx.uikit.widget.panel.PanelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListPopupWindow is used to display a dropdown list.
 * If there is not enough screen space below the anchor view, the window would be put above the anchor view.
 */

public class ListPopupWindow extends BasePopupWindow implements View.OnLayoutChangeListener {

    /**
     * {@link OnShowListener} defines parent popup show event callbacks.
     */
    public interface OnShowListener {
        /**
         * OnShow event
         */
        void onShow();
    }

    private Context context;
    private List<PopItem> items;

    private int[] rootLocation = new int[2];
    private Rect windowFrame;
    private Rect anchorRect;
    private Rect rootRect;
    private int[] offsetInWindow = new int[2];

    // Specify user given margins.
    private int[] margins = new int[4];
    // Specify background padding drawn to system.
    private Rect backgroundPadding;

    private ViewGroup contentView;
    private ListView listView;
    private ListView measureListView;

    private View anchorView;

    private int minWidth;
    private int fixedHeight;
    /**
     * Called once the popup has been shown.
     */
    OnShowListener adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    private BaseAdapter listAdapter;
    private BaseAdapter customAdapter;
    private BaseAdapter currentAdapter;

    /**
     * Instantiates a new List popup window.
     *
     * @param context the context
     */
    public ListPopupWindow(Context context) {
        super(context);

        this.context = context;

        items = new ArrayList<>();

        Resources resources = context.getResources();
        minWidth = resources.getDimensionPixelSize(ResourceIds.Dimens.popListMinWidth);

        // Used only as a parent for measuring item views; it is never displayed.
        measureListView = new ListView(context);
        measureListView.setDivider(null);
        measureListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentView = applyDefaults(context);

        // Disable enter and exit transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setExitTransition(null);
            setEnterTransition(null);
        }
    }

    private ViewGroup applyDefaults(Context context) {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(ResourceIds.Layouts.popListWindow, null);

        listView = layout.findViewById(ResourceIds.Ids.popListView);

        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{ ResourceIds.Attr.popupBackground });
        Drawable drawable = ta.getDrawable(0);
        if (drawable == null) {
            drawable = context.getResources().getDrawable(ResourceIds.Drawables.popupBackground);
        }
        backgroundPadding = new Rect();
        // This is the same background BasePopupWindow sets. Its padding is added to the window
        // size.
        drawable.getPadding(backgroundPadding);
        ta.recycle();

        return layout;
    }

    /**
     * Nothing happens if there is no view, no adapter, or the popup is already showing. The order
     * matters: measuring reads currentAdapter from bindAdapter and windowFrame from
     * computeAnchorRects.
     */
    public void show(View view) {
        if (view == null || (listAdapter == null && customAdapter == null)) {
            return;
        }

        if (isShowing()) {
            return;
        }

        // Bind adapter
        bindAdapter();

        // Get anchor location information
        computeAnchorRects(view);

        // Measure to get suitable size
        measureAndSize();

        // The content view is set after sizing. BasePopupWindow.setContentView gives it the
        // rounded outline.
        setContentView(contentView);

        positionPopup();

        if (adapter != null) {
            adapter.onShow();
        }
    }

    private void positionPopup() {
        final int H_SPACE_TO_WINDOW = 20;
        // Exceeding downside of window
        if ((windowFrame.bottom - anchorRect.bottom) < getHeight()) {
            // Taller than the whole window frame
            if (getHeight() > (windowFrame.bottom - windowFrame.top)) {
                // x is max(-margins[0] - width/2, 0) and y is the amount the popup exceeds the
                // window frame height. For example, 1200 - 1000 = 200.
                showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(-margins[0] - (getWidth() / 2), 0), getHeight() - windowFrame.bottom + windowFrame.top);
                return;
            }
            // Auto align window downside with anchor view top
            int offX = margins[0];
            // Subtracting the popup height lifts the window above the drop-down position.
            int offY = margins[1] - getHeight();
            int[] pt = new int[2];
            anchorView.getLocationOnScreen(pt);
            // The right edge is kept 20px inside the screen. For a 1080 screen, anchor x 700, offX
            // 0 and width 400: 1100 > 1060, so offX becomes 1080-20-400-700 = -40.
            if (pt[0] + offX + getWidth() > ScreenUtils.getScreenWidth(anchorView.getContext()) - H_SPACE_TO_WINDOW) {
                offX = ScreenUtils.getScreenWidth(anchorView.getContext()) - H_SPACE_TO_WINDOW - getWidth() - pt[0];
            } else if (offX < H_SPACE_TO_WINDOW) {
                offX = H_SPACE_TO_WINDOW;
            }
            showAsDropDown(anchorView, offX, offY, Gravity.NO_GRAVITY);

        } else {
            // Auto align window top with anchor view down side
            int offX = margins[0];
            int offY = margins[1];
            int[] pt = new int[2];
            anchorView.getLocationOnScreen(pt);
            if (pt[0] + offX + getWidth() > ScreenUtils.getScreenWidth(anchorView.getContext()) - H_SPACE_TO_WINDOW) {
                offX = ScreenUtils.getScreenWidth(anchorView.getContext()) - H_SPACE_TO_WINDOW - getWidth() - pt[0];
            } else if (offX < H_SPACE_TO_WINDOW) {
                offX = H_SPACE_TO_WINDOW;
            }
            showAsDropDown(anchorView, offX, offY, Gravity.NO_GRAVITY);
        }
    }

    private void computeAnchorRects(final View view) {

        windowFrame = new Rect();
        anchorRect = new Rect();
        rootRect = new Rect();

        anchorView = view;
        // The listener is removed before it is added so repeated shows never register it twice.
        anchorView.getRootView().removeOnLayoutChangeListener(this);
        anchorView.getRootView().addOnLayoutChangeListener(this);

        // Get the coordinate of window frame
        anchorView.getWindowVisibleDisplayFrame(windowFrame);
        // Get the coordinate of anchor's frame, without any visible insets, in relation to it's top-most view
        anchorView.getGlobalVisibleRect(anchorRect);
        // Get the coordinate of root view frame
        anchorView.getRootView().getGlobalVisibleRect(rootRect);

        // Positive margins enlarge the anchor rect and negative ones shrink it.
        anchorRect.left -= margins[0];
        anchorRect.top -= margins[1];
        anchorRect.right += margins[2];
        anchorRect.bottom += margins[3];

        //1. Convert coordinate of anchor view and window to screen
        anchorView.getRootView().getLocationOnScreen(rootLocation);
        // anchorRect and rootRect are moved to screen coordinates, then windowFrame is limited to
        // the root view's bounds.
        anchorRect.offset(rootLocation[0], rootLocation[1]);
        rootRect.offset(rootLocation[0], rootLocation[1]);
        windowFrame.left = Math.max(windowFrame.left, rootRect.left);
        windowFrame.top = Math.max(windowFrame.top, rootRect.top);
        windowFrame.right = Math.min(windowFrame.right, rootRect.right);
        windowFrame.bottom = Math.min(windowFrame.bottom, rootRect.bottom);

        //2. Calculate the offset of the root view on screen versus in its window
        anchorView.getRootView().getLocationOnScreen(rootLocation);
        int screenRootViewX = rootLocation[0];
        int screenRootViewY = rootLocation[1];
        anchorView.getRootView().getLocationInWindow(rootLocation);
        int windowRootViewX = rootLocation[0];
        int windowRootViewY = rootLocation[1];
        offsetInWindow[0] = screenRootViewX - windowRootViewX;
        offsetInWindow[1] = screenRootViewY - windowRootViewY;
    }

    private void bindAdapter() {
        // A custom adapter takes precedence over the one built from the items.
        if (customAdapter == null) {
            currentAdapter = listAdapter;
        } else {
            currentAdapter = customAdapter;
        }

        listView.setAdapter(currentAdapter);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Needs bindAdapter and computeAnchorRects to have run first. Each item is measured with a
     * fresh view, its width capped at the available width and its height unbounded.
     */
    public void measureAndSize() {
        ListAdapter adapter = currentAdapter;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View listItem;
        int width = 0;
        int height = 0;
        int itemCount = adapter.getCount();

        for (int i = 0; i < itemCount; i++) {
            listItem = adapter.getView(i, null, measureListView);

            // Inflating against measureListView gives items AbsListView.LayoutParams, which this
            // cast relies on.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) listItem.getLayoutParams();
            if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            listItem.measure(widthSpec, heightSpec);

            int itemWidth = listItem.getMeasuredWidth();
            int itemHeight = listItem.getMeasuredHeight();

            // The width is the widest item; the height is the sum of all items.
            width = itemWidth > width ? itemWidth : width;
            height += itemHeight;
        }

        // A nonzero fixedHeight replaces the measured sum.
        if (fixedHeight != 0) {
            height = fixedHeight;
        }

        int maxHeight;
        if (context instanceof Activity) {
            maxHeight = PanelUtils.getPanelMaxHeight((Activity) context, null);
        } else {
            maxHeight = PanelUtils.getScreenHeight(context);
        }

        // With the widest item at 300, minWidth 400 and 12px of padding on each side, the width is
        // 424. The height is capped at maxHeight only after the padding is added.
        setWidth(Math.max(width, minWidth) + backgroundPadding.left + backgroundPadding.right);
        setHeight(Math.min(maxHeight, height + backgroundPadding.top + backgroundPadding.bottom));
    }

    private int availableWidth() {
        return windowFrame.right - windowFrame.left - backgroundPadding.left - backgroundPadding.right;
    }


    /**
     * Specify anchor view of ListView
     *
     * @param view
     */
    public void setAnchorView(View view) {
        anchorView = view;
    }

    /**
     * get anchor View of window
     *
     * @return view, anchor View of popupWindow
     */
    public View getAnchorView() {
        return anchorView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect rv = new Rect(left, top, right, bottom);  // new value
        Rect ov = new Rect(oldLeft, oldTop, oldRight, oldBottom);  // old value
        // The popup is dismissed only when the root view's bounds really change, not on every
        // layout pass.
        if (this.isShowing() && !rv.equals(ov)) {  // Just layout was changed, not state
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // anchorView is null when the popup was never shown and no anchor was set.
        if (anchorView != null) {
            // Stop listening to layout changes of the anchor's root view.
            anchorView.getRootView().removeOnLayoutChangeListener(this);
        }
        dismissInternal();
    }

    /**
     * Call this method when you want to remove {@link ListPopupWindow} without removing the layout change
     * listener from the anchor's root view, as {@link #dismiss()} does.
     */
    public void dismissInternal() {
        // The content view is cleared before dismissing. show sets it again each time.
        super.setContentView(null);
        super.dismiss();
    }

    /**
     * Sets items of ListPopup
     *
     * @param items List of popupItem
     */
    public void setItems(List<PopItem> items) {
        // A null list is ignored. The list is kept by reference here and in a new adapter built on
        // each call.
        if (items != null) {
            this.items = items;
            listAdapter = new PopListAdapter(context, items);
        }
    }

    /**
     * Sets click listener of ListPopupItem
     *
     * @param itemClickListener listener of ListPopup Item
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Set margin of ListPopupWindow
     * The margin is relative with anchor View
     *
     * @param left   left margin
     * @param top    top margin
     * @param right  right margin
     * @param bottom bottom margin
     */
    public void setMargins(final int left, final int top, final int right, final int bottom) {
        // Margins are read in computeAnchorRects, so they take effect on the next show.
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
    }
}
