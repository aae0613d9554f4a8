/*
 * Shows an inflated floating ad layout over a window for a set time. create inflates the layout
 * against the window's decor view and wires the confirm and close buttons. show adds the view at
 * the bottom centre and schedules hideTask on the parent. dismiss cancels that task and removes
 * the view.
 */
package app.instant;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nearme.play.sdk.R;
import com.nearme.play.sdk.common.DisplayUtil2;

public class FloatingFrameAd {

    private ViewGroup parent;
    private View view;
    /**
     * Posted on the parent by show; when it runs it calls dismiss.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    TextView confirmButton;
    TextView closeButton;

    public FloatingFrameAd(ViewGroup parent, View view, View.OnClickListener confirmL, View.OnClickListener closeL) {
        this.parent = parent;
        this.view = view;
        // Both ids must exist in the given view; a missing one leaves the field null and the next
        // line throws NullPointerException.
        this.confirmButton = this.view.findViewById(R.id.confirm_button);
        this.closeButton = this.view.findViewById(R.id.close_button);
        this.confirmButton.setOnClickListener(confirmL);
        this.closeButton.setOnClickListener(closeL);
    }

    public static FloatingFrameAd create(Window window, View.OnClickListener confirmL, View.OnClickListener closeL) {
        ViewGroup parent = (ViewGroup) window.getDecorView();

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but without attaching gives the view layout params built by
        // the parent, which show adjusts before adding it.
        View view = inflater.inflate(R.layout.floating_frame_ad, parent, false);

        return new FloatingFrameAd(parent, view, confirmL, closeL);

    }


    public void show(Activity act, boolean isLandScreen, long durationMillis) {

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

            // Landscape uses a 30dp bottom margin and portrait uses 86dp, both converted to pixels
            // for the activity.
            if (isLandScreen == true){
                flp.bottomMargin = DisplayUtil2.dpToPx(act, 30);
            }else {
                flp.bottomMargin = DisplayUtil2.dpToPx(act, 86);

            }
            view.setLayoutParams(flp);
        }

        // The view must not already have a parent, so dismiss has to run before show is called
        // again; adding an attached view throws IllegalStateException.
        parent.addView(view);
        view.bringToFront();
        view.requestLayout();
        parent.invalidate();

        // Removing any pending hide first leaves a single scheduled dismiss, timed from this call.
        parent.removeCallbacks(hideTask);
        parent.postDelayed(hideTask, durationMillis);
    }

    public void dismiss() {
        // Cancelling first stops a scheduled hide from running after a manual dismiss.
        parent.removeCallbacks(hideTask);
        parent.removeView(view);
    }
}
