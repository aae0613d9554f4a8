/*
 * A tip dialog pinned to the top of the screen that cannot be cancelled. It shows a title and
 * message and closes after a given delay or when the user flings upward. showAutoDismiss shows it,
 * calls the ShowListener and posts a delayed dismiss on the main thread. The dismissed flag keeps
 * the fling and the timer from both dismissing.
 */
package app.instant;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.DisplayUtil2;

public class TimedTipDialog extends Dialog {
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private TextView messageView;
    private GestureDetector gestureDetector;
    private boolean dismissed = false;
    private ShowListener listener;
    private final long autoDismissMillis = 5000;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A negative velocityY means upward. A fling faster than 600 px/s closes the dialog
            // once; later flings fall through to the default handling.
            if(velocityY < -600 &! dismissed) {
                dismissed = true;
                dismiss();
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    private TimedTipDialog(Context context, int themeRes) {
        super(context, themeRes);
        initView();
    }

    public TimedTipDialog(Context context) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context, 0);
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(SdkResourceIds.LayoutRes.timedTipDialog, null, false);
        rootView.setOnTouchListener(touchListener);
        // Being clickable makes the root view consume the down event, so the move and up events
        // the detector needs to see a fling keep arriving.
        rootView.setClickable(true);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setContentView(rootView);
        titleView = findViewById(SdkResourceIds.ViewIdRes.titleId);
        messageView = findViewById(SdkResourceIds.ViewIdRes.contentId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(SdkResourceIds.VoucherConstants.dialogBgColor)));
            // The window is pinned to the top center, and its decor view gets 5 dp side, 33 dp top
            // and 15 dp bottom padding.
            p.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
            window.setAttributes(p);
            window.getDecorView().setPadding(
                    DisplayUtil2.dip2px(getContext(), 5),
                    DisplayUtil2.dip2px(getContext(), 33),
                    DisplayUtil2.dip2px(getContext(), 5),
                    DisplayUtil2.dip2px(getContext(), 15));
        }
    }

    public void setTitleText(int title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void showAutoDismiss(long durationMillis) {
        try {
            // Reset so that a dialog shown again can once more be closed by the fling or the
            // timer.
            dismissed = false;
            super.show();
            if (listener != null) {
                listener.onShow(this);
            }
            // The timer is posted only after a successful show. If show throws, the exception is
            // printed and no timer is set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips dismissing when the fling has already closed the dialog.
                    if (!dismissed) {
                        dismiss();
                    }
                }
            }, durationMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ShowListener {
        void onShow(TimedTipDialog dialog);
    }
}
