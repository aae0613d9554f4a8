/*
 * Drives a NearTabLayout with three tabs through taps on their views. It checks which tab indices
 * the selection listener receives and which text colour each title shows. Selected titles read the
 * second colour given to setTabTextColors and unselected ones the first. A tap on a disabled tab,
 * or a repeat tap on the selected tab, adds nothing to the listener's list.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** NearTabLayout: taps select enabled tabs, the listeners hear of it and the colours follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NearTabLayoutTest {

    @Test
    public void tapsSelectEnabledTabsAndRecolourThem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NearTabLayout layout = new NearTabLayout(activity, null);
        layout.setTabTextColors(Color.GRAY, Color.RED);
        List<Integer> heard = new ArrayList<>();
        // The listener is registered before any tab exists, so the automatic selection of the
        // first tab added is recorded as index 0.
        layout.addOnTabSelectedListener(tab -> heard.add(indexOf(layout, tab)));
        for (String name : new String[]{"Games", "News", "Gifts"}) {
            addTab(layout, name);
        }
        // The first tab added is selected.
        assertEquals(Color.RED, title(layout.getTabAt(0)).getCurrentTextColor());

        layout.getTabAt(2).setEnabled(false);
        layout.getTabAt(2).getTabView().performClick();
        layout.getTabAt(1).getTabView().performClick();
        layout.getTabAt(1).getTabView().performClick();
        // Only 0 and 1 are heard. The tap on the disabled tab 2 is ignored, and the second tap on
        // tab 1 does not fire again.
        assertEquals(List.of(0, 1), heard);
        assertEquals(Color.GRAY, title(layout.getTabAt(0)).getCurrentTextColor());
        assertEquals(Color.RED, title(layout.getTabAt(1)).getCurrentTextColor());

        layout.removeAllTabs();
        assertNull(layout.getTabAt(0));
    }

    private static void addTab(NearTabLayout layout, String name) {
        NearTabLayout.Tab tab = layout.newTab();
        tab.setText(name);
        layout.addTab(tab);
    }

    /**
     * Walks getTabAt from 0 until it returns null, and returns -1 if the tab is not in the layout.
     */
    private static int indexOf(NearTabLayout layout, NearTabLayout.Tab tab) {
        for (int i = 0; layout.getTabAt(i) != null; i++) {
            if (layout.getTabAt(i) == tab) {
                return i;
            }
        }
        return -1;
    }

    private static TextView title(NearTabLayout.Tab tab) {
        // Assumes each tab view is a FrameLayout whose first child is the title TextView; any
        // other view tree makes these casts fail.
        return (TextView) ((FrameLayout) tab.getTabView()).getChildAt(0);
    }
}
