/*
 * Shows a ViewPager2 paged by NearMultiTabAdapter, with a NearTabLayout linked to it through
 * TabLayoutSync and styled from one TableItemData. The data comes from setTabData before the view
 * exists or, after recreation, from the saved state under "data", which onSaveInstanceState
 * writes. onViewCreated applies the padding and tab layout styling, then builds the mediator whose
 * callback fills in each tab. The mediator is attached only when an adapter was set, and
 * onDestroyView drops it.
 */
package app.instant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.heytap.nearx.uikit.adapter.NearMultiTabAdapter
import com.heytap.nearx.uikit.widget.NearTabLayout

class MultiTabFragment : Fragment() {
    /**
     * Null until setTabData or a state restore supplies it; while it is null, no adapter is set
     * and the tabs stay unbound.
     */
    private var tabData: NearMultiTabAdapter.TableItemData? = null
    private var  tabMediator: TabLayoutSync? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout.fragment_multi_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vp = requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(ResourceIds.Ids.viewpager)
        vp.setOffscreenPageLimit(1)
        // Data passed through setTabData takes priority over saved state.
        if (tabData == null) {
                tabData = savedInstanceState?.getParcelable("data")
        }
        tabData?.let { data ->
                vp.adapter = NearMultiTabAdapter(this, data)
                // setPadding takes left, top, right, bottom, so tabStyle is left, tabIndex top,
                // tabPadding right and tabSize bottom.
                view.setPadding(data.tabStyle, data.tabIndex, data.tabPadding, data.tabSize)
                // A value of -1 marks a colour as unset, and both values must be set for the text
                // colours to change.
                if (data.selectedIndex != -1 && data.maxIndex != -1) {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout)
                        .setTabTextColors(data.selectedIndex, data.maxIndex)
                }
                data.icon?.let {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout).setBackground(it)
                }
                if (data.checkedIndex != -1) {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout).setSelectedTabIndicatorColor(data.checkedIndex)
                }
                // A negative textSize leaves the layout's own text size in place.
                if (data.textSize >= 0) {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout).setTabTextSize(data.textSize)
                }
        }
        val mediator = TabLayoutSync(
            requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout),
            requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(ResourceIds.Ids.viewpager),
            object : TabLayoutSync.TabConfigListener {
                // Fills the tab at position from the tabNames entry with the same index.
                override fun configureTab(tab: NearTabLayout.Tab, position: Int) {
                    // Returns with the tab unconfigured when there is no data.
                    val data = tabData?.tabNames?.get(position) ?: return

                    // A positive resourceId is set on the tab and the text is cleared; otherwise name
                    // is used as the text.
                    if (data.resourceId > 0) {
                        tab.setIcon(data.resourceId)
                        tab.setText("")
                    } else {
                        tab.setText(data.name)
                    }
                    data.icon?.let {
                        tab.getTabView().setBackground(it)
                    }
                    // The same enabled flag is applied to every tab.
                    tab.setEnabled(tabData?.enabled!!)
                    // pointNum picks the point mode: zero gives mode 1, negative gives mode 0, and
                    // positive gives mode 2 showing pointNum as the number.
                    if (data.pointNum == 0) {
                        tab.getHintRedDot()?.setPointMode(1)
                    } else if (data.pointNum < 0) {
                        tab.getHintRedDot()?.setPointMode(0)
                    } else if (data.pointNum > 0) {
                        tab.getHintRedDot()?.setPointMode(2)
                        tab.getHintRedDot()?.setPointNumber(data.pointNum)
                    }
                    tab.select()
                }
            })

        val viewpager = requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(ResourceIds.Ids.viewpager)
        // The mediator is attached only when an adapter was set, which means tabData was present
        // above; otherwise it is stored unattached.
        if (viewpager.adapter != null) {
            mediator.attach()
        }
        tabMediator =  mediator
    }

    fun setTabData(data: NearMultiTabAdapter.TableItemData) {
        tabData = data
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same "data" key that onViewCreated reads on restore.
        tabData?.let {
            outState.putParcelable("data", it)
        }
    }

    override fun onDestroyView() {
        // Drops the mediator, which was built around this view's tab layout and pager.
        tabMediator = null
        super.onDestroyView()
    }

    companion object
}
