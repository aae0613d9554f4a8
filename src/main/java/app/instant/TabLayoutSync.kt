package app.instant

import androidx.viewpager2.widget.ViewPager2
import com.heytap.nearx.uikit.widget.NearTabLayout

/**
 * Keeps a NearTabLayout in step with a ViewPager2: [attach] makes one tab per page, each set up by
 * the listener; selecting a tab shows its page and showing another page selects its tab.
 */
class TabLayoutSync(
    private val tabLayout: NearTabLayout,
    private val viewPager: ViewPager2,
    private val listener: TabConfigListener
) {
    interface TabConfigListener {
        fun configureTab(tab: NearTabLayout.Tab, position: Int)
    }

    fun attach() {
        val tabs = ArrayList<NearTabLayout.Tab>()
        tabLayout.removeAllTabs()
        for (position in 0 until (viewPager.adapter?.itemCount ?: 0)) {
            val tab = tabLayout.newTab()
            listener.configureTab(tab, position)
            tabLayout.addTab(tab)
            tabs.add(tab)
        }
        tabLayout.addOnTabSelectedListener(object : NearTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: NearTabLayout.Tab) {
                viewPager.setCurrentItem(tabs.indexOf(tab))
            }
        })
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs.getOrNull(position)?.select()
            }
        })
    }
}
