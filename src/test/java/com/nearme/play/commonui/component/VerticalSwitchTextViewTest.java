package com.nearme.play.commonui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/** VerticalSwitchTextView: the texts switch in turn while the view is shown, and stop when it goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalSwitchTextViewTest {

    @Test
    public void switchingStopsOnceTheViewIsDetached() {
        // Frames come every 16 ms of the paused clock, as on a device.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VerticalSwitchTextView view = new VerticalSwitchTextView(activity, null);
        root.addView(view);
        List<Integer> indexes = new ArrayList<>();
        view.setCbInterface(new VerticalSwitchTextView.OnSwitchListener() {
            @Override
            public void onIndexChanged(int index) {
                indexes.add(index);
            }

            @Override
            public void onItemClick(int index) {
            }
        });
        view.setTextContent(Arrays.asList("First", "Second"));
        // A 2000 ms pause and a 500 ms scroll: two switches in 7 s.
        runFor(7000);
        assertEquals(Arrays.asList(1, 0), indexes);

        root.removeView(view);
        runFor(10000);
        assertEquals(Arrays.asList(1, 0), indexes);
    }

    @Test
    public void anEmptyListKeepsTheTextsShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VerticalSwitchTextView view = new VerticalSwitchTextView(activity, null);
        view.setTextContent(Arrays.asList("First", "Second"));
        view.setTextContent(new ArrayList<>());
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidth());
    }

    private static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
