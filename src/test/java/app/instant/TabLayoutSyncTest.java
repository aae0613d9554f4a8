/*
 * Attaches the tab synchroniser to a pager with three blank pages and checks that it configures
 * one tab per page. It then checks that a tab click moves the pager and that a pager move selects
 * the tab. The listeners are registered after attach, so they capture only the later changes.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.heytap.nearx.uikit.widget.NearTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The multi-tab page's tabs: one per pager page, and tab and page follow each other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabLayoutSyncTest {

    @Test
    public void tabsArePagesAndFollowEachOther() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NearTabLayout tabs = new NearTabLayout(activity, null);
        ViewPager2 pager = new ViewPager2(activity);
        // The adapter only needs a count: each page is an empty View, and binding does nothing.
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<String> configured = new ArrayList<>();
        new TabLayoutSync(tabs, pager, (tab, position) -> configured.add("page " + position)).attach();
        // The configure callback runs once per page in order, 0 to 2, during attach.
        assertEquals(List.of("page 0", "page 1", "page 2"), configured);
        // With three pages the tabs end at index 2, so asking for a fourth returns null.
        assertNull(tabs.getTabAt(3));

        List<Integer> pages = new ArrayList<>();
        List<NearTabLayout.Tab> selected = new ArrayList<>();
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                pages.add(position);
            }
        });
        tabs.addOnTabSelectedListener(selected::add);

        // Clicking tab 2's view must select page 2 exactly once, so pages holds only 2.
        tabs.getTabAt(2).getTabView().performClick();
        assertEquals(List.of(2), pages);
        pager.setCurrentItem(1);
        // Only the last selected tab is compared, since the tab click above already added an entry
        // to selected.
        assertEquals(tabs.getTabAt(1), selected.get(selected.size() - 1));
    }
}
