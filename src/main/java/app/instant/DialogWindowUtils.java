/*
 * Turns a dialog window into a popup placed next to an anchor view. setupDialogWindow() sets
 * wrap-content width, no dimming, top-left gravity and a popup animation, then waits for the first
 * layout pass, since placement needs measured sizes. It then widens the panel and swaps its
 * background, moves the window near the view, and on every panel size change places it again and
 * makes the decor view visible.
 */
package app.instant;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.heytap.nearx.uikit.widget.dialogview.widget.NearAlertDialogMaxLinearLayout;

public class DialogWindowUtils {
    protected static void setupDialogWindow(Window window, View view) {
        setWindowWidth(window, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without FLAG_DIM_BEHIND the popup does not dim what is behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // params.x and params.y count from the top-left.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.setWindowAnimations(R.style.PopupDialogAnimation);
        // DialogBuilder2 hides the decor view before this runs, so the popup first appears from
        // the size-change callback, already placed.
        runAfterLayout(window, new LayoutCallback() {
            public void onReady() {
                DialogWindowUtils.setPanelFullWidth(window, true);
                DialogWindowUtils.positionNearView(window, view);
                // Replaces any size listener the panel had; each size change re-runs placement
                // with the new measured size.
                DialogWindowUtils.setSizeChangeListener(window, new NearAlertDialogMaxLinearLayout.OnSizeChangeListener() {
                    public void onSizeChange(int width, int height, int oldWidth, int oldHeight) {
                        DialogWindowUtils.positionNearView(window, view);
                        window.getDecorView().setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private static void setWindowWidth(Window window, int width) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    private static int getDimensionOr(Window window, int dimensionId, int defaultValue) {
        Resources res = window.getDecorView().getResources();
        // Returns the default when the resources are null or the id is 0; otherwise the dimension
        // in pixels, truncated to an int.
        return null != res && 0 != dimensionId ? res.getDimensionPixelOffset(dimensionId) : defaultValue;
    }

    private static Drawable getDrawableOrNull(Window window, int drawableId) {
        Resources res = window.getDecorView().getResources();
        return null != res && 0 != drawableId ? res.getDrawable(drawableId) : null;
    }

    /**
     * true sets the popup width and popup background; false sets the max width and normal
     * background. Only a NearAlertDialogMaxLinearLayout panel is changed, and requestLayout()
     * applies the new values.
     */
    private static void setPanelFullWidth(Window window, boolean fullWidth) {
        View panel = window.findViewById(R.id.parentPanel);
        if (panel instanceof NearAlertDialogMaxLinearLayout) {
            if (fullWidth) {
                ViewGroup.LayoutParams params = panel.getLayoutParams();
                params.width = getDimensionOr(window, R.dimen.popupPanelWidth, 0);
                panel.setLayoutParams(params);
                panel.setBackground(getDrawableOrNull(window, R.drawable.popupPanelBackground));
            } else {
                ((NearAlertDialogMaxLinearLayout)panel).setMaxWidth(getDimensionOr(window, R.dimen.panelMaxWidth, 0));
                panel.setBackground(getDrawableOrNull(window, R.drawable.panelBackground));
            }

            panel.requestLayout();
        }
    }

    // Runs the callback once, after the next layout pass of the decor view.
    private static void runAfterLayout(final Window window, final LayoutCallback callback) {
        if (callback == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener first makes the callback run once, even though global
                // layout events repeat.
                window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onReady();
            }
        };
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private static void setSizeChangeListener(Window window, NearAlertDialogMaxLinearLayout.OnSizeChangeListener listener) {
        View panel = window.findViewById(R.id.parentPanel);
        if (panel instanceof NearAlertDialogMaxLinearLayout) {
            ((NearAlertDialogMaxLinearLayout)panel).setOnSizeChangeListener(listener);
        }

    }

    /**
     * Converts the target screen position into a change of params.x and params.y: target (300,
     * 500) with the decor at (100, 200) adds 200 and 300. Once the window sits at the target the
     * change is zero, so repeated calls are harmless.
     */
    private static void positionNearView(Window win, View button) {
        int[] offset = computePosition(win, button);
        int[] decorPos = new int[2];
        win.getDecorView().getLocationOnScreen(decorPos);
        offsetWindow(win, offset[0] - decorPos[0], offset[1] - decorPos[1]);
    }

    // Screen position for the popup: centered horizontally on the view, below it if it fits, else above.
    private static int[] computePosition(Window window, View view) {
        // The root's first child is used as the area the popup must stay inside.
        final View root = ((ViewGroup) view.getRootView()).getChildAt(0);
        final Rect btnRect=getScreenRect(view);
        final Rect rootRect=getScreenRect(root);
        getScreenRect(window.getDecorView());
        int popupWidth = window.getDecorView().getMeasuredWidth();
        int popupHeight = window.getDecorView().getMeasuredHeight();
        final int xMax=rootRect.right-popupWidth;
        // Centers on the view: view 400..600 and popup width 300 give x = 500 - 150 = 350, then
        // clamped to 0..rootRect.right-300.
        int x = (btnRect.left + btnRect.right) / 2 - popupWidth / 2;
        x = clamp(x, 0, xMax);

        int y;
        final int yMax=rootRect.bottom-popupHeight;
        // Example: root bottom 2000, view bottom 1800 and popup height 400 leave only 200 below,
        // so y = view top - 400; y is then clamped to 0..1600.
        if (popupHeight > rootRect.bottom - btnRect.bottom) { //doesn't fit below the view
            y = btnRect.top - popupHeight; //place above the view
        } else {
            y = btnRect.bottom; //place below the view
        }
        y = clamp(y, 0, yMax);
        return new int[]{x, y};
    }

    private static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Uses measured rather than laid-out sizes, so it is valid once a measure pass has run.
        return new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    private static void offsetWindow(Window window, int offsetX, int offsetY) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Adds to the current offsets instead of replacing them, as positionNearView() passes a
        // difference.
        params.x += offsetX;
        params.y += offsetY;
        window.setAttributes(params);
    }

    private static int clamp(int value, int min, int max) {
        // When max is below min, as when the popup is wider than the root, min wins and the result
        // is 0.
        return Math.max(min, Math.min(value, max));
    }

    private interface LayoutCallback {
        void onReady();
    }
}
