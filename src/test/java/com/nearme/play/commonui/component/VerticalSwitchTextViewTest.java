/*
 * Exercises VerticalSwitchTextView in an activity: the switching cycle seen through its listener,
 * measuring after the list is emptied, and the text onDraw passes to Canvas.drawText when
 * ellipsized. Native graphics mode makes text widths real, and the monospace typeface makes each
 * character 8 px, so the expected strings follow from the width. The switching test pauses the
 * choreographer and advances the main looper's clock in 100 ms steps.
 */
package com.nearme.play.commonui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import static org.robolectric.Shadows.shadowOf;

/** VerticalSwitchTextView: the texts switch in turn while the view is shown, and stop when it goes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // Adding it to the activity's content attaches it to a window, which the switching needs.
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
        // With two texts the index goes 1, then back to 0.
        view.setTextContent(Arrays.asList("First", "Second"));
        // A 2000 ms pause and a 500 ms scroll: two switches in 7 s.
        runFor(7000);
        assertEquals(Arrays.asList(1, 0), indexes);

        // Detaching the view. Had switching kept going, the next 10 s would bring four more
        // switches at 2500 ms each.
        root.removeView(view);
        runFor(10000);
        assertEquals(Arrays.asList(1, 0), indexes);
    }

    @Test
    public void anEmptyListKeepsTheTextsShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VerticalSwitchTextView view = new VerticalSwitchTextView(activity, null);
        view.setTextContent(Arrays.asList("First", "Second"));
        // An empty list replaces the texts; the view must still measure to the exact width 300.
        view.setTextContent(new ArrayList<>());
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidth());
    }

    @Test
    public void aMiddleEllipsizedTextGivesItsOverflowingMiddleCharacterToTheEllipsis() {
        // In monospace each character and the ellipsis are 8 px wide: "abc" fills 24 px, "a" and
        // "c" fit beside the ellipsis and "b" overflows.
        assertEquals("a\u2026c", shownText(ellipsizingView("middle", "abc"), 24));
    }

    @Test
    public void aMarqueeTextWiderThanTheViewIsShownWhole() {
        // A marquee text is not cut, even at 48 px of text in a 24 px view.
        assertEquals("abcdef", shownText(ellipsizingView("marquee", "abcdef"), 24));
    }

    @Test
    public void aStartEllipsizedTextFitsTheView() {
        // 40 px hold five characters: the ellipsis and the last four.
        assertEquals("\u2026efgh", shownText(ellipsizingView("start", "abcdefgh"), 40));
    }

    @Test
    public void aMiddleEllipsizedTextFitsTheView() {
        // Five 8 px slots in 40 px: two characters from the start, the ellipsis and two from the
        // end.
        assertEquals("ab\u2026gh", shownText(ellipsizingView("middle", "abcdefgh"), 40));
    }

    private static VerticalSwitchTextView ellipsizingView(String ellipsize, String text) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VerticalSwitchTextView view = new VerticalSwitchTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.ellipsize, ellipsize).addAttribute(android.R.attr.typeface, "monospace").build());
        // Gives the view a parent without attaching it to a window, so it is measured and drawn
        // without switching.
        new FrameLayout(activity).addView(view);
        view.setTextContent(Arrays.asList(text));
        return view;
    }

    /** The text the view draws at the given width before it first switches. */
    private static String shownText(VerticalSwitchTextView view, int width) {
        // Exact width and unspecified height, so the width alone decides how the text is cut.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        String[] shown = new String[1];
        // This canvas keeps the last string passed to drawText and ignores every other draw call.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown[0] = text;
            }
        });
        // Null if onDraw drew no text.
        return shown[0];
    }

    private static void runFor(long millis) {
        // 100 ms steps, e.g. 70 of them for 7000 ms, so frames and delayed posts fire at their due
        // times.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
