/*
 * Hosts a landing-page view in a translucent FullScreenDialog over an activity and relays dialog
 * events to a GamePortalListener. The dialog's theme is fixed at construction from whether the
 * activity is full screen. showView detaches the view from any old parent and makes it fill the
 * window, then shows the dialog. After that, it extends the window into the display cutout and
 * copies the activity's full-screen system UI flags to it. The dialog's show callback triggers
 * onExpose; a back press while the dialog is visible triggers onClose(true) and is consumed here.
 */
package com.ixtavio.mobad.gamegrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.gameportal.GamePortalListener;

public class GamePortalDialogController implements DialogInterface.OnKeyListener,
        DialogInterface.OnShowListener {

    /**
     * Created once per controller; showView replaces its content on every call.
     */
    protected FullScreenDialog dialog;
    private Activity activity;
    private GamePortalListener listener;

    /**
     * 构造函数
     */
    public GamePortalDialogController(Activity activity, GamePortalListener listener) {
        this.activity = activity;
        this.listener = listener;
        createDialog();
    }

    /**
     * 初始化 dialog
     */
    private void createDialog() {
        // The choice is made once, so a controller built while the activity is full screen keeps
        // the full-screen theme afterwards.
        int flag = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        if (!WinMgrTool.isActivityFullScreen(activity)) {
            flag = android.R.style.Theme_Translucent_NoTitleBar;
        }

        dialog = new FullScreenDialog(activity, flag);
        dialog.setOnKeyListener(this);
        dialog.setOnShowListener(this);
    }

    /**
     * 隐藏 dialog
     */
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * show view
     */
    public void showView(View view) {
        if (view != null) {
            // Any current showing is dismissed before the content is replaced.
            dismissDialog();

            // A view can have only one parent, so it is detached from an earlier dialog or
            // container before setContentView.
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            // Stays 0 unless the activity flags below are set, so a non-full-screen activity
            // leaves the dialog's system UI flags cleared.
            int vis = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Keeps the system's forced dark mode from recolouring the page.
                view.setForceDarkAllowed(false);
            }
            // Children such as the close button and grid get touches first; touches they leave
            // unhandled, e.g. on the backdrop, are consumed while the dialog shows.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isDialogShowing()) {
                        return true;
                    }
                    return false;
                }
            });
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(view, lp);
            dialog.show();
            // On API 28 and later, lets the window lay out into the display cutout on the short
            // screen edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams windowAttributes = dialog.getWindow().getAttributes();
                windowAttributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(windowAttributes);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // mirror the activity's full screen / immersive flags on the dialog window
                int activityVis = activity.getWindow().getDecorView().getSystemUiVisibility();
                // Example: an activity with LAYOUT_FULLSCREEN and FULLSCREEN gives LAYOUT_STABLE |
                // LAYOUT_FULLSCREEN | FULLSCREEN | IMMERSIVE_STICKY; with only FULLSCREEN, the two
                // layout flags are left out.
                if ((activityVis & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                    vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                }
                if ((activityVis & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                    vis = vis | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                dialog.getWindow().getDecorView().setSystemUiVisibility(vis);
            }
        } else {
            LogTool.i("GamePortalDialog", "dialog view is null");
        }
    }

    /**
     * 当前dialog是否在显示
     */
    public boolean isDialogShowing() {
        // Also false while the activity is finishing or on any exception, so touches and back
        // presses stop being intercepted then.
        boolean isShowing = false;
        try {
            if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
                isShowing = true;
            }
        } catch (Exception e) {
            LogTool.w("GamePortalDialog", "isShowing", e);
        }
        LogTool.d("GamePortalDialog", "isShowing=" + isShowing);
        return isShowing;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {

        boolean result = false;
        try {
            // Only ACTION_DOWN is handled, so one back press closes once rather than on both down
            // and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && isDialogShowing() && keyEvent.getAction() == KeyEvent
                    .ACTION_DOWN) {
                if (listener != null) {
                    // true marks a back-key close; the presenter passes it on as the close
                    // report's validClick flag.
                    listener.onClose(true);
                }
                result = true;
            }
        } catch (Exception e) {
            LogTool.w("GamePortalDialog", "", e);
        }
        LogTool.d("GamePortalDialog", "dialog onKey=" + keyCode + ",keyEvent="
                + (keyEvent.toString() == null ? "" : keyEvent)
                + result);
        return result;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        try {
            if (listener != null) {
                // Exposure is reported when the dialog actually appears; listener exceptions are
                // logged so they do not escape the show callback.
                listener.onExpose();
            }
        } catch (Exception e) {
            LogTool.w("GamePortalDialog", "", e);

        }

        LogTool.d("GamePortalDialog", "dialog show");
    }
}
